/*
 * Connects OnboardingFavouriteActivity to its views: it fills the five EditText fields and sets
 * click listeners on the continue and skip buttons that call the activity's handlers. unbind
 * clears the fields and listeners and may be called only once.
 */
package co.syvavel.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class OnboardingFavouriteActivity_ViewBinding implements Unbinder {
  private OnboardingFavouriteActivity target;

  private View view2131296360;

  private View view2131296365;

  @UiThread
  public OnboardingFavouriteActivity_ViewBinding(OnboardingFavouriteActivity target) {
    // The window's decor view is the root, so every lookup below searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnboardingFavouriteActivity_ViewBinding(final OnboardingFavouriteActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or is not an EditText. Because the fields come
    // first, a missing field stops binding before any listener is set.
    target.edtFavouriteRestaurant = Utils.findRequiredViewAsType(source, R.id.edit_favourite_restaurant, "field 'edtFavouriteRestaurant'", EditText.class);
    target.edtFavouriteMovie = Utils.findRequiredViewAsType(source, R.id.edit_favourite_movie, "field 'edtFavouriteMovie'", EditText.class);
    target.edtFavouriteActor = Utils.findRequiredViewAsType(source, R.id.edit_favourite_actor, "field 'edtFavouriteActor'", EditText.class);
    target.edtFavouriteArtist = Utils.findRequiredViewAsType(source, R.id.edit_favourite_artist, "field 'edtFavouriteArtist'", EditText.class);
    target.edtFavouriteBand = Utils.findRequiredViewAsType(source, R.id.edit_favourite_band, "field 'edtFavouriteBand'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bttContinueFavourite, "method 'clickContinueFavourite'");
    view2131296360 = view;
    // Debouncing drops a click that comes right after a handled one, so a double tap does not
    // start the final screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContinueFavourite();
      }
    });
    view = Utils.findRequiredView(source, R.id.bttSkipOnboardingFavourite, "method 'clickSkipFavourite'");
    view2131296365 = view;
    // Same debouncing applies to the skip button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkipFavourite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingFavouriteActivity target = this.target;
    // A second unbind throws, because the target is cleared just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to these views after unbind.
    target.edtFavouriteRestaurant = null;
    target.edtFavouriteMovie = null;
    target.edtFavouriteActor = null;
    target.edtFavouriteArtist = null;
    target.edtFavouriteBand = null;

    // Removing listeners stops the buttons from reaching the activity through them.
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
  }
}
