/*
 * Binds YourFeedFragment's tab bar and pager fields to views in the inflated layout and clears
 * both in unbind; a missing or mistyped view makes the constructor fail.
 */
package co.syvavel.main.yourFeed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class YourFeedFragment_ViewBinding implements Unbinder
{
    private YourFeedFragment target;

    @UiThread
    public YourFeedFragment_ViewBinding(YourFeedFragment target, View source)
    {
        this.target = target;

        target.tabsYourFeed = Utils.findRequiredViewAsType(source, R.id.tabsYourFeed, "field 'tabsYourFeed'",
                TabLayout.class);
        // The lookups run in order, so if the tab lookup fails, the pager field is never assigned.
        target.viewPagerYourFeed = Utils.findRequiredViewAsType(source, R.id.viewPagerYourFeed, "field " +
                        "'viewPagerYourFeed'",
                ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        YourFeedFragment target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated unbind throws instead of clearing the
        // fields again.
        this.target = null;

        target.tabsYourFeed = null;
        target.viewPagerYourFeed = null;
    }
}
