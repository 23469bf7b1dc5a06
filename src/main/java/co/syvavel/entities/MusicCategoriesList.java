/*
 * Keeps a static, position-addressed list of music category names, filled once by the static
 * initializer. Slot 0 holds a placeholder prompt, and each name from categoryStrings follows one
 * slot later. getId and getItem translate between a name and that position.
 */
package co.syvavel.entities;

import java.util.ArrayList;

public class MusicCategoriesList {

    static ArrayList<String> categories = new ArrayList<String>();

    public static int getId(String itemName){
        // Returns -1 for a name not in the list, and 0 for the placeholder, since indexOf compares
        // with equals.
        return categories.indexOf(itemName);
    }

    public static String getItem(int id) {
        // Valid ids run from 0 to 21 (21 names plus the placeholder); any other id throws
        // IndexOutOfBoundsException.
        return categories.get(id);
    }

    public static final String[] categoryStrings = {
        "Alternative",
        "Children's Music",
        "Classical",
        "Comedy",
        "Country",
        "Dance",
        "Electronic",
        "Essentials",
        "Fitness & Workout",
        "Greatest Hits",
        "Hip-Hop/Rap",
        "Inspirational",
        "Jazz",
        "Metal",
        "Musique francophone",
        "New Artists",
        "Pop",
        "R&B/Soul",
        "Rock",
        "Singer/Songwriter",
        "Soundtrack World"
    };

    static {
        // Index 0 holds the placeholder prompt
        categories.add(0, "Select a Category");

        // Each name sits one after its categoryStrings index, e.g. "Jazz" at 13 for 12.
        for (int i = 0; i < MusicCategoriesList.categoryStrings.length; i++)
        {
            categories.add(i + 1, MusicCategoriesList.categoryStrings[i]);
        }
    }

}
