/*
 * Models one user's profile as Gson reads it, with every value kept as a String, plus the user's
 * tours and a flag that is not serialized. Equality and hashing are built from the same set of
 * fields, uid, email, names, birth date, location and four of the favourites, so the two stay
 * consistent; all other fields, such as faveRestaurant, passion or the avatar, play no part in
 * either.
 */
package co.syvavel.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {
    private String uid;
    private String fbid;
    private String email;
    private String pp_email;
    private String firstname;
    private String lastname;
    private String country;
    private String gender;
    private String proximity;

    @SerializedName("dob")
    private String dateOfBirth;

    private String location;

    @SerializedName("u_passion")
    private String passion;
    @SerializedName("u_book")
    private String faveBook;
    @SerializedName("u_movie")
    private String faveMovie;
    @SerializedName("u_actor")
    private String faveActor;
    @SerializedName("u_song")
    private String faveSong;
    @SerializedName("u_artist")
    private String faveArtist;
    @SerializedName("u_resto")
    private String faveRestaurant;

    private String img_avatar;
    private String img_background;
    private String refreshToken;
    private String password;

    /**
     * Being transient, this flag is skipped by Java serialization and by Gson's default settings,
     * so a deserialized user always starts with false until setExists is called.
     */
    private transient boolean exists;
    private List<Tour> tours;

    /**
     * Only these fields get defaults; firstname, lastname, dateOfBirth, location and the
     * favourites stay null until set, and equals and hashCode throw NullPointerException on
     * several of them.
     */
    public User() {
        this.uid = "";
        this.fbid = "";
        this.email = "";
        this.pp_email = "";
        this.proximity = "0";
        this.img_avatar = "";
        this.img_background = "";
        this.refreshToken = "";
        tours = new ArrayList<>();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFacebookId() {
        return fbid;
    }

    public void setFacebookId(String fbid) {
        this.fbid = fbid;
    }

    public String getUserEmail() {
        return email;
    }

    public void setUserEmail(String email) {
        this.email = email;
    }

    public String getPaypalEmail() {
        return pp_email;
    }

    public void setPaypalEmail(String email) {
        this.pp_email = email;
    }

    public String getFirstName() {
        return firstname;
    }

    public void setFirstName(String firstName) {
        this.firstname = firstName;
    }

    public String getLastName() {
        return lastname;
    }

    public void setLastName(String lastName) {
        this.lastname = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProximity() {
        return proximity;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPassion() {
        return passion;
    }

    public void setPassion(String passion) {
        this.passion = passion;
    }

    public String getFaveBook() {
        return faveBook;
    }

    public void setFaveBook(String faveBook) {
        this.faveBook = faveBook;
    }

    public String getFaveMovie() {
        return faveMovie;
    }

    public void setFaveMovie(String faveMovie) {
        this.faveMovie = faveMovie;
    }

    public String getFaveActor() {
        return faveActor;
    }

    public void setFaveActor(String faveActor) {
        this.faveActor = faveActor;
    }

    public String getFaveArtist() {
        return faveArtist;
    }

    public void setFaveArtist(String faveArtist) {
        this.faveArtist = faveArtist;
    }

    public String getFaveRestaurant() {
        return faveRestaurant;
    }

    public void setFaveRestaurant(String faveRestaurant) {
        this.faveRestaurant = faveRestaurant;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean exists() {
        return this.exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * Returns the same list object the user holds, so changes made by the caller change this
     * user's tours.
     */
    public List<Tour> getUserTours() {
        return tours;
    }

    public void setUserTours(List<Tour> tours) {
        this.tours = tours;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAvatar() {
        return img_avatar;
    }

    public void setAvatar(String imgAvatar) {
        this.img_avatar = imgAvatar;
    }

    public String getBackground() {
        return img_background;
    }

    public void setBackground(String imgBackground) {
        this.img_background = imgBackground;
    }

    public boolean isBackgroundEmpty() {
        // Only the word blank, in any case, counts as empty; the constructor's "" default gives
        // false, and a null background throws NullPointerException.
        return getBackground().equalsIgnoreCase("blank");
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * uid, email, firstname, lastname, dateOfBirth and location must be non-null on this object, or
     * the comparison throws NullPointerException. The favourite fields may be null, and two nulls
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // faveRestaurant and passion are not compared, so two users who differ only there are
        // equal.
        if (!uid.equals(user.uid)) return false;
        if (!email.equals(user.email)) return false;
        if (!firstname.equals(user.firstname)) return false;
        if (!lastname.equals(user.lastname)) return false;
        if (!dateOfBirth.equals(user.dateOfBirth)) return false;
        if (!location.equals(user.location)) return false;
        if (faveBook != null ? !faveBook.equals(user.faveBook) : user.faveBook != null)
            return false;
        if (faveMovie != null ? !faveMovie.equals(user.faveMovie) : user.faveMovie != null)
            return false;
        if (faveActor != null ? !faveActor.equals(user.faveActor) : user.faveActor != null)
            return false;
        if (faveSong != null ? !faveSong.equals(user.faveSong) : user.faveSong != null)
            return false;
        return faveArtist != null ? faveArtist.equals(user.faveArtist) : user.faveArtist == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with the usual multiplier 31; a null favourite
        // contributes 0. firstname, lastname, dateOfBirth and location must be non-null, as in
        // equals.
        int result = uid.hashCode();
        result = 31 * result + email.hashCode();
        result = 31 * result + firstname.hashCode();
        result = 31 * result + lastname.hashCode();
        result = 31 * result + dateOfBirth.hashCode();
        result = 31 * result + location.hashCode();
        result = 31 * result + (faveBook != null ? faveBook.hashCode() : 0);
        result = 31 * result + (faveMovie != null ? faveMovie.hashCode() : 0);
        result = 31 * result + (faveActor != null ? faveActor.hashCode() : 0);
        result = 31 * result + (faveSong != null ? faveSong.hashCode() : 0);
        result = 31 * result + (faveArtist != null ? faveArtist.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out email, pp_email, gender, country, proximity, passion, faveRestaurant,
        // refreshToken and password.
        return "User{" +
                "uid='" + uid + '\'' +
                ", fbid='" + fbid + '\'' +
                ", firstName='" + firstname + '\'' +
                ", lastName='" + lastname + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", location=" + location +
                ", faveBook='" + faveBook + '\'' +
                ", faveMovie='" + faveMovie + '\'' +
                ", faveActor='" + faveActor + '\'' +
                ", faveSong='" + faveSong + '\'' +
                ", faveArtist='" + faveArtist + '\'' +
                ", img_avatar='" + img_avatar + '\'' +
                ", img_background='" + img_background + '\'' +
                '}';
    }
}
