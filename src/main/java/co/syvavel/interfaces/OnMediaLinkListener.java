/*
 * Three callbacks that each take a MediaLink: two separately named clicks and one long press.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.MediaLink;

public interface OnMediaLinkListener {
    void onLinkMediaItemClicked(MediaLink mediaLink);
    void onMediaLinkItemClicked (MediaLink mediaLink);
    void onMediaLinkItemLongPressed(MediaLink mediaLink);
}
