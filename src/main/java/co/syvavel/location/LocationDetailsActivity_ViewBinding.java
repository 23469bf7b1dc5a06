/*
 * Looks up every view the location details screen needs under a given root view and stores each
 * one in the activity's fields. It also wires five clickable views to the activity's handlers
 * through debouncing click listeners. Every lookup is required and fails if an id is missing or
 * has the wrong type, so construction must happen after the activity's layout is set. The five
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners after clearing the activity's fields. Unbind may run only once.
 */
package co.syvavel.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;
import co.syvavel.common.customviews.CSRBanner;

public class LocationDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and click callbacks. Unbind sets it to null, and that null is
   * how a second unbind is detected.
   */
  private LocationDetailsActivity target;

  /**
   * Each of these raw views is held only so unbind can remove its click listener; the activity
   * never reads them.
   */
  private View viewCsrBanner;

  private View viewBack;

  private View viewStreetView;

  private View viewDirections;

  private View viewShareLocation;

  @UiThread
  public LocationDetailsActivity_ViewBinding(LocationDetailsActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationDetailsActivity_ViewBinding(final LocationDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.txtTitleLocation = Utils.findRequiredViewAsType(source, R.id.txtTitleLocation, "field 'txtTitleLocation'", TextView.class);
    target.textLocationDescription = Utils.findRequiredViewAsType(source, R.id.textLocationDescription, "field 'textLocationDescription'", TextView.class);
    // csrBanner is both a field and a click target. It is therefore fetched as a plain View first,
    // cast for the field, and kept uncast for the listener.
    view = Utils.findRequiredView(source, R.id.csrBanner, "field 'csrBanner' and method 'onCsrBanerClicked'");
    target.csrBanner = Utils.castView(view, R.id.csrBanner, "field 'csrBanner'", CSRBanner.class);
    viewCsrBanner = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until a re-enable
    // posted to the main thread runs, so rapid taps call onCsrBanerClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCsrBanerClicked();
      }
    });
    // The layout id imageBackgrounLocation differs from the field name imgLocationBackdrop; the id
    // here must match the one in the layout file.
    target.imgLocationBackdrop = Utils.findRequiredViewAsType(source, R.id.imageBackgrounLocation, "field 'imgLocationBackdrop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.street_view, "field 'streetView' and method 'onStreetViewClicked'");
    target.streetView = Utils.castView(view, R.id.street_view, "field 'streetView'", LinearLayout.class);
    viewStreetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStreetViewClicked();
      }
    });
    target.txtRevealQRCode = Utils.findRequiredViewAsType(source, R.id.textReveal, "field 'txtRevealQRCode'", TextView.class);
    target.imgQRCode = Utils.findRequiredViewAsType(source, R.id.imageQrCode, "field 'imgQRCode'", ImageView.class);
    target.linearLayoutQRCode = Utils.findRequiredViewAsType(source, R.id.linear_layout_qr_code, "field 'linearLayoutQRCode'", LinearLayout.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.textDistance, "field 'txtDistance'", TextView.class);
    target.linearLayoutDistance = Utils.findRequiredViewAsType(source, R.id.linearLayoutDistance, "field 'linearLayoutDistance'", LinearLayout.class);
    target.linearLayoutReveal = Utils.findRequiredViewAsType(source, R.id.linearLayoutReveal, "field 'linearLayoutReveal'", LinearLayout.class);
    target.linearLayoutDeal = Utils.findRequiredViewAsType(source, R.id.linearLayoutDeal, "field 'linearLayoutDeal'", LinearLayout.class);
    target.txtExpiryDate = Utils.findRequiredViewAsType(source, R.id.txtExpiryDate, "field 'txtExpiryDate'", TextView.class);
    target.txtDealDescription = Utils.findRequiredViewAsType(source, R.id.txtDealDescription, "field 'txtDealDescription'", TextView.class);
    target.recyclerViewMediaLink = Utils.findRequiredViewAsType(source, R.id.recyclerViewMediaDetails, "field 'recyclerViewMediaLink'", RecyclerView.class);
    // Back, directions and share are click targets only; no activity field holds them, so only the
    // raw view is kept.
    view = Utils.findRequiredView(source, R.id.fl_det_location_back, "method 'onClickBackButton'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.directions, "method 'onViewDirectionsClicked'");
    viewDirections = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewDirectionsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_location, "method 'onShareLocationClicked'");
    viewShareLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareLocationClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationDetailsActivity target = this.target;
    // Reading target and then clearing it makes a repeated unbind fail at once with
    // IllegalStateException instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view hierarchy, which may be gone
    // after unbind.
    target.txtTitleLocation = null;
    target.textLocationDescription = null;
    target.csrBanner = null;
    target.imgLocationBackdrop = null;
    target.streetView = null;
    target.txtRevealQRCode = null;
    target.imgQRCode = null;
    target.linearLayoutQRCode = null;
    target.txtDistance = null;
    target.linearLayoutDistance = null;
    target.linearLayoutReveal = null;
    target.linearLayoutDeal = null;
    target.txtExpiryDate = null;
    target.txtDealDescription = null;
    target.recyclerViewMediaLink = null;

    // Listeners are removed as well because each anonymous listener captures the activity through
    // the final target parameter.
    viewCsrBanner.setOnClickListener(null);
    viewCsrBanner = null;
    viewStreetView.setOnClickListener(null);
    viewStreetView = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDirections.setOnClickListener(null);
    viewDirections = null;
    viewShareLocation.setOnClickListener(null);
    viewShareLocation = null;
  }
}
