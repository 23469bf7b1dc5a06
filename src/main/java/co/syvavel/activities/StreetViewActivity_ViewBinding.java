/*
 * Connects StreetViewActivity's annotated members to its views. The constructor fills toolbarTitle
 * and routes clicks on the back button to onClickBackStreet, and unbind reverses both. The
 * one-argument constructor searches the window's decor view, so it must run after the layout is
 * set.
 */
package co.syvavel.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class StreetViewActivity_ViewBinding implements Unbinder {
  private StreetViewActivity target;

  private View view2131296600;

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StreetViewActivity_ViewBinding(final StreetViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent, so a layout without toolbarTitle fails
    // at bind time.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_button_street_back, "method 'onClickBackStreet'");
    view2131296600 = view;
    // The debouncing listener drops rapid repeat clicks, so finish is not triggered twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackStreet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StreetViewActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;

    view2131296600.setOnClickListener(null);
    view2131296600 = null;
  }
}
