/*
 * Connects TermsAndConditionsActivity's toolbar, title and web view fields to their views, and
 * routes clicks on the back button to onClickBack. unbind clears the fields and detaches the click
 * listener, and it may be called only once. The one-argument constructor searches the window's
 * decor view, so it must run after the activity's layout is set.
 */
package co.syvavel.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  private View view2131296595;

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(final TermsAndConditionsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong view type, so a mismatched layout
    // fails here rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_terms_conditions, "field 'toolbar'", Toolbar.class);
    target.termsAndConditionsTitle = Utils.findRequiredViewAsType(source, R.id.terms_conditions_title, "field 'termsAndConditionsTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.terms_conditions_web_view, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.fl_button_back, "method 'onClickBack'");
    view2131296595 = view;
    // The debouncing listener ignores rapid repeat clicks on the back button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.termsAndConditionsTitle = null;
    target.webView = null;

    // Detaching the listener stops the back button from holding the activity after unbinding.
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
  }
}
