// Stand-in for ExoPlayer's LoadControl: how a player would buffer media.
package com.google.android.exoplayer2;

/**
 * This declares none of the library's methods.
 */
public interface LoadControl {
}
