/*
 * A GridView subclass with only the Context constructor and no added behaviour.
 */
package co.syvavel.layouts;

import android.content.Context;
import android.widget.GridView;

public class SkyGridView extends GridView {
    public SkyGridView(Context context) {
        super(context);
    }
}
