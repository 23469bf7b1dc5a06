/*
 * Connects NewPasswordDialog's two password fields and its save button to the inflated layout. The
 * constructor looks up the views and routes button clicks to onSavePasswordPressed, and unbind
 * clears those references.
 */
package co.syvavel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class NewPasswordDialog_ViewBinding implements Unbinder {
  private NewPasswordDialog target;

  private View viewNewPwButton;

  @UiThread
  public NewPasswordDialog_ViewBinding(final NewPasswordDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_new_password, "field 'edtNewPassword'", EditText.class);
    target.edtPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.edit_text_new_confirmation, "field 'edtPasswordConfirmation'", EditText.class);
    view = Utils.findRequiredView(source, R.id.new_pw_button, "method 'onSavePasswordPressed'");
    viewNewPwButton = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSavePasswordPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPasswordDialog target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtNewPassword = null;
    target.edtPasswordConfirmation = null;

    // The click listener refers to target, so it is removed to let the dialog be released.
    viewNewPwButton.setOnClickListener(null);
    viewNewPwButton = null;
  }
}
