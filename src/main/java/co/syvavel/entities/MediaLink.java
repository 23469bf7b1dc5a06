/*
 * Holds one media entry attached to a location, filled by Gson from the server JSON or built
 * locally through the setters.
 */
package co.syvavel.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped media item of a location: a link, an uploaded file name or, with an empty url, a
 * text. The url is never null; imgUrl (a preview picture) may be.
 */
public class MediaLink {

    private String id;
    @SerializedName("locationid")
    private String locationId;
    private String url;
    @SerializedName("imgurl")
    private String imgUrl;
    private String description;

    /**
     * Gson runs this constructor first, so a missing "url" key leaves "" rather than null; id,
     * imgUrl and description get no default.
     */
    public MediaLink() {
        this.url = "";
    }

    public String getId() {
        return id;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescription() {
        return description;
    }
}
