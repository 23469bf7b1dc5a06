/*
 * Gson model for a JSON object whose photos array maps to a list of PhotoLocality; the list stays
 * null when the key is absent.
 */
package co.syvavel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CandidateLocality {
    @SerializedName("photos")
    @Expose
    private List<PhotoLocality> photos = null;

    public List<PhotoLocality> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoLocality> photos) {
        this.photos = photos;
    }
}
