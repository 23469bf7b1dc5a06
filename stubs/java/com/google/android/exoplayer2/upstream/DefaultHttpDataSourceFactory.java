// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: HTTP media reads with a user agent (the stand-in player reads nothing).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        // The userAgent is stored but never read.
        this.userAgent = userAgent;
    }
}
