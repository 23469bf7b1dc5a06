/*
 * Plain data holder that Gson fills from the server's location JSON and that screens read and edit
 * through getters and setters. Gson calls the no-argument constructor first, so any key missing
 * from the JSON keeps the default set there. Each location also carries its owner uid, an active
 * flag and an optional deal.
 */
package co.syvavel.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped point of interest of a tour. The constructor gives every text field "" and the
 * coordinates 0.0; the distance (miles, only in distance answers) and the deal stay null.
 */
public class LocationData implements Serializable {

    private String id;
    private String title;
    private String description;
    /**
     * 1 for a business, anything else for a feature.
     */
    @SerializedName("type")
    private int poiType;
    /**
     * Starts as "0" in the constructor and is only read back through getCsr.
     */
    private String csr;
    @SerializedName("image1")
    private String imageName;
    /**
     * "1" when the place has Street View.
     */
    private String streetview;
    @SerializedName("lat")
    private Double latitude;
    @SerializedName("long")
    private Double longitude;
    /**
     * Stays null unless a distance answer or setDistance supplies it, so callers must allow null
     * before unboxing.
     */
    private Double distance;
    @SerializedName("etext")
    private String eText;
    @SerializedName("pagenumbers")
    private String pageNumbers;
    private String url;
    private String phone;
    private String address;
    private String country;
    private String zip;
    @SerializedName("yt_id")
    private String youtubeUrl;
    /**
     * Uid of the owner.
     */
    private String user;
    private String active;
    /**
     * Has no setter; only Gson fills it, and it stays null when the JSON has no "deal".
     */
    private Deal deal;

    /**
     * These defaults make a fresh object usable as a blank location for a new entry: empty texts,
     * a point at 0.0, 0.0, Street View off ("0") and active ("1").
     */
    public LocationData() {
        this.id = "";
        this.title = "";
        this.description = "";
        this.csr = "0";
        this.imageName = "";
        this.streetview = "0";
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.eText = "";
        this.pageNumbers = "";
        this.url = "";
        this.phone = "";
        this.address = "";
        this.country = "";
        this.zip = "";
        this.youtubeUrl = "";
        this.user = "";
        this.active = "1";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public String getCsr() {
        return csr;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Null-safe: a missing value, or anything other than exactly "1" (such as "0" or "true"),
     * gives false.
     */
    public boolean isStreetviewEnable() {
        return "1".equals(streetview);
    }

    /**
     * Made from the coordinates on each call, since LatLng is not Serializable.
     */
    public LatLng getLocation() {
        // Unboxes both Doubles, so they must be non-null; with the constructor's 0.0 defaults, a
        // location that got no coordinates gives the point 0.0, 0.0.
        return new LatLng(latitude, longitude);
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Null means no distance was given, not zero miles.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getEText() {
        return eText;
    }

    public String getPageNumbers() {
        return pageNumbers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public Deal getDeal() {
        return deal;
    }
}
