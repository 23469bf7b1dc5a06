/*
 * Connects TourDetailActivity's layout to the activity. The constructor looks up each required
 * view by id, stores typed views in the activity's fields and attaches click listeners that
 * forward to the activity's handler methods. A reference to each clickable view is kept in this
 * object so unbind can detach the listeners and clear the activity's fields. The bindings must be
 * built after the layout is inflated, and unbind may run only once.
 */
package co.syvavel.tour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.button.MaterialButton;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;
import co.syvavel.common.customviews.CSRBanner;

public class TourDetailActivity_ViewBinding implements Unbinder {
  private TourDetailActivity target;

  /**
   * Kept only so unbind can remove the listener; the other view fields below serve the same
   * purpose.
   */
  private View viewBuyTour;

  private View viewGetFreeTour;

  private View viewShareTour;

  private View viewMenuOption;

  private View viewArrowBack;

  private View viewFavourite;

  private View viewRatings;

  private View viewOpenEbook;

  private View viewOnMap;

  @UiThread
  public TourDetailActivity_ViewBinding(TourDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or else each required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TourDetailActivity_ViewBinding(final TourDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is not in the layout, and the
    // description string names the field and handler in that message.
    view = Utils.findRequiredView(source, R.id.button_buy_tour, "field 'btnBuyTour' and method 'onBuyTourClicked'");
    target.btnBuyTour = Utils.castView(view, R.id.button_buy_tour, "field 'btnBuyTour'", MaterialButton.class);
    viewBuyTour = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been posted back
    // through the main thread, so a fast double tap on the buy button calls onBuyTourClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyTourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_get_free_tour, "field 'btnGetFreeTour' and method 'onGetFreeTourClicked'");
    target.btnGetFreeTour = Utils.castView(view, R.id.button_get_free_tour, "field 'btnGetFreeTour'", MaterialButton.class);
    viewGetFreeTour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetFreeTourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_share_tour, "field 'btnShareTour' and method 'onShareTourButtonClicked'");
    target.btnShareTour = Utils.castView(view, R.id.button_share_tour, "field 'btnShareTour'", MaterialButton.class);
    viewShareTour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareTourButtonClicked();
      }
    });
    // These three views only fill fields and get no listener, so unbind keeps no view reference
    // for them.
    target.relativeLayoutEbook = Utils.findRequiredViewAsType(source, R.id.relative_layout_ebook, "field 'relativeLayoutEbook'", RelativeLayout.class);
    target.csrBanner = Utils.findRequiredViewAsType(source, R.id.csrBanner, "field 'csrBanner'", CSRBanner.class);
    target.txtTitleGuide = Utils.findRequiredViewAsType(source, R.id.txtTitleGuide, "field 'txtTitleGuide'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btt_menu_option, "method 'onClickOptionsMenu'");
    viewMenuOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view; the other handlers take no arguments.
        target.onClickOptionsMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btt_arrow_back, "method 'onClickButtonBack'");
    viewArrowBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_favourite, "method 'onFavouriteIconClicked'");
    viewFavourite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavouriteIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout_ratings, "method 'onRatingClicked'");
    viewRatings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_open_ebook, "method 'onOpenBookButtonClicked'");
    viewOpenEbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenBookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewOnMap, "method 'onViewOnMapClicked'");
    viewOnMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnMapClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind call throw at the null check.
    TourDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to these views.
    target.btnBuyTour = null;
    target.btnGetFreeTour = null;
    target.btnShareTour = null;
    target.relativeLayoutEbook = null;
    target.csrBanner = null;
    target.txtTitleGuide = null;

    // Listeners are removed as well, because each anonymous listener holds the activity through
    // the captured final target.
    viewBuyTour.setOnClickListener(null);
    viewBuyTour = null;
    viewGetFreeTour.setOnClickListener(null);
    viewGetFreeTour = null;
    viewShareTour.setOnClickListener(null);
    viewShareTour = null;
    viewMenuOption.setOnClickListener(null);
    viewMenuOption = null;
    viewArrowBack.setOnClickListener(null);
    viewArrowBack = null;
    viewFavourite.setOnClickListener(null);
    viewFavourite = null;
    viewRatings.setOnClickListener(null);
    viewRatings = null;
    viewOpenEbook.setOnClickListener(null);
    viewOpenEbook = null;
    viewOnMap.setOnClickListener(null);
    viewOnMap = null;
  }
}
