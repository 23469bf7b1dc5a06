/*
 * Gson target for one entry of a Places candidate's photos array; only the photo_reference key is
 * read and other keys are ignored.
 */
package co.syvavel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One photo of a Google Places candidate; the reference is what the Places photo request takes.
 */
public class PhotoLocality {
    @SerializedName("photo_reference")
    @Expose
    private String photoReference;

    public String getPhotoReference() {
        return photoReference;
    }
}
