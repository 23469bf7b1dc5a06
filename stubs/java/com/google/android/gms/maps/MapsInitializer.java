// Stand-in for Google Maps' MapsInitializer: there is no Play services host to set up, so it always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the success code. */
    public static int initialize(Context context) {
        // The context is ignored.
        return 0;
    }
}
