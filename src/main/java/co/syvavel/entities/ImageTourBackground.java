package co.syvavel.entities;

import android.net.Uri;

import java.io.Serializable;

public class ImageTourBackground implements Serializable {

    private String fileName = "";
    // Stored as a string so the object stays serializable
    private String uri;
    // Whether this image is the tour's cover
    private boolean cover = false;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String filepath) {
        this.fileName = filepath;
    }

    /**
     * Call setFileUri first. The uri stays null until then, and Uri.parse rejects null.
     */
    public Uri getUri() {
        return Uri.parse(uri);
    }

    public void setFileUri(Uri uri) {
        this.uri = uri.toString();
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

}
