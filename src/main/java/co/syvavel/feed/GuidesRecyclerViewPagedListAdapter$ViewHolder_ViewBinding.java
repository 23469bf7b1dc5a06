/*
 * Binds the views of one guides list row to the fields of its ViewHolder, and releases them again.
 * The constructor looks up each view by id in the source view and assigns it to the matching
 * holder field. unbind clears the stored target and then sets every field to null. It can succeed
 * only once, because a second call finds the target already null and throws IllegalStateException.
 */
package co.syvavel.feed;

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

public class GuidesRecyclerViewPagedListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private GuidesRecyclerViewPagedListAdapter.ViewHolder target;

  @UiThread
  public GuidesRecyclerViewPagedListAdapter$ViewHolder_ViewBinding(GuidesRecyclerViewPagedListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the inflated row or the view has another
    // type, and the quoted field description appears in that error message.
    target.imgTourBackground = Utils.findRequiredViewAsType(source, R.id.imgTourBackground, "field 'imgTourBackground'", ImageView.class);
    target.imgFavourite = Utils.findRequiredViewAsType(source, R.id.image_view_favourite, "field 'imgFavourite'", ImageView.class);
    target.txtTourTitle = Utils.findRequiredViewAsType(source, R.id.text_view_tour_title, "field 'txtTourTitle'", TextView.class);
    // The view under this id must be a CircleImageView, since the lookup checks the view's type
    // against that class.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.image_view_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.txtTourType = Utils.findRequiredViewAsType(source, R.id.text_view_type, "field 'txtTourType'", TextView.class);
    target.txtTourCategory = Utils.findRequiredViewAsType(source, R.id.text_view_category, "field 'txtTourCategory'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.text_view_price, "field 'txtPrice'", TextView.class);
    target.txtScore = Utils.findRequiredViewAsType(source, R.id.text_view_score, "field 'txtScore'", TextView.class);
    target.txtNumberReviews = Utils.findRequiredViewAsType(source, R.id.text_view_reviews, "field 'txtNumberReviews'", TextView.class);
    target.txtTourSavings = Utils.findRequiredViewAsType(source, R.id.text_view_tour_savings, "field 'txtTourSavings'", TextView.class);
    // The CSR banner is the app's own view class, so the row layout must declare that class under
    // this id.
    target.csrBanner = Utils.findRequiredViewAsType(source, R.id.csrBanner, "field 'csrBanner'", CSRBanner.class);
    target.linearLayoutReviewGuide = Utils.findRequiredViewAsType(source, R.id.linear_layout_review_guide, "field 'linearLayoutReviewGuide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is nulled, so its view fields can still be
    // cleared once the binding counts as cleared.
    GuidesRecyclerViewPagedListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views after unbind.
    target.imgTourBackground = null;
    target.imgFavourite = null;
    target.txtTourTitle = null;
    target.imgAvatar = null;
    target.txtTourType = null;
    target.txtTourCategory = null;
    target.txtPrice = null;
    target.txtScore = null;
    target.txtNumberReviews = null;
    target.txtTourSavings = null;
    target.csrBanner = null;
    target.linearLayoutReviewGuide = null;
  }
}
