/*
 * Maps a place type string such as "city", "edu" or "waterbody" to the app's visual assets for
 * that type: map pin, black or white icon, header image, display label, hex colour and colour
 * state list. It can also apply that colour as a floating action button tint. Each method is a
 * static switch over the type, with a fallback for types it does not list. Only getMarkerDrawable
 * lower-cases its input and tolerates a null reference. The other switches match case-sensitively
 * and throw NullPointerException on null. The text "null" and the adm1st, adm2nd and adm3rd levels
 * resolve to landmark or default assets.
 */
package co.syvavel.entities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;

import co.syvavel.R;
import co.syvavel.enums.IconColor;

public class Places {

    /**
     * Null, unknown types, the text "null" and the adm levels all yield pin_landmark. Because the
     * input is lower-cased first, "City" and "CITY" both reach the "city" case, and no input
     * leaves without a drawable.
     */
    public static int getMarkerDrawable(String type){
        if(type != null) {
            // Lower-casing is done only in this method; every lookup below compares the type
            // exactly as given.
            switch (type.toLowerCase()) {
                case "landmark": return R.drawable.pin_landmark;
                case "business": return R.drawable.pin_business;
                case "edu": return R.drawable.pin_education;
                case "railwaystation": return R.drawable.pin_railway;
                case "city": return R.drawable.pin_city;
                case "landscape": return R.drawable.pin_landscape;
                case "airport": return R.drawable.pin_airport;
                case "waterbody": return R.drawable.pin_lake;
                case "country": return R.drawable.pin_country;
                case "event": return R.drawable.pin_event;
                case "mountain": return R.drawable.pin_mountain;
                case "isle": return R.drawable.pin_isle;
                case "river": return R.drawable.pin_river;
                case "glacier": return R.drawable.pin_glacier;
                case "church": return R.drawable.pin_church;
                // Matches the literal four-letter text "null", which is separate from a null
                // reference handled by the guard above.
                case "null": return R.drawable.pin_landmark;
                case "adm1st": return R.drawable.pin_landmark;
                case "adm2nd": return R.drawable.pin_landmark;
                case "adm3rd": return R.drawable.pin_landmark;
                // forest, pass, village and town have their own pins; village and town appear only
                // in this method, so every other lookup treats them as unknown.
                case "forest": return R.drawable.pin_forest;
                case "pass": return R.drawable.pin_pass;
                case "village": return R.drawable.pin_village;
                case "town": return R.drawable.pin_town;
                default: return R.drawable.pin_landmark;
            }
        }
        // Reached only when type is a null reference.
        return R.drawable.pin_landmark;
    }

    /**
     * Only IconColor.Black selects the black set; any other IconColor value, and a null color,
     * takes the white set.
     */
    public static int getIconDrawable(String type, IconColor color) {
        if (color == IconColor.Black) {
            return Places.getIconDrawableBlack(type);
        } else {
            return Places.getIconDrawableWhite(type);
        }
    }

    /**
     * Same as getIconDrawable(type, IconColor.Black).
     */
    public static int getIconDrawable(String type) {
        return Places.getIconDrawableBlack(type);
    }

    /**
     * Matches case-sensitively, so "City" falls to ic_refresh, and a null type throws
     * NullPointerException from the string switch. Only some types have white art here. mountain,
     * isle, river, glacier, "null", forest and pass return the same drawables as the black set.
     * church, the adm levels, general, book, music, film and other are not listed, so each of them
     * gets ic_refresh.
     */
    public static int getIconDrawableWhite(String type) {
        switch (type) {
            case "business":
                return R.drawable.ic_handshake_white;
            case "edu":
                return R.drawable.ic_education_white;
            case "railwaystation":
                return R.drawable.ic_railway_white;
            case "city":
                return R.drawable.ic_city_white;
            case "landscape": return R.drawable.ic_landscape_white;
            case "airport":
                return R.drawable.ic_airport_white;
            case "waterbody": return R.drawable.ic_lake_white;
            case "country":
                return R.drawable.ic_country_white;
            case "event":
                return R.drawable.ic_event_white;
            case "landmark":
                return R.drawable.ic_landmark_white;
            case "mountain": return R.drawable.ic_mountain;
            case "isle": return R.drawable.ic_isle;
            case "river": return R.drawable.ic_river;
            case "glacier":
                return R.drawable.ic_glacier;
            case "null":
                return R.drawable.ic_landmark;
            case "forest":
                return R.drawable.ic_forest;
            case "pass":
                return R.drawable.ic_pass;

            // feature uses a settings icon here, while the black set gives it ic_feature.
            case "feature":
                return R.drawable.ic_settings_white_24dp;

            default:
                return R.drawable.ic_refresh;
        }
    }

