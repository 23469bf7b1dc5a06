/*
 * Callback receiving an int dialog code, an item id and an Intent.
 */
package co.syvavel.interfaces;

import android.content.Intent;

public interface OnDialogTerminate {
    void onDialogTerminate(int dialog, int itemId, Intent intent);
}
