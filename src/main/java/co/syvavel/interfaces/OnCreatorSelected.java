/*
 * Callbacks for selecting, following or unfollowing a Creators entry.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.Creators;

public interface OnCreatorSelected {
    void onCreatorSelected(Creators creator);
    void onCreatorFollow(Creators creator);
    void onCreatorUnfollow(Creators creator);
}
