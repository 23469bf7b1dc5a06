package co.syvavel.entities;

import java.util.ArrayList;

/**
 * Feature category names, with the "Select a Category" prompt at position 0.
 */
public class FeatureCategoriesList {

    static ArrayList<String> featureCategoryList = new ArrayList<>();

    // Array with Feature Categories
    private static final String[] listFeatureCategories = {
            "Landmark",
            "Water body",
            "Isle",
            "Glacier",
            "Landscape",
            "Railway Station",
            "Mountain",
            "River",
            "Mountain Pass",
            "Church",
            "Education",
            "Airport",
            "Event",
            "Forest",
            "City",
            "Town",
            "Village"};

    static {

        // Initialize featureCategories with categories object above as list
        // Add a "Select a category" item
        featureCategoryList.add(0, "Select a Category");
        // Entry i is stored at position i + 1, so real categories get ids from 1 and id 0 is the
        // prompt.
        for (int i = 0; i < listFeatureCategories.length; i++) {
            featureCategoryList.add((i + 1), listFeatureCategories[i]);
        }

    }

    /**
     * Returns the shared list itself, prompt included. Edits made by a caller change it for every
     * user.
     */
    public static ArrayList<String> getFeatureCategories() {
        return featureCategoryList;
    }

    public static int getId(String category) {
        // Get the position of the item just like you're working with an array
        return featureCategoryList.indexOf(category);
    }

    /**
     * The item at an id from getId; id 0 is the prompt.
     */
    public static String getItem(int id) {
        return featureCategoryList.get(id);
    }

}
