// Stand-in for ExoPlayer's MediaSource: media a player is prepared with.
package com.google.android.exoplayer2.source;

/**
 * This declares none of the library's methods.
 */
public interface MediaSource {
}
