/*
 * Connects a tour row's view holder fields to their child views by id when constructed, and clears
 * them again in unbind. Each findRequiredViewAsType call looks the id up under source and casts
 * the result to the given class. If the view is missing or has another type, ButterKnife throws an
 * error naming the field. A binding is built once per holder, and unbind may be called only once
 * after that.
 */
package co.syvavel.common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;
import co.syvavel.common.customviews.CSRBanner;

import de.hdodenhof.circleimageview.CircleImageView;

public class GuideRecyclerViewPagedListAdapterBase$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only by the constructor and nulled by unbind, so a null value marks a binding that has
   * already been cleared.
   */
  private GuideRecyclerViewPagedListAdapterBase.ViewHolder target;

  @UiThread
  public GuideRecyclerViewPagedListAdapterBase$ViewHolder_ViewBinding(GuideRecyclerViewPagedListAdapterBase.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup or cast fails.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind call hits the check and throws instead of clearing again.
    GuideRecyclerViewPagedListAdapterBase.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // view and savingsLinearLayout are not bound here, so they are not cleared either.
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
  }
}
