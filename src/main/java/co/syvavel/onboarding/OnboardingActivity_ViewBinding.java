/*
 * Connects OnboardingActivity to its views: the constructor finds the chip group and two buttons
 * under a root view and sets click listeners that call the activity's handlers. unbind reverses
 * this and may be called only once.
 */
package co.syvavel.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.chip.ChipGroup;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class OnboardingActivity_ViewBinding implements Unbinder {
  private OnboardingActivity target;

  private View view2131296343;

  private View view2131296364;

  @UiThread
  public OnboardingActivity_ViewBinding(OnboardingActivity target) {
    // Uses the window's decor view as root, so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of another type, before any listener is set.
    target.chipGroupElements = Utils.findRequiredViewAsType(source, R.id.chipGroupOnboarding, "field 'chipGroupElements'", ChipGroup.class);
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'clickProceedOnboarding'");
    view2131296343 = view;
    // Debouncing drops a click that comes right after a handled one, so a quick double tap runs
    // clickProceedOnboarding once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProceedOnboarding();
      }
    });
    view = Utils.findRequiredView(source, R.id.bttSkipOnboarding, "method 'clickSkipOnboarding'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkipOnboarding();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingActivity target = this.target;
    // The target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipGroupElements = null;

    // Removing the listeners keeps the buttons from holding the activity through them.
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
