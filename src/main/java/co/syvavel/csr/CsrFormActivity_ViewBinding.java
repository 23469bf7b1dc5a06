/*
 * Connects the back button in a CsrFormActivity's layout to its onBackPressedCsr method, and
 * removes that link again on unbind. The one-argument constructor looks the button up under the
 * activity's window decor view. unbind may be called only once; a second call throws.
 */
package co.syvavel.csr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class CsrFormActivity_ViewBinding implements Unbinder {
  private CsrFormActivity target;

  /**
   * Kept only so that unbind can detach the click listener and drop the reference to the button.
   */
  private View view2131296597;

  @UiThread
  public CsrFormActivity_ViewBinding(CsrFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CsrFormActivity_ViewBinding(final CsrFormActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_button_csr_back, "method 'onBackPressedCsr'");
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressedCsr();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296597.setOnClickListener(null);
    view2131296597 = null;
  }
}
