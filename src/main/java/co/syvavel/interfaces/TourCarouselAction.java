/*
 * Callbacks to set an image as the tour cover or delete one by id.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.ImageTourBackground;

public interface TourCarouselAction {
    void onSetCoverImage(ImageTourBackground image);
    void onDeleteImage(int id);
}
