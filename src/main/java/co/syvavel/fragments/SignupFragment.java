/*
 * Sign-up form bound by ButterKnife. onAttach captures the host activity, which must implement
 * OnRegistrationResult. The signup button runs validateForm, builds a User from the fields and
 * registers it in RegisterUser off the main thread, keeping the button disabled until the answer
 * arrives. The outcome always goes to the host, and the form is cleared only on success.
 */
package co.syvavel.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.entities.User;
import co.syvavel.interfaces.OnRegistrationResult;
import co.syvavel.resources.UserResource;
import co.syvavel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sign-up tab: registers a new e-mail account and reports the result to the host activity.
 */
public class SignupFragment extends Fragment {

    @BindView(R.id.edit_text_email)
    EditText edtEmail;
    @BindView(R.id.edit_text_password)
    EditText edtPassword;
    @BindView(R.id.edit_text_confirm_password)
    EditText edtConfirmPassword;
    @BindView(R.id.edit_text_first_name)
    EditText edtFirstName;
    @BindView(R.id.edit_text_last_name)
    EditText edtLastName;
    @BindView(R.id.edit_text_country)
    EditText edtCountry;
    @BindView(R.id.edit_text_paypal_email)
    EditText edtPaypalEmail;
    @BindView(R.id.button_signup)
    Button signupButton;
    @BindView(R.id.linear_layout_signup)
    LinearLayout signupLinearLayout;

    /**
     * Email, password, confirm password and first name; last name, country and PayPal e-mail may
     * stay blank.
     */
    @BindViews({R.id.edit_text_email, R.id.edit_text_password, R.id.edit_text_confirm_password, R.id.edit_text_first_name})
    List<EditText> requiredFields;

    private OnRegistrationResult listener;

    public static SignupFragment newInstance() {
        return new SignupFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnRegistrationResult.
        listener = (OnRegistrationResult) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_signup, container, false);
        // Must run before any field or OnClick handler is used; it fills the fields above from
        // this layout.
        ButterKnife.bind(this, layout);
        return layout;
    }

    @OnClick(R.id.edit_text_country)
    public void onCountryFieldClicked() {
        // Names are built fresh on each tap, and the dialog index points into the same array, so
        // which maps straight to the chosen name.
        final String[] countries = getCountryNames();
        new AlertDialog.Builder(requireActivity())
                .setItems(countries, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtCountry.setText(countries[which]);
                        // Removes any error mark left on the field.
                        edtCountry.setError(null);
                    }
                })
                .show();
    }

    @OnClick(R.id.button_signup)
    public void onSignupButtonClicked() {
        if (validateForm()) {
            User user = new User();
            user.setUserEmail(edtEmail.getText().toString().trim());
            // The password is not trimmed, so leading or trailing spaces are part of it.
            user.setPassword(edtPassword.getText().toString());
            user.setFirstName(edtFirstName.getText().toString().trim());
            user.setLastName(edtLastName.getText().toString().trim());
            user.setCountry(edtCountry.getText().toString());
            user.setPaypalEmail(edtPaypalEmail.getText().toString().trim());

            // Disabled so repeated taps can't send the same registration twice; onPostExecute
            // enables it again.
            signupButton.setEnabled(false);
            new RegisterUser().execute(user);
        }
    }

    /**
     * Required fields must not be blank, both e-mails must be well formed (the PayPal one only
     * when given) and the two passwords must match.
     */
    private boolean validateForm() {
        boolean pass = true;

        // Every blank field gets its error in one pass instead of stopping at the first.
        for (EditText editText : requiredFields) {
            if (editText.getText().toString().trim().equals("")) {
                editText.setError(getString(R.string.label_field_required));
                pass = false;
            }
        }
        // Returns before the format checks, so a blank e-mail shows only the required message.
        if (!pass) {
            return false;
        }

        if (!StringUtils.regexValidation("email", edtEmail.getText().toString().trim())) {
            edtEmail.setError(getString(R.string.email_format_error));
            pass = false;
        }
        String paypalEmail = edtPaypalEmail.getText().toString().trim();
        if (paypalEmail.length() > 0 && !StringUtils.regexValidation("email", paypalEmail)) {
            edtPaypalEmail.setError(getString(R.string.email_format_error));
            pass = false;
        }
        // Compared exactly and untrimmed, so "abc" and "abc " count as different.
        if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            edtConfirmPassword.setError("Passwords do not match");
            pass = false;
        }
        return pass;
    }

    private String[] getCountryNames() {
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // An empty language with a country code gives the country's name in the device's
            // language, so sorting orders these shown names, not the codes.
            names.add(new Locale("", code).getDisplayCountry());
        }
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    private void clearForm() {
        edtEmail.setText("");
        edtPassword.setText("");
        edtConfirmPassword.setText("");
        edtFirstName.setText("");
        edtLastName.setText("");
        edtCountry.setText("");
        edtPaypalEmail.setText("");
    }

    private class RegisterUser extends AsyncTask<User, Void, Boolean> {

        @Override
        protected Boolean doInBackground(User... users) {
            return new UserResource().registerWithEmail(users[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips all view work when the fragment was removed while the request ran; in that
            // case the host gets no result.
            if (!isAdded()) {
                return;
            }
            signupButton.setEnabled(true);
            // A null result counts as failure, so the form keeps its input for another try.
            if (result != null && result) {
                clearForm();
            }
            // Passes the Boolean unchanged, so the host may receive null.
            listener.onRegistrationResult(result);
        }
    }
}
