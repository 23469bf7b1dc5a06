/*
 * Connects OnboardingFinalActivity's finish button to clickFinishOnboarding through a click
 * listener, and unbind removes it. unbind may be called only once.
 */
package co.syvavel.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class OnboardingFinalActivity_ViewBinding implements Unbinder {
  private OnboardingFinalActivity target;

  private View view2131296362;

  @UiThread
  public OnboardingFinalActivity_ViewBinding(OnboardingFinalActivity target) {
    // The decor view is the root, so the button is searched for in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnboardingFinalActivity_ViewBinding(final OnboardingFinalActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the button, so a layout without it fails here.
    view = Utils.findRequiredView(source, R.id.bttFinishOnboarding, "method 'clickFinishOnboarding'");
    view2131296362 = view;
    // Debouncing drops a quick second tap, so the flag is written once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinishOnboarding();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checks the field directly, without a local copy, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener leaves the button holding no reference to the activity through it.
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}
