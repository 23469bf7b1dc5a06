/*
 * Connects a category fragment to the views of its layout. The constructor looks up six views by
 * id in the given root and writes them into the fragment's fields, and unbind later sets the same
 * fields back to null. unbind works once for each construction.
 */
package co.syvavel.main.categories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.chip.ChipGroup;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type, so a layout change must keep all six ids.
    target.categorySearchRecycler = Utils.findRequiredViewAsType(source, R.id.category_search_recycler, "field 'categorySearchRecycler'", RecyclerView.class);
    target.svFindCategory = Utils.findRequiredViewAsType(source, R.id.sv_find_category, "field 'svFindCategory'", SearchView.class);
    target.chipGroupPopularGuides = Utils.findRequiredViewAsType(source, R.id.chipGroupPopularGuides, "field 'chipGroupPopularGuides'", ChipGroup.class);
    target.chipGroupTrending = Utils.findRequiredViewAsType(source, R.id.chipGroupTrending, "field 'chipGroupTrending'", ChipGroup.class);
    target.buttonChangeBackground = Utils.findRequiredViewAsType(source, R.id.button_change_background, "field 'buttonChangeBackground'", Button.class);
    target.imageViewCover = Utils.findRequiredViewAsType(source, R.id.image_view_cover, "field 'imageViewCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A null target marks bindings already cleared. It is set to null before the fields are, so a
    // second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categorySearchRecycler = null;
    target.svFindCategory = null;
    target.chipGroupPopularGuides = null;
    target.chipGroupTrending = null;
    target.buttonChangeBackground = null;
    target.imageViewCover = null;
  }
}
