// Stand-in for ExoPlayer's DefaultTrackSelector: the stand-in player picks no tracks.
package com.google.android.exoplayer2.trackselection;

/**
 * This lacks the library's parameter setters.
 */
public class DefaultTrackSelector extends TrackSelector {
}
