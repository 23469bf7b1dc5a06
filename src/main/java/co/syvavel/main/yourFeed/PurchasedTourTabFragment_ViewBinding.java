/*
 * Binds PurchasedTourTabFragment's browsePurchasedTours field to its view: the constructor looks
 * the view up in the inflated source layout and assigns it, and unbind sets the field back to
 * null.
 */
package co.syvavel.main.yourFeed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class PurchasedTourTabFragment_ViewBinding implements Unbinder
{
    private PurchasedTourTabFragment target;

    @UiThread
    public PurchasedTourTabFragment_ViewBinding(PurchasedTourTabFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails if the layout lacks this id or the view isn't a
        // FrameLayout; the quoted text names the field in that error.
        target.browsePurchasedTours = Utils.findRequiredViewAsType(source, R.id.browsePurchasedTours, "field " +
                        "'browsePurchasedTours'",
                FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        PurchasedTourTabFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.browsePurchasedTours = null;
    }
}
