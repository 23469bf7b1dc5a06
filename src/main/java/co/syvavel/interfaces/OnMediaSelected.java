/*
 * Callback that hands the given MediaLink to its listener for deletion.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.MediaLink;

public interface OnMediaSelected {
    void onMediaDelete(MediaLink mediaLink);
}
