/*
 * Connects the fragment's annotated fields and click handlers to views in an inflated layout. The
 * constructor finds each required view by id, assigns txtViewOnStreetview and csrBanner, and
 * attaches click listeners that call the matching fragment methods. Each view is kept in a field
 * so that unbind can detach its listener, and unbind may run only once, after which the fragment's
 * two bound fields are null.
 */
package co.syvavel.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;
import co.syvavel.common.customviews.CSRBanner;

public class LocationDataFragmentPage_ViewBinding implements Unbinder {
  /**
   * The page being bound; null after unbind, which is how a second unbind is detected.
   */
  private LocationDataFragmentPage target;

  private View viewFabLocationDetails;

  private View viewCsrBanner;

  private View viewShareLocation;

  private View viewBackdrop;

  private View viewTitleBar;

  private View viewDirections;

  private View viewStreetView;

  @UiThread
  public LocationDataFragmentPage_ViewBinding(final LocationDataFragmentPage target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, with a message naming the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.text_view_street_view, "field 'txtViewOnStreetview' and method 'onStreetViewClicked'");
    target.txtViewOnStreetview = Utils.castView(view, R.id.text_view_street_view, "field 'txtViewOnStreetview'", TextView.class);
    viewStreetView = view;
    // The debouncing listener drops rapid repeated clicks before forwarding to the fragment
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStreetViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csrBanner, "field 'csrBanner' and method 'onCsrBanerClicked'");
    target.csrBanner = Utils.castView(view, R.id.csrBanner, "field 'csrBanner'", CSRBanner.class);
    viewCsrBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCsrBanerClicked();
      }
    });
    // The views from here on have no fragment field; they are kept only so that unbind can clear
    // their listeners.
    view = Utils.findRequiredView(source, R.id.fab_location_details, "method 'onFabButtonClicked'");
    viewFabLocationDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFabButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout_title, "method 'onTitleBarClicked'");
    viewTitleBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTitleBarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_layout_backdrop, "method 'onBackdropClicked'");
    viewBackdrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackdropClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_directions, "method 'onViewDirectionsClicked'");
    viewDirections = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewDirectionsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_share_location, "method 'onShareLocationClicked'");
    viewShareLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShareLocationClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationDataFragmentPage target = this.target;
    // A second call throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two fields the constructor assigned are cleared on the fragment.
    target.txtViewOnStreetview = null;
    target.csrBanner = null;

    viewStreetView.setOnClickListener(null);
    viewStreetView = null;
    viewCsrBanner.setOnClickListener(null);
    viewCsrBanner = null;
    viewFabLocationDetails.setOnClickListener(null);
    viewFabLocationDetails = null;
    viewTitleBar.setOnClickListener(null);
    viewTitleBar = null;
    viewBackdrop.setOnClickListener(null);
    viewBackdrop = null;
    viewDirections.setOnClickListener(null);
    viewDirections = null;
    viewShareLocation.setOnClickListener(null);
    viewShareLocation = null;
  }
}
