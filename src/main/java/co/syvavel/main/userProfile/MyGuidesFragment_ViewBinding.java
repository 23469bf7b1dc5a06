/*
 * Wires MyGuidesFragment's two buttons. The constructor finds each view in the inflated source,
 * stores it in the fragment's field and attaches a debouncing click listener that calls
 * onClickAddTour or onClickGuideTrends. The views are also kept here so unbind can detach those
 * listeners before it nulls the fragment's fields.
 */
package co.syvavel.main.userProfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class MyGuidesFragment_ViewBinding implements Unbinder {
  private MyGuidesFragment target;

  private View addTourClickView;

  private View guideTrendsClickView;

  @UiThread
  public MyGuidesFragment_ViewBinding(final MyGuidesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.fab_add_tour, "field 'fabAddTour' and method 'onClickAddTour'");
    target.fabAddTour = Utils.castView(view, R.id.fab_add_tour, "field 'fabAddTour'", FloatingActionButton.class);
    addTourClickView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap starts CreateTourActivity
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddTour();
      }
    });
    view = Utils.findRequiredView(source, R.id.bttGuideTrends, "field 'bttGuideTrends' and method 'onClickGuideTrends'");
    target.bttGuideTrends = Utils.castView(view, R.id.bttGuideTrends, "field 'bttGuideTrends'", Button.class);
    guideTrendsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGuideTrends();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGuidesFragment target = this.target;
    // Setting target to null first makes a second unbind fail here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAddTour = null;
    target.bttGuideTrends = null;

    // Listeners are removed before the views are dropped, so the views stop holding the fragment
    // through the anonymous listeners.
    addTourClickView.setOnClickListener(null);
    addTourClickView = null;
    guideTrendsClickView.setOnClickListener(null);
    guideTrendsClickView = null;
  }
}
