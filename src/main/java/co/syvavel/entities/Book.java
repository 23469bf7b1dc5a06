/*
 * Serializable holder of a catalogue book, read-only from outside, with a DiffUtil callback for
 * list adapters. The no-arg constructor leaves id null and sets title and etext to empty strings.
 */
package co.syvavel.entities;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import java.io.Serializable;

/**
 * Gson-mapped e-book of the catalogue, known by its Gutenberg etext number. id is the tour built on
 * the book, or null while no one has claimed it.
 */
public class Book implements Serializable {

    /**
     * Books are told apart by etext, since unclaimed books have no id.
     */
    public static DiffUtil.ItemCallback<Book> DIFF_CALLBACK = new DiffUtil.ItemCallback<Book>() {

        @Override
        public boolean areItemsTheSame(@NonNull Book oldItem, @NonNull Book newItem) {
            return oldItem.etext.equals(newItem.etext);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Book oldItem, @NonNull Book newItem) {
            // id is compared null-safely because unclaimed books have none. A book that gets
            // claimed stays the same item but counts as changed content, so its row is bound
            // again.
            return oldItem.etext.equals(newItem.etext)
                    && (oldItem.id == null ? newItem.id == null : oldItem.id.equals(newItem.id))
                    && oldItem.title.equals(newItem.title);
        }
    };

    private String id;
    private String title;
    private String etext;

    /**
     * Gson builds objects through this constructor, so fields absent from the JSON keep these
     * values.
     */
    public Book() {
        this.title = "";
        this.etext = "";
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEtext() {
        return etext;
    }
}
