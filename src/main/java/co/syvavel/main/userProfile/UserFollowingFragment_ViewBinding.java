/*
 * Binds UserFollowingFragment's following list and search view from the inflated layout into its
 * fields, failing if either id is missing, and clears both fields on unbind.
 */
package co.syvavel.main.userProfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class UserFollowingFragment_ViewBinding implements Unbinder {
  private UserFollowingFragment target;

  @UiThread
  public UserFollowingFragment_ViewBinding(UserFollowingFragment target, View source) {
    this.target = target;

    target.listCreators = Utils.findRequiredViewAsType(source, R.id.listFollowingCreators, "field 'listCreators'", RecyclerView.class);
    target.svFindCreator = Utils.findRequiredViewAsType(source, R.id.sv_find_following_creator, "field 'svFindCreator'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFollowingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above.
    this.target = null;

    target.listCreators = null;
    target.svFindCreator = null;
  }
}
