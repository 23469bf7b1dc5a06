/*
 * Connects the ButterKnife-annotated fields of CreatorRecyclerViewAdapter.ViewHolder to views in a
 * row and releases them again. The constructor fills the two follow buttons and the creator layout
 * from the source view. Utils.findRequiredViewAsType fails with a message naming the field if an
 * id is absent or has another type.
 */
package co.syvavel.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class CreatorRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CreatorRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public CreatorRecyclerViewAdapter$ViewHolder_ViewBinding(
      CreatorRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.btnUnfollowCreator = Utils.findRequiredViewAsType(source, R.id.btnUnfollowCreator, "field 'btnUnfollowCreator'", MaterialButton.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", MaterialButton.class);
    target.linearLayoutCreator = Utils.findRequiredViewAsType(source, R.id.linear_layout_creator, "field 'linearLayoutCreator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatorRecyclerViewAdapter.ViewHolder target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUnfollowCreator = null;
    target.btnFollow = null;
    target.linearLayoutCreator = null;
  }
}
