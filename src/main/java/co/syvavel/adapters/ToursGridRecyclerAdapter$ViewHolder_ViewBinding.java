/*
 * Connects the annotated view fields of ToursGridRecyclerAdapter.ViewHolder to the views in an
 * inflated row_tour_cell, and releases them again. The constructor runs when ButterKnife.bind is
 * called on a holder, and unbind reverses it. The holder's view and savingsLinearLayout fields are
 * not touched here, because the holder sets them itself.
 */
package co.syvavel.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;
import co.syvavel.common.customviews.CSRBanner;

import de.hdodenhof.circleimageview.CircleImageView;

public class ToursGridRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ToursGridRecyclerAdapter.ViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the id is missing from the layout or the
   * view has a different type. A layout change that drops one of these views therefore breaks row
   * creation instead of leaving a null field.
   */
  @UiThread
  public ToursGridRecyclerAdapter$ViewHolder_ViewBinding(ToursGridRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The string argument is used only to name the field in the error message.
    target.imgTourBackground = Utils.findRequiredViewAsType(source, R.id.imgTourBackground, "field 'imgTourBackground'", ImageView.class);
    target.imgFavourite = Utils.findRequiredViewAsType(source, R.id.image_view_favourite, "field 'imgFavourite'", ImageView.class);
    target.txtTourTitle = Utils.findRequiredViewAsType(source, R.id.text_view_tour_title, "field 'txtTourTitle'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.image_view_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.txtTourType = Utils.findRequiredViewAsType(source, R.id.text_view_type, "field 'txtTourType'", TextView.class);
    target.txtTourCategory = Utils.findRequiredViewAsType(source, R.id.text_view_category, "field 'txtTourCategory'", TextView.class);
    target.txtCsr = Utils.findRequiredViewAsType(source, R.id.text_view_csr, "field 'txtCsr'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.text_view_price, "field 'txtPrice'", TextView.class);
    target.txtScore = Utils.findRequiredViewAsType(source, R.id.text_view_score, "field 'txtScore'", TextView.class);
    target.txtNumberReviews = Utils.findRequiredViewAsType(source, R.id.text_view_reviews, "field 'txtNumberReviews'", TextView.class);
    target.txtTourSavings = Utils.findRequiredViewAsType(source, R.id.text_view_tour_savings, "field 'txtTourSavings'", TextView.class);
    target.csrBanner = Utils.findRequiredViewAsType(source, R.id.csrBanner, "field 'csrBanner'", CSRBanner.class);
    target.linearLayoutReviewGuide = Utils.findRequiredViewAsType(source, R.id.linear_layout_review_guide, "field 'linearLayoutReviewGuide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToursGridRecyclerAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected while the holder object itself is
    // still reachable.
    target.imgTourBackground = null;
    target.imgFavourite = null;
    target.txtTourTitle = null;
    target.imgAvatar = null;
    target.txtTourType = null;
    target.txtTourCategory = null;
    target.txtCsr = null;
    target.txtPrice = null;
    target.txtScore = null;
    target.txtNumberReviews = null;
    target.txtTourSavings = null;
    target.csrBanner = null;
    target.linearLayoutReviewGuide = null;
  }
}