    /**
     * Covers the widest range of types, including media kinds (general, book, music, film, other)
     * alongside place types. Unknown or differently cased types return ic_refresh, and a null type
     * throws NullPointerException.
     */
    public static int getIconDrawableBlack(String type) {
        switch (type) {
            case "business":
                return R.drawable.ic_handshake;
            case "edu":
                return R.drawable.ic_education;
            case "railwaystation":
                return R.drawable.ic_railway;
            case "city": return R.drawable.ic_city;
            case "landscape": return R.drawable.ic_landscape;
            case "airport": return R.drawable.ic_airport;
            case "waterbody": return R.drawable.ic_lake;
            case "church": return R.drawable.ic_church;
            case "country": return R.drawable.ic_country;
            case "event": return R.drawable.ic_event;
            case "landmark": return R.drawable.ic_landmark;
            case "mountain": return R.drawable.ic_mountain;
            case "isle": return R.drawable.ic_isle;
            case "river": return R.drawable.ic_river;
            case "glacier": return R.drawable.ic_glacier;
            // "null" and all three adm levels share ic_landmark here, whereas the white set sends
            // the adm levels to ic_refresh.
            case "null": return R.drawable.ic_landmark;
            case "adm1st": return R.drawable.ic_landmark;
            case "adm2nd": return R.drawable.ic_landmark;
            case "adm3rd": return R.drawable.ic_landmark;
            case "feature": return R.drawable.ic_feature;
            case "general": return R.drawable.ic_general;
            case "book": return R.drawable.ic_book;
            case "music": return R.drawable.ic_music;
            case "film":
                return R.drawable.ic_film;
            case "forest":
                return R.drawable.ic_forest;
            case "other":
                return R.drawable.ic_globe;
            case "pass":
                return R.drawable.ic_pass;

            // Also reached by village and town, which only getMarkerDrawable recognises, and by
            // business-style types written in another case.
            default:
                return R.drawable.ic_refresh;
        }
    }

    /**
     * Picks a larger image for a type. Unlisted types such as business or mixed-case strings
     * return img_default, while "null" and the adm levels return img_landmark. A null argument
     * throws NullPointerException.
     */
    public static int getImageDrawable(String landmarkType){
        switch (landmarkType){
            case "edu":
                return R.drawable.img_education;
            case "city":
                return R.drawable.img_city;
            case "adm1st":
                return R.drawable.img_landmark;
            case "waterbody": return R.drawable.img_lake;
            case "church": return R.drawable.img_church;
            case "landscape": return R.drawable.img_landscape;
            case "airport": return R.drawable.img_airport;
            case "country": return R.drawable.img_country;
            case "event": return R.drawable.img_event;
            case "landmark": return R.drawable.img_landmark;
            case "mountain": return R.drawable.img_mountain;
            case "isle": return R.drawable.img_isle;
            case "river": return R.drawable.img_river;
            case "glacier": return R.drawable.img_glacier;
            case "null": return R.drawable.img_landmark;
            case "adm3rd": return R.drawable.img_landmark;
            case "forest":
                return R.drawable.img_forest;
            case "adm2nd":
                return R.drawable.img_landmark;
            case "pass":
                return R.drawable.img_pass;
            case "railwaystation":
                return R.drawable.img_railway;

            default: return R.drawable.img_default;
        }
    }

    /**
     * Produces the human-readable label. The adm levels, "null" and every unlisted type, business
     * included, read "Landmark", so the fallback label looks the same as a real landmark.
     */
    public static String getDisplayString(String landmarkType){
        switch (landmarkType){
            case "adm1st": return "Landmark";
            case "edu": return "Education";
            case "city": return "City";
            case "waterbody": return "Waterbody";
            case "landscape": return "Landscape";
            case "airport": return "Airport";
            case "church": return "Church";
            case "country": return "Country";
            case "event": return "Event";
            case "landmark": return "Landmark";
            case "mountain": return "Mountain";
            case "isle": return "Isle";
            case "river": return "River";
            case "glacier": return "Glacier";
            case "null": return "Landmark";
            case "adm3rd": return "Landmark";
            case "adm2nd": return "Landmark";
            case "forest": return "Forest";
            case "pass": return "Pass";
            case "railwaystation": return "Railway Station";

            default: return "Landmark";
        }
    }
    /**
     * Returns a "#rrggbb" string. adm1st, adm2nd, adm3rd, "null", airport and the default all
     * share #f97c00, while "landmark" itself gets the slightly different #f94d00. So a lookup that
     * hits the default, e.g. "business", comes out the same colour as an airport.
     */
    public static String getHexColor(String landmarkType){

        switch (landmarkType){
            case "adm1st": return "#f97c00"; //landmark
            case "edu": return "#d71920"; //education
            case "city": return "#f99d00"; //city
            case "waterbody": return "#0001c4"; //waterbody
            case "landscape": return "#8967ac"; //landscape
            case "airport": return "#f97c00"; //airport
            case "church": return "#f5db12"; //church
            case "country": return "#e5018c"; //country
            case "event": return "#d7e1f2"; //event
            case "landmark": return "#f94d00"; //landmark
            case "mountain": return "#b3262a"; //mountain
            case "isle": return "#999999"; //isle
            case "river": return "#3b4d81"; //river
            case "glacier": return "#231f20"; //glacier
            case "null": return "#f97c00"; //landmark
            case "adm3rd": return "#f97c00"; //landmark
            case "adm2nd": return "#f97c00"; //landmark
            case "forest": return "#54b948"; //forest
            case "pass": return "#547a48"; //pass
            case "railwaystation": return "#5aadc5"; //railway station
            default: return "#f97c00"; //landmark
        }
    }

