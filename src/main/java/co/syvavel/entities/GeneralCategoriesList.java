/*
 * Builds one fixed list of interest and activity names behind a "Select a Category" prompt, and
 * turns a name back into its position in that list. The static block fills the list once, when the
 * class first loads.
 */
package co.syvavel.entities;

import java.util.ArrayList;

public class GeneralCategoriesList {

    /**
     * Package-visible and mutable, so any code in this package that adds or removes entries shifts
     * the ids getId returns.
     */
    static ArrayList<String> generalCategoryList = new ArrayList<>();

    // Array with General Categories
    private static final String[] listGeneralCategories = {
            "Business and Industry",
            "Entertainment",
            "Family and Relationships",
            "Fitness and Wellness",
            "Food and Drink",
            "Hobbies and Activities",
            "Lifestyle and Culture",
            "People",
            "Places and Events",
            "Shopping and Fashion",
            "Sports and Outdoors",
            "Technology",
            "Bars / pubs",
            "Concerts",
            "Dance clubs",
            "Darts",
            "Fashion events",
            "Movies",
            "Poetry",
            "Casino / gambling",
            "Cultural events",
            "Dancing",
            "Dinner parties at home",
            "Aerobics",
            "Boating/Sailing",
            "Fishing",
            "Horseback Riding",
            "Ice Skating",
            "Kayaking/Canoeing",
            "Mountain Climbing",
            "Snow skiing / Snowboarding",
            "Swimming",
            "Water skiing",
            "Wind surfing / surfing",
            "Biking",
            "Camping",
            "Hiking",
            "Hunting",
            "Jogging / running",
            "Martial Arts",
            "In-line skating",
            "Snowmobiling",
            "Walking",
            "Weight lifting"};

    static {

        // Initialize static by using items in List with for loop

        // Add a "Select a category" item
        generalCategoryList.add(0, "Select a Category");

        for (int i = 0; i < listGeneralCategories.length; i++) {
            // Each name goes to index i + 1 because index 0 already holds the prompt. With 44
            // names, the list ends at index 44.
            generalCategoryList.add((i + 1), listGeneralCategories[i]);
        }

    }

    // Access to ArrayList and return index of an indexed item
    public static int getId(String category) {
        // indexOf matches with String.equals, so "Technology" gives 12, the prompt gives 0, and
        // "technology" or any unlisted name gives -1.
        return generalCategoryList.indexOf(category);
    }

}
