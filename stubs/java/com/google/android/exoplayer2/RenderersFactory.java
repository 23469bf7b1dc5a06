// Stand-in for ExoPlayer's RenderersFactory: what a player would render with.
package com.google.android.exoplayer2;

/**
 * This declares none of the library's methods.
 */
public interface RenderersFactory {
}
