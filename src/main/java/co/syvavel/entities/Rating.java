/*
 * Holds one tour rating in both directions: the client fills user, tour, rating and comment
 * through setters when sending, and Gson fills the rest from the server when ratings are listed.
 * Fields without SerializedName, like userid and tourid, map to JSON keys of the same name.
 */
package co.syvavel.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped rating ("1" to "5") and comment a user gave a tour. The server adds the creation date
 * ("yyyy-MM-dd HH:mm:ss") and the rater's avatar and names when it lists ratings.
 */
public class Rating {

    /**
     * All values are text, so callers must parse numeric ids and the rating before any arithmetic.
     */
    private String userid;
    private String tourid;
    private String rating;
    private String comment;
    @SerializedName("datecreated")
    private String dateCreated;
    @SerializedName("img_avatar")
    private String imgAvatar;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTourid() {
        return tourid;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getImgAvatar() {
        return imgAvatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
