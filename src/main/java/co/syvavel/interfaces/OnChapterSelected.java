/*
 * Callback passing the index of the selected chapter as an Integer.
 */
package co.syvavel.interfaces;

public interface OnChapterSelected {
    void setOnChapterSelected(Integer selectedIndex);
}
