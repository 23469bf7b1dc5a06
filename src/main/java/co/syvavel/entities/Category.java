/*
 * Serializable holder of one category record. Gson fills the fields, and @SerializedName maps
 * parentid and numtours. Titles default to an empty string, and compareTo sorts categories by
 * title.
 */
package co.syvavel.entities;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of guides from the API, ordered by title. Sub-categories name their parent in
 * parentId; top-level ones have 0.
 */
public class Category implements Serializable, Comparable<Category> {

    private int id;
    @SerializedName("parentid")
    private int parentId;
    private String title;
    private String image;
    @SerializedName("numtours")
    private int numTours;

    public Category() {
        this.title = "";
        this.image = "";
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Path of the category picture on the API host.
     */
    public String getImage() {
        return image;
    }

    public int getNumTours() {
        return numTours;
    }

    @Override
    public int compareTo(@NonNull Category category) {
        // Ignores case, so "art" sorts before "Beach"; titles that differ only in case compare as
        // 0 even when the ids differ.
        return title.compareToIgnoreCase(category.title);
    }
}
