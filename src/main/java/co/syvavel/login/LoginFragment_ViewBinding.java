/*
 * Binds the login fragment's email, password and login button fields to views in the given layout.
 * It wires the login button and the forgot-password text to the fragment's click handlers and
 * collects both text fields into requiredFields. The binding is created when
 * LoginFragment.onCreateView calls ButterKnife.bind. unbind clears the fragment's fields and
 * detaches both listeners, and may run only once.
 */
package co.syvavel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View viewLoginButton;

  private View viewForgotPassword;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'edtPassword'", EditText.class);
    // The login button is both a field and a click target, so it is found once as a View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.button_login, "field 'loginButton' and method 'onLoginButtonClicked'");
    target.loginButton = Utils.castView(view, R.id.button_login, "field 'loginButton'", Button.class);
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
    // The forgot-password view is a click target only, so only the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.text_view_forgot_pw, "method 'onForgotPasswordClicked'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked();
      }
    });
    // Both views are looked up again for the list, so requiredFields holds the same two instances
    // as edtEmail and edtPassword.
    target.requiredFields = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'requiredFields'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'requiredFields'", EditText.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.edtPassword = null;
    target.loginButton = null;
    target.requiredFields = null;

    // Detaching the listeners drops the fragment reference that each anonymous listener captured.
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}
