/*
 * Fixed list of business categories for a picker. A placeholder sits at position 0, so each
 * category's position is its id.
 */
package co.syvavel.entities;

import java.util.ArrayList;

public class BusinessCategoriesList {
    // business category options
    private static final String[] listBusinessCategories =
            new String[]{"Restaurant",
            "Cafe",
            "Bar/Pub",
            "Retail Apparel",
            "Sporting Goods",
            "Wine",
            "Rental",
            "Excursion",
            "Accommodation",
            "Transportation"};


    static ArrayList<String> businessCategories = new ArrayList<>();

    static{
        // With the placeholder first, "Restaurant" gets id 1 and "Transportation" gets id 10.
        businessCategories.add(0, "Select a Category");
        for (int i= 0; i<listBusinessCategories.length; i++){
            businessCategories.add(i+1,listBusinessCategories[i]);
        }
    }



    public static ArrayList<String> getBusinessCategories(){
        return businessCategories;
    }

    public static int getId(String item) {
        // Returns -1 for a name not in the list.
        return businessCategories.indexOf(item);
    }

    public static String getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside 0 to 10.
        return businessCategories.get(id);
    }
}
