/*
 * Fills the two view fields of a category row holder from the row's view and clears them again on
 * unbind, which may run only once.
 */
package co.syvavel.main.categories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class CategorySearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategorySearchAdapter.ViewHolder target;

  @UiThread
  public CategorySearchAdapter$ViewHolder_ViewBinding(CategorySearchAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both views are required: a missing id or a view of another type stops construction with an
    // exception naming the field.
    target.imgCardCategory = Utils.findRequiredViewAsType(source, R.id.img_card_category, "field 'imgCardCategory'", ImageView.class);
    target.txtTitleCardCategory = Utils.findRequiredViewAsType(source, R.id.txt_title_card_category, "field 'txtTitleCardCategory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategorySearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCardCategory = null;
    target.txtTitleCardCategory = null;
  }
}
