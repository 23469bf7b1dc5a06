// Stand-in for ExoPlayer's TrackSelector: how a player would pick tracks.
package com.google.android.exoplayer2.trackselection;

/**
 * This declares none of the library's methods.
 */
public abstract class TrackSelector {
}
