/*
 * Callback through which a chosen Category reaches its listener.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.Category;

public interface OnCategorySelected {
    void onCategorySelected (Category category);
}
