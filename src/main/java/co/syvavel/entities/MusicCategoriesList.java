package co.syvavel.entities;

import java.util.ArrayList;

public class MusicCategoriesList {

    static ArrayList<String> categories = new ArrayList<String>();

    /**
     * Gives -1 for a name not in the list; matching is exact and case-sensitive.
     */
    public static int getId(String itemName){
        return categories.indexOf(itemName);
    }

    /**
     * Throws IndexOutOfBoundsException unless id is within 0 to size minus one.
     */
    public static String getItem(int id) {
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

        // Starting at 1 keeps each name at its categoryStrings index, e.g. "Jazz" sits at 12 in
        // both.
        for (int i = 1; i < MusicCategoriesList.categoryStrings.length; i++)
        {
            categories.add(i, MusicCategoriesList.categoryStrings[i]);
        }
    }

}
