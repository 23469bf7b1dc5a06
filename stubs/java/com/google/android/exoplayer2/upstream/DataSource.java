// Stand-in for ExoPlayer's upstream DataSource: where media bytes would come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * This declares no createDataSource method.
     */
    interface Factory {
    }
}
