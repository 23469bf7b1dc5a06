/*
 * Keeps a fixed list of category names behind a "Select a Category" prompt and maps a name to its
 * position in that list. The static block fills the list once, when the class first loads. getItem
 * does not read this list; it forwards to the business or feature list picked by the LocationType.
 */
package co.syvavel.entities;

import co.syvavel.enums.LocationType;

import java.util.ArrayList;

public class CategoriesList {

    static ArrayList<String> categoryList = new ArrayList<>();

    public static final String[] categoryStrings = {
            "Art",
            "Biography",
            "Business",
            "Children",
            "Classics",
            "Cooking",
            "Crime",
            "Fantasy",
            "Fiction",
            "Gay And Lesbian",
            "Historical Fiction",
            "History",
            "Mystery & Suspense",
            "Non Fiction",
            "Paranormal",
            "Philosophy",
            "Poetry",
            "Psychology",
            "Religion & Spirituality",
            "Romance",
            "Science",
            "Science Fiction",
            "Self Help",
            "Travel"
    };

    /**
     * Returns the position in the prompt-led list: "Art" gives 1, the prompt gives 0, and an
     * unknown or differently cased name gives -1.
     */
    public static int getId(String item) {
        return categoryList.indexOf(item);
    }

    /**
     * Any type other than Business or Feature gets an empty string.
     */
    public static String getItem(int id, LocationType type) {
        if (type == LocationType.Business) {
            return BusinessCategoriesList.getItem(id);
        } else if (type == LocationType.Feature) {
            return FeatureCategoriesList.getItem(id);
        } else {
            return "";
        }
    }

    static {
        // Initialize categoryList with categories object above as list
        // Add a "Select a category" item
        categoryList.add(0, "Select a Category");

        for (int i = 0; i < categoryStrings.length; i++) {
            categoryList.add(i + 1, categoryStrings[i]);
        }
    }

}
