/*
 * Binds MenuCategoryFragment's annotated views and its title click handler to a given root view,
 * and clears them again in unbind.
 */
package co.syvavel.feed.MenuCategory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class MenuCategoryFragment_ViewBinding implements Unbinder {
  private MenuCategoryFragment target;

  private View viewMenuTitle;

  @UiThread
  public MenuCategoryFragment_ViewBinding(final MenuCategoryFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.linearLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.linear_layout_empty_list, "field 'linearLayoutEmpty'", LinearLayout.class);
    target.linearLayoutMenu = Utils.findRequiredViewAsType(source, R.id.linear_layout_menu, "field 'linearLayoutMenu'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.text_view_menu_title, "method 'onMenuTitleClicked'");
    viewMenuTitle = view;
    // The debouncing listener drops a click that arrives before an earlier one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuTitleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuCategoryFragment target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutEmpty = null;
    target.linearLayoutMenu = null;
    target.progressBar = null;

    // Removing the click listener stops the view from holding the fragment.
    viewMenuTitle.setOnClickListener(null);
    viewMenuTitle = null;
  }
}
