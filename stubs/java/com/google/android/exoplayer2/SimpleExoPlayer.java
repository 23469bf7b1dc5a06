// Stand-in for ExoPlayer's SimpleExoPlayer (no media renderer here): records the prepared source and playWhenReady; plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {

    private MediaSource mediaSource;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** A released player drops its source and plays no more. */
    public void release() {
        mediaSource = null;
        playWhenReady = false;
    }
}
