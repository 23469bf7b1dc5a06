/*
 * Callback reporting a book together with the BookTourAction chosen for it.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.Book;
import co.syvavel.enums.BookTourAction;

public interface OnBookSelected {
    void onBookTourClicked(Book book, BookTourAction action);
}
