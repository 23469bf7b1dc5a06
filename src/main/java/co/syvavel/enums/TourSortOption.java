/*
 * Pairs two enum constants with fixed ints, Alphabetical 0 and Type 1, and can return every
 * constant as a list.
 */
package co.syvavel.enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum TourSortOption {
    Alphabetical(0),Type(1);

    private int sortOption;

    TourSortOption(int sortOption){
        this.sortOption = sortOption;
    }

    /**
     * Builds a new ArrayList in declaration order on each call, so a caller may change its copy
     * without affecting other callers.
     */
    public static List<TourSortOption> getList(){
        ArrayList<TourSortOption> list = new ArrayList<>();
        Collections.addAll(list, values());
        return list;
    }



    public int getValue() {
        return sortOption;
    }
}
