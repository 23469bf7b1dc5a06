/*
 * Connects the deal screen's back button to onClickButtonBack and can undo that link. The
 * constructors find the button in the given view tree, or in the window's decor view by default,
 * and attach a debouncing listener that ignores rapid repeat clicks. unbind clears the listener
 * and the target, and it may run only once.
 */
package co.syvavel.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class DealLocationActivity_ViewBinding implements Unbinder {
  private DealLocationActivity target;

  private View viewButtonDealBack;

  @UiThread
  public DealLocationActivity_ViewBinding(DealLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealLocationActivity_ViewBinding(final DealLocationActivity target, View source) {
    this.target = target;

    View view;
    // The description names the bound method for the error raised if the layout has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.fl_button_deal_back, "method 'onClickButtonBack'");
    viewButtonDealBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButtonBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewButtonDealBack.setOnClickListener(null);
    viewButtonDealBack = null;
  }
}
