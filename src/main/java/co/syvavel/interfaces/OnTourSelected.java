/*
 * Callbacks for a chosen tour, a new tour, a tour's creator, its reviews, or marking it as a
 * favourite with a highlight flag.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.Tour;

public interface OnTourSelected {
    void onTourSelected(Tour tour);
    void onNewTourSelected();
    void onCreatorSelected(Tour tour);
    void onFavourited(Tour tour, boolean isHighlight);
    void onReviewSelected(Tour tour);
}