    /**
     * Looks up through context.getResources() on every call. The adm levels, "null" and unknown
     * types use icon_default. The cases mirror setFabColor, so a new type has to be added to both.
     */
    public static ColorStateList getHexColorList(Context context, String landmarkType){

        switch (landmarkType){
            // The adm levels resolve through icon_default, while "landmark" has its own
            // icon_landmark resource, matching the split seen in getHexColor.
            case "adm1st": return context.getResources().getColorStateList(R.color.icon_default); //default
            case "edu": return context.getResources().getColorStateList(R.color.icon_edu); //education
            case "city": return context.getResources().getColorStateList(R.color.icon_city); //city
            case "waterbody": return context.getResources().getColorStateList(R.color.icon_waterbody); //waterbody
            case "landscape": return context.getResources().getColorStateList(R.color.icon_landscape); //landscape
            case "airport": return context.getResources().getColorStateList(R.color.icon_airport); //airport
            case "church": return context.getResources().getColorStateList(R.color.icon_church); //church
            case "country": return context.getResources().getColorStateList(R.color.icon_country); //country
            case "event": return context.getResources().getColorStateList(R.color.icon_event); //event
            case "landmark": return context.getResources().getColorStateList(R.color.icon_landmark); //landmark
            case "mountain": return context.getResources().getColorStateList(R.color.icon_mountain); //mountain
            case "isle": return context.getResources().getColorStateList(R.color.icon_isle); //isle
            case "river": return context.getResources().getColorStateList(R.color.icon_river); //river
            case "glacier": return context.getResources().getColorStateList(R.color.icon_glacier); //glacier
            case "null": return context.getResources().getColorStateList(R.color.icon_default); //default
            case "adm3rd": return context.getResources().getColorStateList(R.color.icon_default); //default
            case "forest": return context.getResources().getColorStateList(R.color.icon_forest); //forest
            case "adm2nd": return context.getResources().getColorStateList(R.color.icon_default); //default
            case "pass": return context.getResources().getColorStateList(R.color.icon_pass); //pass
            case "railwaystation": return context.getResources().getColorStateList(R.color.icon_railwaystation); //railway station

            default: return context.getResources().getColorStateList(R.color.icon_default); //default
        }
    }

    /**
     * Applies the same colour resources as getHexColorList, but resolves them through the button's
     * own resources and sets them as its background tint, so the button changes in place and
     * nothing is returned. Unknown types get icon_default, and a null type throws
     * NullPointerException.
     */
    public static void setFabColor(FloatingActionButton fab, String landmarkType) {

        switch (landmarkType){
            case "adm1st": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_default)); break;
            case "edu": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_edu)); break;
            case "city": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_city)); break;
            case "waterbody": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_waterbody)); break;
            case "landscape": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_landscape)); break;
            case "airport": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_airport)); break;
            case "church": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_church)); break;
            case "country": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_country)); break;
            case "event": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_event)); break;
            case "landmark": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_landmark)); break;
            case "mountain": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_mountain)); break;
            case "isle": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_isle)); break;
            case "river": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_river)); break;
            case "glacier": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_glacier)); break;
            case "null": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_default)); break;
            case "adm3rd": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_default)); break;
            case "forest": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_forest)); break;
            case "adm2nd": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_default)); break;
            case "pass": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_pass)); break;
            case "railwaystation": fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_railwaystation)); break;

            // No break is needed because this is the last branch of the switch and nothing follows
            // it.
            default: fab.setBackgroundTintList(fab.getResources().getColorStateList(R.color.icon_default));
        }
    }
}
