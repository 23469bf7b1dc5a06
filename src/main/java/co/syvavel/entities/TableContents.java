/*
 * Holds a book's title, author, page count and chapters, all set once in the constructor; there
 * are no setters.
 */
package co.syvavel.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book's table of contents as handed to the contents screen. The page count is text, so it can go
 * straight into a TextView.
 */
public class TableContents implements Serializable {

    private String bookTitle;
    private String bookAuthor;
    private String numberPages;
    private ArrayList<BookChapter> chapterList;

    public TableContents(String bookTitle, String bookAuthor, String numberPages, List<BookChapter> chapterList) {
        this.bookTitle = bookTitle;
        this.bookAuthor = bookAuthor;
        this.numberPages = numberPages;
        // Copies into an ArrayList, whose type is Serializable, so later changes to the caller's
        // list don't show here; a null list throws NullPointerException.
        this.chapterList = new ArrayList<>(chapterList);
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getNumberPages() {
        return numberPages;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public List<BookChapter> getChapterList() {
        return chapterList;
    }
}
