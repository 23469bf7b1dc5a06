/*
 * Models one tour as Gson reads it, keeping nearly every value, numbers and flags included, as a
 * String and turning it into a typed value only when a getter asks for one. Identity rests on id
 * alone: equals, hashCode and DIFF_CALLBACK's areItemsTheSame all compare it, while
 * areContentsTheSame also compares the fields a list row shows. The type string goes through
 * getType into getTourType(String) to become an enum, and the static helpers map a numeric type to
 * a name or a drawable resource. Several getters replace an empty value with a default, and
 * getType, getLatitude and getLongitude also write that default back into the field.
 */
package co.syvavel.entities;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import co.syvavel.R;
import co.syvavel.enums.TourType;
import co.syvavel.utils.Convert;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Tour implements Serializable {

    /**
     * Template with two placeholders that getBookTourGutenbergImage fills in with literal string
     * replacement.
     */
    private static final String GUTENBERG_IMAGE_PATH = "https://www.gutenberg.org/cache/epub/{ETXT}/pg/{IMAGE_NAME}";

    /**
     * Items are the same when their ids match; their contents when what a row shows matches too,
     * so a tour that comes back with a new title, price or rating is shown anew.
     */
    public static DiffUtil.ItemCallback<Tour> DIFF_CALLBACK = new DiffUtil.ItemCallback<Tour>() {

        @Override
        public boolean areItemsTheSame(@NonNull Tour oldItem, @NonNull Tour newItem) {
            // Throws NullPointerException if the old item's id is null; the constructor starts id
            // as an empty string, so only a later null assignment can cause that.
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Tour oldItem, @NonNull Tour newItem) {
            // equals compares only ids, so the row list is what catches a changed title, price or
            // rating on a tour whose id stayed the same.
            return oldItem.equals(newItem) && shownInRow(oldItem).equals(shownInRow(newItem));
        }
    };

    /** What a tour's row in a list shows. */
    private static List<String> shownInRow(Tour tour) {
        // List.equals compares element by element and treats two nulls as equal, so a null field
        // here never throws.
        return Arrays.asList(tour.title, tour.image_cover, tour.etext, tour.uid, tour.type, tour.categoryTitle,
                tour.price, tour.fav, tour.avgrating, tour.numratings, tour.avgcsr, tour.total_deal_value);
    }

    private String id;
    private String uid;
    private String fbid;
    private String type;
    private String category;
    private String image1;
    private String location;

    /**
     * Gson fills this from the JSON key cattitle instead of the field name.
     */
    @SerializedName("cattitle")
    private String categoryTitle;
    private String title;
    private String description;
    private String asin;
    private String imdb;
    private String yt_id;
    private String mp3;
    private String price;
    private String fav;
    private String purchase;

    @SerializedName("dateadded")
    private String dateAdded;
    private String active;
    private String ip;
    private String url;
    /**
     * public and long are Java keywords, so these fields use other names and the annotation maps
     * them to the JSON keys.
     */
    @SerializedName("public")
    private String publicTour;
    /**
     * Filled from the JSON key locations.
     */
    @SerializedName("locations")
    private List<LocationData> locationData;
    private String owner;
    private String etext;
    private String distance;
    private String totalSavings;
    private String image_cover;
    private String avgrating;
    private String numratings;
    private String avgcsr;
    private String total_deal_value;
    private String img_avatar;
    @SerializedName("lat")
    private String lat;
    @SerializedName("long")
    private String lng;

    /**
     * Gson uses this no-argument constructor, so any key missing from the JSON keeps these
     * defaults: fav "0", active "1", avgrating "1" and coordinates "0.0". location and purchase
     * are not set and stay null, which is why isTourPurchased checks purchase for null.
     */
    public Tour() {
        this.id = "";
        this.uid = "";
        this.fbid = "";
        this.type = "";
        this.category = "";
        this.image1 = "";
        this.categoryTitle = "";
        this.title = "";
        this.description = "";
        this.asin = "";
        this.imdb = "";
        this.yt_id = "";
        this.mp3 = "";
        this.price = "";
        this.fav = "0";
        this.dateAdded = "";
        this.active = "1";
        this.ip = "";
        this.url = "";
        this.publicTour = "";
        this.locationData = new ArrayList<>();
        this.owner = "0";
        this.etext = "";
        this.distance = "0";
        this.totalSavings = "0";
        this.image_cover = "";
        this.avgrating = "1";
        this.numratings = "0";
        this.avgcsr = "0";
        this.total_deal_value = "0";
        this.img_avatar = "";
        this.lat = "0.0";
        this.lng = "0.0";
    }

    /**
     * An empty lng becomes "0.0" and is stored before conversion, so later reads see "0.0". A null
     * lng throws NullPointerException at isEmpty.
     */
    public Double getLongitude() {
        if (this.lng.isEmpty()) {
            this.lng = "0.0";
        }
        return Convert.toDoubleN(this.lng);
    }

    public void setLongitude(Double longitude) {
        this.lng = String.valueOf(longitude);
    }

    /**
     * Same as getLongitude: an empty lat is stored as "0.0" before conversion.
     */
    public Double getLatitude() {
        if (this.lat.isEmpty()) {
            this.lat = "0.0";
        }
        return Convert.toDoubleN(this.lat);
    }

    public void setLatitude(Double latitude) {
        this.lat = String.valueOf(latitude);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {return uid;}

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFacebookId() {
        return fbid;
    }

    public void setFacebookId(String fbid) {
        this.fbid = fbid;
    }

    /**
     * An empty type is stored as "0", which getTourType(String) maps to General. Any value that is
     * not an integer, for example "abc", makes Integer.valueOf throw NumberFormatException.
     */
    public TourType getType() {
        if (this.type.equalsIgnoreCase("")) {
            this.type = "0";
        }
        return getTourType(this.type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike getType, an empty category is not stored back; only the returned value becomes "0".
     */
    public String getCategory() {
        return this.category.equalsIgnoreCase("") ? "0" : this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage1() { return this.image1; }

    public void setImage1(String image1) {
        this.image1 = image1;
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

    public void setYt_Id(String yt_id) {
        this.yt_id = yt_id;
    }

    public String getPrice() { return this.price; }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    /**
     * Only "1", compared ignoring case, counts as a favourite; "0", "" or "yes" give false.
     */
    public Boolean isFav() {
        if (this.fav.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active.equalsIgnoreCase("1");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublicTour() {
        return publicTour;
    }

    public void setPublicTour(String publicTour) {
        this.publicTour = publicTour;
    }

    /**
     * Throws NullPointerException if publicTour has been set to null.
     */
    public boolean isPublic() {
        return publicTour.equals("1");
    }

    public void setPurchased() {
        this.purchase = "1";
    }

    public boolean isTourPurchased() {
        // purchase starts null, so a tour counts as purchased only after setPurchased or a JSON
        // value of exactly "1".
        return this.purchase != null ? this.purchase.equals("1") : false;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public List<LocationData> getLocationData() {
        return locationData;
    }

    public void setLocationData(List<LocationData> locationData) {
        this.locationData = locationData;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Compares the creator id uid with the given user id, not the owner field.
     */
    public boolean isOwner(String userId) {
        return this.uid.equals(userId);
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTotalSavings() {
        // compareTo returning 0 means the string is empty; in that case "0" is returned without
        // changing the field.
        if (this.totalSavings.compareTo("") == 0) {
            return "0";
        }
        return totalSavings;
    }

    public String getNumberRatings() {
        return this.numratings;
    }

    public void setNumberRatings(String numratings) {
        this.numratings = numratings;
    }

    public void setTotalSavings(String totalSavings) {
        this.totalSavings = totalSavings;
    }

    public String getImageCover() {
        return image_cover;
    }

    public void setImageCover(String image_cover) {
        this.image_cover = image_cover;
    }

    public String getAverageRating() {
        return avgrating;
    }

    public void setAverageRating(String avgrating) {
        this.avgrating = avgrating;
    }

    public String getCsr() {
        return avgcsr;
    }

    public void setCsr(String avgcsr) {
        this.avgcsr = avgcsr;
    }

    public String getTotalDealValue() {
        return total_deal_value;
    }

    public void setTotalDealValue(String total_deal_value) {
        this.total_deal_value = total_deal_value;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getImageAvatar() {
        return this.img_avatar;
    }

    public void setImageAvatar(String avatar) {
        this.img_avatar = avatar;
    }

    @Override
    public String toString() {
        // Leaves out fbid, owner, etext, distance, totalSavings, avgcsr, total_deal_value,
        // img_avatar, location and purchase.
        return "Tour{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", cattitle='" + categoryTitle + '\'' +
                ", image1='" + image1 + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", asin='" + asin + '\'' +
                ", imdb='" + imdb + '\'' +
                ", yt_id='" + yt_id + '\'' +
                ", mp3='" + mp3 + '\'' +
                ", price='" + price + '\'' +
                ", dateAdded='" + dateAdded + '\'' +
                ", active=" + active +
                ", ip='" + ip + '\'' +
                ", url='" + url + '\'' +
                ", image_cover='" + image_cover + '\'' +
                ", public='" + publicTour + '\'' +
                ", fav='" + fav + '\'' +
                ", avgrating='" + avgrating + '\'' +
                ", numratings='" + numratings +
                "', locations=" + locationData + '\'' +
                ", lat=" + lat + '\'' +
                ", long=" + lng +
                '}';
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, which matches equals.
        return 31 + this.id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a plain Tour.
        if (getClass() != o.getClass()) {
            return false;
        }
        Tour t = (Tour) o;
        // compareTo returns 0 exactly when the strings are equal, so two tours with the same id
        // are equal whatever their other fields hold.
        return this.getId().compareTo(t.getId()) == 0;
    }

    /**
     * Only a Book tour gets a URI; every other type returns null. Each {ETXT} is replaced with the
     * etext and each {IMAGE_NAME} with cImgName, so an etext of "123" and an image "cover.jpg"
     * give the path segments 123/pg/cover.jpg. getType may first store "0" in an empty type.
     */
    public Uri getBookTourGutenbergImage(String cImgName) {
        if (getType() == TourType.Book) {
            return Uri.parse(GUTENBERG_IMAGE_PATH
                    .replace("{ETXT}", this.getEtext())
                    .replace("{IMAGE_NAME}", cImgName));
        }
        return null;
    }

    public static TourType getTourType(String typeValue) {
        // Values outside 0 to 3, such as "7", fall to the default and give General.
        int type = Integer.valueOf(typeValue);

        switch (type) {
            case 0:
                return TourType.General;
            case 1:
                return TourType.Book;
            case 2:
                return TourType.Film;
            case 3:
                return TourType.Music;
            default:
                return TourType.General;
        }
    }

    /**
     * Goes through the name: 2 becomes "Film", then "film", then ic_film; an unknown number such
     * as 9 becomes "General" and so ic_general.
     */
    public static int getDrawable(int type) {
        return getDrawable(TourTypeToString(type));
    }

    public static int getDrawable(String typeValue) {
        // Lower-casing makes the match ignore case, so "BOOK" and "book" both give ic_book.
        switch (typeValue.toLowerCase()) {
            case "general":
                return R.drawable.ic_general;
            case "book":
                return R.drawable.ic_book;
            case "film":
                return R.drawable.ic_film;
            case "music":
                return R.drawable.ic_music;
            default:
                return R.drawable.ic_general;
        }
    }

    /**
     * Matches by enum ordinal, so the result depends on the declaration order of TourType rather
     * than on the fixed 0 to 3 codes used by getTourType(String) and TourTypeToString.
     */
    public static String getTourType(int typeValue) {
        if (typeValue == TourType.Book.ordinal()) {
            return TourType.Book.name();
        }
        else if (typeValue == TourType.Film.ordinal()) {
            return TourType.Film.name();
        }
        else if (typeValue == TourType.General.ordinal()) {
            return TourType.General.name();
        }
        else if (typeValue == TourType.Music.ordinal()) {
            return TourType.Music.name();
        }
        // Unlike the other mappings, an unknown value does not fall back to General.
        return "Type Not Found";
    }

    public static String TourTypeToString(int tourType) {
        switch(tourType) {
            case 0:
                return "General";
            case 1:
                return "Book";
            case 2:
                return "Film";
            case 3:
                return "Music";
            default:
                return "General";
        }
    }
}
