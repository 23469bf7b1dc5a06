/*
 * Binds the views of a signup layout to fields of a SignupFragment, wires two click handlers, and
 * undoes all of it on unbind. The constructor looks up each view by id in the given root view and
 * casts it to the type of its field. It keeps the clickable country field and the signup button in
 * fields of this object so that unbind can later detach their listeners. unbind may run only once,
 * because it clears target and a second call finds it null.
 */
package co.syvavel.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class SignupFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private SignupFragment target;

  private View viewEditTextCountry;

  private View viewButtonSignup;

  @UiThread
  public SignupFragment_ViewBinding(final SignupFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if source lacks the id, so the layout
    // must contain every id used below.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'edtPassword'", EditText.class);
    target.edtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_confirm_password, "field 'edtConfirmPassword'", EditText.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edit_text_first_name, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edit_text_last_name, "field 'edtLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_text_country, "field 'edtCountry' and method 'onCountryFieldClicked'");
    target.edtCountry = Utils.castView(view, R.id.edit_text_country, "field 'edtCountry'", EditText.class);
    // Kept so unbind can remove the click listener from the same view that the field pointed to.
    viewEditTextCountry = view;
    // The anonymous listener captures target, so the view holds the fragment until unbind clears
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryFieldClicked();
      }
    });
    target.edtPaypalEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_paypal_email, "field 'edtPaypalEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_signup, "field 'signupButton' and method 'onSignupButtonClicked'");
    target.signupButton = Utils.castView(view, R.id.button_signup, "field 'signupButton'", Button.class);
    viewButtonSignup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupButtonClicked();
      }
    });
    target.signupLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_signup, "field 'signupLinearLayout'", LinearLayout.class);
    // These are the same four EditText views already bound to edtEmail through edtFirstName, in
    // that order; last name, country and PayPal email are not in the list.
    target.requiredFields = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'requiredFields'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'requiredFields'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edit_text_confirm_password, "field 'requiredFields'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edit_text_first_name, "field 'requiredFields'", EditText.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails at the guard above instead of
    // running the clean-up again.
    this.target = null;

    target.edtEmail = null;
    target.edtPassword = null;
    target.edtConfirmPassword = null;
    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtCountry = null;
    target.edtPaypalEmail = null;
    target.signupButton = null;
    target.signupLinearLayout = null;
    target.requiredFields = null;

    // Removing the listeners drops the views' references to the fragment, which were held through
    // the anonymous listeners.
    viewEditTextCountry.setOnClickListener(null);
    viewEditTextCountry = null;
    viewButtonSignup.setOnClickListener(null);
    viewButtonSignup = null;
  }
}
