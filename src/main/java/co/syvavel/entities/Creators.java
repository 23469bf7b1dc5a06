/*
 * Maps one creator record from JSON onto fields through Gson's SerializedName keys, and exposes
 * them through plain getters and setters. It also supplies a DiffUtil callback for list adapters.
 * Keys whose shape the model leaves open are typed Object, so Gson fills them with whatever the
 * JSON holds. Only getFollowing adds behaviour, returning "0" when no following value was parsed.
 */
package co.syvavel.entities;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets Java serialization write a Creators. The static DIFF_CALLBACK is not part of
 * that state, and the Object-typed fields must hold serializable values or writing fails.
 */
public class Creators implements Serializable {

    /**
     * A shared static callback that a list adapter can hand to DiffUtil: the id decides whether
     * two entries are the same item, and equals decides whether their content changed.
     */
    public static DiffUtil.ItemCallback<Creators> DIFF_CALLBACK = new DiffUtil.ItemCallback<Creators>() {
        @Override
        public boolean areItemsTheSame(@NonNull Creators oldCreator, @NonNull Creators newCreator) {
            // Uses String.equals on the ids, so two records with the same id string are the same
            // item even when other fields differ. The old creator's id must not be null, or this
            // call throws NullPointerException.
            return oldCreator.id.equals(newCreator.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Creators oldCreator, @NonNull Creators newCreator) {
            // Creators declares no equals of its own, so this check is Object identity. A freshly
            // parsed copy of an unchanged creator still counts as changed content and gets
            // rebound.
            return oldCreator.equals(newCreator);
        }
    };

    // Core Properties
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Expose only has an effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation. Every field here carries it, so all of them serialize
     * either way.
     */
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("active")
    @Expose
    private String active;
    /**
     * signup_time stays as raw text; the class does no date parsing.
     */
    @SerializedName("signup_time")
    @Expose
    private String signupTime;
    @SerializedName("signup_ip")
    @Expose
    private String signupIp;

    /**
     * Typed as Object, so Gson keeps the raw JSON shape: a string arrives as String, a number as
     * Double, an object as a map and an array as a list. Callers must check the type before
     * casting.
     */
    @SerializedName("username")
    @Expose
    private Object username;
    @SerializedName("password")
    @Expose
    private Object password;
    @SerializedName("lastvisit")
    @Expose
    private Object lastvisit;
    @SerializedName("numvisits")
    @Expose
    private Object numvisits;
    @SerializedName("gender")
    @Expose
    private Object gender;
    @SerializedName("country")
    @Expose
    private Object country;
    @SerializedName("update_pwd")
    @Expose
    private Object updatePwd;
    @SerializedName("avatar")
    @Expose
    private Object avatar;
    @SerializedName("dob")
    @Expose
    private Object dob;
    @SerializedName("categories")
    @Expose
    private Object categories;
    @SerializedName("postal")
    @Expose
    private Object postal;
    @SerializedName("proximity")
    @Expose
    private Object proximity;
    @SerializedName("u_passion")
    @Expose
    private Object uPassion;
    @SerializedName("u_movie")
    @Expose
    private Object uMovie;
    @SerializedName("u_book")
    @Expose
    private Object uBook;
    @SerializedName("u_resto")
    @Expose
    private Object uResto;
    @SerializedName("u_artist")
    @Expose
    private Object uArtist;
    @SerializedName("u_actor")
    @Expose
    private Object uActor;
    @SerializedName("act_code")
    @Expose
    private String actCode;
    @SerializedName("pp_email")
    @Expose
    private Object ppEmail;
    @SerializedName("category")
    @Expose
    private Object category;
    @SerializedName("refreshToken")
    @Expose
    private Object refreshToken;
    /**
     * Integer rather than int, so a missing "dist" key leaves null, and unboxing getDist into an
     * int then throws.
     */
    @SerializedName("dist")
    @Expose
    private Integer dist;

    @SerializedName("img_background")
    @Expose
    private Object imgBackground;
    @SerializedName("img_avatar")
    @Expose
    private String imgAvatar;
    @SerializedName("lang")
    @Expose
    private Object lang;
    @SerializedName("nonce")
    @Expose
    private Object nonce;
    @SerializedName("location")
    @Expose
    private Object location;
    @SerializedName("registration_type")
    @Expose
    private Object registrationType;
    @SerializedName("fav_cats")
    @Expose
    private Object favCats;
    /**
     * numguides and following arrive as strings, not numbers, so the caller must parse any count
     * taken from them.
     */
    @SerializedName("numguides")
    @Expose
    private String numguides;
    @SerializedName("following")
    @Expose
    private String following;
    /**
     * A numeric JSON value arrives here as Double and a quoted one as String; getLat and getLong
     * return whichever was parsed.
     */
    @SerializedName("lat")
    @Expose
    private Object lat;
    /**
     * The Java field is named _long because long is a reserved word; SerializedName still binds it
     * to the "long" key.
     */
    @SerializedName("long")
    @Expose
    private Object _long;

    @SerializedName("fbid")
    @Expose
    private String fbid;

    public String getId() {
        return id;
    }

    /**
     * Changing the id changes which entries DIFF_CALLBACK treats as the same item.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSignupTime() {
        return signupTime;
    }

    public void setSignupTime(String signupTime) {
        this.signupTime = signupTime;
    }

    public String getSignupIp() {
        return signupIp;
    }

    public void setSignupIp(String signupIp) {
        this.signupIp = signupIp;
    }

    public Object getUsername() {
        return username;
    }

    public void setUsername(Object username) {
        this.username = username;
    }

    public Object getPassword() {
        return password;
    }

    public void setPassword(Object password) {
        this.password = password;
    }

    public Object getLastvisit() {
        return lastvisit;
    }

    public void setLastvisit(Object lastvisit) {
        this.lastvisit = lastvisit;
    }

    public Object getNumvisits() {
        return numvisits;
    }

    public void setNumvisits(Object numvisits) {
        this.numvisits = numvisits;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public Object getCountry() {
        return country;
    }

    public void setCountry(Object country) {
        this.country = country;
    }

    public Object getUpdatePwd() {
        return updatePwd;
    }

    public void setUpdatePwd(Object updatePwd) {
        this.updatePwd = updatePwd;
    }

    public Object getAvatar() {
        return avatar;
    }

    public void setAvatar(Object avatar) {
        this.avatar = avatar;
    }

    public Object getDob() {
        return dob;
    }

    public void setDob(Object dob) {
        this.dob = dob;
    }

    public Object getCategories() {
        return categories;
    }

    public void setCategories(Object categories) {
        this.categories = categories;
    }

    public Object getPostal() {
        return postal;
    }

    public void setPostal(Object postal) {
        this.postal = postal;
    }

    public Object getProximity() {
        return proximity;
    }

    public void setProximity(Object proximity) {
        this.proximity = proximity;
    }

    public Object getUPassion() {
        return uPassion;
    }

    public void setUPassion(Object uPassion) {
        this.uPassion = uPassion;
    }

    public Object getUMovie() {
        return uMovie;
    }

    public void setUMovie(Object uMovie) {
        this.uMovie = uMovie;
    }

    public Object getUBook() {
        return uBook;
    }

    public void setUBook(Object uBook) {
        this.uBook = uBook;
    }

    public Object getUResto() {
        return uResto;
    }

    public void setUResto(Object uResto) {
        this.uResto = uResto;
    }

    public Object getUArtist() {
        return uArtist;
    }

    public void setUArtist(Object uArtist) {
        this.uArtist = uArtist;
    }

    public Object getUActor() {
        return uActor;
    }

    public void setUActor(Object uActor) {
        this.uActor = uActor;
    }

    public String getActCode() {
        return actCode;
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    /**
     * This getter for the pp_email key has no get prefix. Gson reads and writes the field
     * directly, so the method name has no effect on parsing.
     */
    public Object paypalEmail() {
        return ppEmail;
    }

    public void setPaypalEmail(Object ppEmail) {
        this.ppEmail = ppEmail;
    }

    public Object getCategory() {
        return category;
    }

    public void setCategory(Object category) {
        this.category = category;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public Object getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(Object refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Object getImgBackground() {
        return imgBackground;
    }

    public void setImgBackground(Object imgBackground) {
        this.imgBackground = imgBackground;
    }

    public String getImgAvatar() {
        return imgAvatar;
    }

    public void setImgAvatar(String imgAvatar) {
        this.imgAvatar = imgAvatar;
    }

    public Object getLang() {
        return lang;
    }

    public void setLang(Object lang) {
        this.lang = lang;
    }

    public Object getNonce() {
        return nonce;
    }

    public void setNonce(Object nonce) {
        this.nonce = nonce;
    }

    public Object getLocation() {
        return location;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public Object getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(Object registrationType) {
        this.registrationType = registrationType;
    }

    public Object getFavCats() {
        return favCats;
    }

    public void setFavCats(Object favCats) {
        this.favCats = favCats;
    }

    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public Object getLong() {
        return _long;
    }

    public void setLong(Object _long) {
        this._long = _long;
    }

    /**
     * The accessors say NumGuides while the field and key are numguides; parsing follows the
     * annotation, not this name.
     */
    public String getNumGuides() {
        return numguides;
    }

    public void setNumGuides(String numguides) {
        this.numguides = numguides;
    }

    /**
     * Returns "0" only when the field is null, such as when the JSON had no following key. An
     * empty string or any other text is returned unchanged.
     */
    public String getFollowing() {

        if (following == null) {
            return "0";
        } else {
            return following;
        }
    }

    /**
     * Storing null here makes getFollowing report "0" again.
     */
    public void setFollowing(String following) {
        this.following = following;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer d) {
        this.dist = d;
    }

}
