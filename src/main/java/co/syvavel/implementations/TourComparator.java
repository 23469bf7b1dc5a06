/*
 * Sorts tours by the option fixed at construction. Any option other than Alphabetical or Type,
 * including null, makes every pair compare as equal.
 */
package co.syvavel.implementations;

import co.syvavel.entities.Tour;
import co.syvavel.enums.TourSortOption;

import java.util.Comparator;

/*
 * Compares tours by title or by type, depending on the chosen sort option.
 */
public class TourComparator implements Comparator<Tour> {

    private TourSortOption option;

    public TourComparator(TourSortOption option) {
        this.option = option;
    }

    @Override
    public int compare(Tour t1, Tour t2) {
        if(option == TourSortOption.Alphabetical){
            return t1.getTitle().compareToIgnoreCase(t2.getTitle());
        }else if(option == TourSortOption.Type){
            return t1.getType().compareTo(t2.getType());
        }else {
            // Because every pair is equal here, a stable sort such as Collections.sort keeps the
            // input order.
            return 0;
        }
    }
}
