/*
 * Picks tour points and builds map request strings from a Tour's location list, using
 * straight-line distances in metres from Location.distanceBetween. defineStartingPoint and
 * defineEndingPoint scan every tour point for the one nearest to or farthest from a device
 * location. getWaypoints and getElevationPoints take an origin and destination and join the tour
 * points lying more than 1 metre from both into pipe-separated "lat,lng" lists, so points at
 * either end are not listed twice. moveMapCamera turns a position into a CameraPosition with a
 * fixed zoom and tilt. All methods are static and share no state beyond the two constants.
 */
package co.syvavel.utils;

import android.location.Location;

import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapUtils {

    /**
     * Zoom level and tilt in degrees that moveMapCamera applies to every camera position it
     * builds.
     */
    private static final Integer DEFAULT_ZOOM = 15;
    private static final Integer DEFAULT_TILT = 45;

    /**
     * Linear scan that keeps the point with the smallest distance; on a tie the earlier point
     * wins, and an empty tour returns the blank LocationData created below. Example: distances of
     * 300, 120 and 120 metres return the second point.
     */
    public static LocationData defineStartingPoint(Location currentLocation, Tour tour){
        LocationData closestLocation = new LocationData();
        int i = 0;
        double smallestDistance = 0;
        for(LocationData tourPointData : tour.getLocationData()){
            // distanceBetween puts the distance in metres in index 0 and may write bearings into
            // indexes 1 and 2, so the array has room for three.
            float[] results = new float[]{0, 0, 0};
            Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    tourPointData.getLatitude(), tourPointData.getLongitude(), results);
            // The first point seeds the minimum; since smallestDistance starts at 0 and distances
            // are never negative, a plain < comparison would never pick any point.
            if(i == 0){
                smallestDistance = results[0];
                closestLocation = tourPointData;
            }else if(results[0] < smallestDistance) {
                smallestDistance = results[0];
                closestLocation = tourPointData;
            }
            i++;
        }
        return closestLocation;
    }

    /**
     * Mirrors defineStartingPoint but keeps the largest distance. An empty tour yields a blank
     * LocationData, and on a tie the earlier point is kept.
     */
    public static LocationData defineEndingPoint(Location currentLocation, Tour tour){
        LocationData farthestLocation = new LocationData();
        int i = 0;
        double largestDistance = 0;
        for(LocationData tourPointData : tour.getLocationData()){
            float[] results = new float[]{0, 0, 0};
            Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    tourPointData.getLatitude(), tourPointData.getLongitude(), results);
            // Seeding with the first point matters here too: if every point lies at 0 metres, >
            // alone would keep the blank LocationData.
            if(i == 0){
                largestDistance = results[0];
                farthestLocation = tourPointData;
            }else if(results[0] > largestDistance) {
                largestDistance = results[0];
                farthestLocation = tourPointData;
            }
            i++;
        }
        return farthestLocation;
    }

    /**
     * Returns "" for tours of two or fewer points; otherwise a query fragment asking for the
     * waypoint order to be optimized, followed by "|lat,lng" for each qualifying point. Example: a
     * tour A, B, C with A as origin and C as destination yields "&waypoints=optimize:true|B".
     */
    public static String getWaypoints(LatLng origin, LatLng destination, Tour tour) {
        String waypoints = "";
        if(tour.getLocationData().size() > 2){
            waypoints = "&waypoints=optimize:true";
            for (LocationData locationData : tour.getLocationData()) {
                float[] distanceToOrigin = new float[]{0, 0, 0};
                float[] distanceToDestination = new float[]{0, 0, 0};
                Location.distanceBetween(origin.latitude, origin.longitude,
                        locationData.getLatitude(), locationData.getLongitude(), distanceToOrigin);
                Location.distanceBetween(destination.latitude, destination.longitude,
                        locationData.getLatitude(), locationData.getLongitude(), distanceToDestination);
                // Points within 1 metre of the origin or the destination are skipped so the ends
                // are not also sent as waypoints.
                if (!(distanceToOrigin[0] > 1 && distanceToDestination[0] > 1)) continue;
                waypoints += "|" + locationData.getLocation().latitude + "," +
                        locationData.getLocation().longitude;
            }
        }
        return waypoints;
    }

    //The different location coordinates to be received between the origin and the ending poing
    public static String getElevationPoints(LatLng origin, LatLng destination, Tour tour){
        //This is required to include the starting point
        String waypoints = origin.latitude + "," + origin.longitude;
        // Unlike getWaypoints there is no size threshold, so a tour whose points all lie within 1
        // metre of the ends yields just "originLat,originLng|destLat,destLng"; middle points keep
        // tour order.
        for(LocationData locationData : tour.getLocationData()){
            float[] distanceToOrigin = new float[]{0, 0, 0};
            float[] distanceToDestination = new float[]{0, 0, 0};
            Location.distanceBetween(origin.latitude, origin.longitude,
                    locationData.getLatitude(), locationData.getLongitude(), distanceToOrigin);
            Location.distanceBetween(destination.latitude, destination.longitude,
                    locationData.getLatitude(), locationData.getLongitude(), distanceToDestination);
            if(distanceToOrigin[0] > 1 && distanceToDestination[0] > 1) {
                waypoints += "|" + locationData.getLocation().latitude + "," +
                        locationData.getLocation().longitude;
            }
        }
        //This is required to include the ending point
        waypoints +=  "|" + destination.latitude + "," + destination.longitude;
        return waypoints;
    }

    /**
     * A null location yields null instead of a camera position, so callers must check the result
     * before moving the map.
     */
    public static CameraPosition moveMapCamera(Location currentLocation){
        if(currentLocation != null){
            return moveMapCamera(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
        return null;
    }

    /**
     * The Double arguments are unboxed for LatLng, so a null latitude or longitude throws
     * NullPointerException.
     */
    public static CameraPosition moveMapCamera(Double lat, Double lng){
        return new CameraPosition.Builder()
                .target(new LatLng(lat, lng))      // Sets the center of the map to the given coordinates
                .zoom(DEFAULT_ZOOM)                   // Sets the zoom
                .tilt(DEFAULT_TILT)
                .build();
    }

}
