/*
 * Holds the location screen's request inputs as LiveData and turns each one into a repository call
 * with switchMap. The UI starts a load, save or delete by setting an input and observing the
 * matching public output. Each new input value swaps the observed repository LiveData for a fresh
 * one, so results of the earlier call stop being delivered. A repository call runs only while its
 * output has an active observer, and all three pipelines share one LocationDataRepository.
 */
package co.syvavel.location;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.location.Location;

import co.syvavel.entities.MediaLink;

import java.util.HashMap;
import java.util.List;

public class LocationViewModel extends ViewModel {

    //RETRIEVE LOCATION DETAILS
    private MutableLiveData<Double> distance;
    /**
     * Input that drives mediaLinks; it is set only through setMediaLinks.
     */
    private MutableLiveData<String> locationIdInput = new MutableLiveData<>();
    /**
     * Input that drives delete; it is set only through deleteMediaLink.
     */
    private MutableLiveData<String> mediaLinkIdInput = new MutableLiveData<>();

    //SAVE MEDIA
    private MutableLiveData<HashMap<String,String>> saveMediaParams = new MutableLiveData<>();
    private LocationDataRepository repo = new LocationDataRepository();

    /**
     * Map keys under which setParamSaveMedia packs the four save arguments before repo.saveMedia
     * receives the map.
     */
    public static final String LOCATION_ID_TAG = "locationid";
    public static final String URL_TAG = "url";
    public static final String IMAGE_URL_TAG = "imgurl";
    public static final String DESCRIPTION_TAG = "description";


    /**
     * Created lazily on first request. Nothing in this class sets its value; distance results come
     * from getDistanceFrom instead.
     */
    public MutableLiveData<Double> getDistance() {
        if (distance == null) {
            distance = new MutableLiveData<>();

        }
        return distance;
    }

    /**
     * Returns the repository's own LiveData rather than the distance field, so each call yields a
     * separate stream. The location must be non-null because its latitude and longitude are read
     * directly.
     */
    public MutableLiveData<Double> getDistanceFrom(Location location, String locationId) {
        return repo.getDistance(location.getLatitude(),location.getLongitude(), locationId);
    }

    //SAVE
    public final LiveData<Boolean> saveMedia = Transformations.switchMap(saveMediaParams, new Function<HashMap<String, String>, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> apply(HashMap<String, String> input) {
            return repo.saveMedia(input);
        }
    });

    /**
     * Builds a new map on each call and sets it as the input, so switchMap invokes repo.saveMedia
     * again even when the four values repeat. Uses setValue, so it must run on the main thread.
     */
    public void setParamSaveMedia(String locationId, String url, String imageUrl, String description) {
        HashMap<String, String> mediaParams = new HashMap<>();
        mediaParams.put(LOCATION_ID_TAG, locationId);
        mediaParams.put(URL_TAG, url);
        mediaParams.put(IMAGE_URL_TAG, imageUrl);
        mediaParams.put(DESCRIPTION_TAG, description);
        saveMediaParams.setValue(mediaParams);
    }

    //RETRIEVE
    public final LiveData<List<MediaLink>> mediaLinks = Transformations.switchMap(locationIdInput, new Function<String, LiveData<List<MediaLink>>>() {
        @Override
        public LiveData<List<MediaLink>> apply(String input) {
            return repo.getMediaLinks(input);
        }
    });

    /**
     * The group id goes into locationIdInput, which makes mediaLinks fetch the links for that id
     * from the repository.
     */
    public void setMediaLinks(String groupId){
        locationIdInput.setValue(groupId);
    }

    //DELETE
    public final LiveData<Boolean> delete = Transformations.switchMap(mediaLinkIdInput, new Function<String, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> apply(String input) {
            return repo.deleteMedia(input);
        }
    });

    /**
     * Setting the id triggers repo.deleteMedia through the delete pipeline; observers of delete
     * receive its Boolean result.
     */
    public void deleteMediaLink(String mediaLinkId){
        mediaLinkIdInput.setValue(mediaLinkId);
    }

}
