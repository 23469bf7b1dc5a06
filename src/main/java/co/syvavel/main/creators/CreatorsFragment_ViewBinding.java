/*
 * Puts the fragment's list, search box and progress bar into its fields from the inflated layout.
 * unbind clears them again and throws if called a second time.
 */
package co.syvavel.main.creators;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class CreatorsFragment_ViewBinding implements Unbinder {
  private CreatorsFragment target;

  @UiThread
  public CreatorsFragment_ViewBinding(CreatorsFragment target, View source) {
    this.target = target;

    // All three views are required: a missing id or a view of another type fails construction with
    // the field's name.
    target.listCreators = Utils.findRequiredViewAsType(source, R.id.listCreators, "field 'listCreators'", RecyclerView.class);
    target.svFindCreator = Utils.findRequiredViewAsType(source, R.id.sv_find_creator, "field 'svFindCreator'", SearchView.class);
    target.progressBarFeed = Utils.findRequiredViewAsType(source, R.id.progress_bar_feed, "field 'progressBarFeed'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatorsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listCreators = null;
    target.svFindCreator = null;
    target.progressBarFeed = null;
  }
}
