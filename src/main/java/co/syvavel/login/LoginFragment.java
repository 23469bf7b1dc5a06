/*
 * Shows the email and password form, sends the pair to LoginViewModel and reacts to the
 * Response<User> arriving on its login LiveData. A click disables the inputs and checks that both
 * fields are non-blank. It then either hands the credentials to the view model or re-enables the
 * form. Every outcome other than success re-enables the form and shows a toast. On success the
 * user is stored in the Land application object, their tours load in the background and the
 * credentials are saved to default shared preferences. MainContainerActivity then starts with any
 * media url or tour from the launching intent, and the hosting activity finishes.
 */
package co.syvavel.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.PasswordRecoveryActivity;
import co.syvavel.asynctasks.GetAllUserTours;
import co.syvavel.entities.Land;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.main.MainContainerActivity;

import java.util.List;

public class LoginFragment extends Fragment {


    /**
     * Shared-preference keys under which rememberUser stores the entered credentials.
     */
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_EMAIL = "email";

    @BindView(R.id.edit_text_email)
    EditText edtEmail;
    @BindView(R.id.edit_text_password)
    EditText edtPassword;
    @BindView(R.id.button_login)
    Button loginButton;

    /**
     * The same two views as edtEmail and edtPassword, listed so validateForm can check both in one
     * loop.
     */
    @BindViews({R.id.edit_text_email, R.id.edit_text_password})
    List<EditText> requiredFields;

    /**
     * Application object; holds the logged-in user after a successful login and is the context for
     * preferences.
     */
    private Land land;
    private LoginViewModel viewModel;
    /**
     * The hosting activity's launch intent, captured in onCreate so successfulLogin can forward
     * its extras.
     */
    private Intent intent;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application class is Land; the cast throws ClassCastException otherwise.
        land = (Land) getActivity().getApplication();
        intent = requireActivity().getIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, layout);

        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model and its login LiveData survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        viewModel.login.observe(this, new Observer<Response<User>>() {
            @Override
            public void onChanged(Response<User> userResponse) {

                // A null response, such as the one loginUser posts when the request fails, falls
                // to the else branch and shows the generic login error.
                if (userResponse != null && userResponse.getStatus() != null) {
                    switch (userResponse.getStatus()) {
                        case "100": //User exists, but not active
                            enableFields();
                            Toast
                                    .makeText(requireActivity().getApplicationContext(),
                                            getResources().getText(R.string.account_not_active),
                                            Toast.LENGTH_LONG)
                                    .show();
                            break;
                        case "200": //User not found, invalid credentials
                            enableFields();
                            Toast
                                    .makeText(requireActivity().getApplicationContext(),
                                            getResources().getText(R.string.invalid_login),
                                            Toast.LENGTH_LONG)
                                    .show();
                            break;
                        case "OK": //Success
                            // Takes the first user of the response collection, so a success
                            // response must carry at least one user.
                            land.setUser(userResponse.getResponseCollection().get(0));
                            // Tours load asynchronously for the stored user's uid and are not
                            // awaited before the next screen opens.
                            new GetAllUserTours(land).execute(land.getCurrentUser().getUid());
                            // rememberUser reads the text fields, so it runs before the hosting
                            // activity is finished.
                            rememberUser();
                            successfulLogin();
                            // Finishing the hosting activity removes the login screen from the
                            // back stack once the main container has been started.
                            requireActivity().finish();
                            break;
                        default:
                            enableFields();
                            Toast
                                    .makeText(requireActivity().getApplicationContext(), getResources().getText(R.string.login_error), Toast.LENGTH_LONG)
                                    .show();
                            break;
                    }
                } else {
                    enableFields();
                    Toast
                            .makeText(requireActivity().getApplicationContext(), getResources().getText(R.string.login_error), Toast.LENGTH_LONG)
                            .show();

                }


            }
        });
    }

    @OnClick(R.id.button_login)
    public void onLoginButtonClicked() {
        // Disabling first stops the user from editing or resubmitting while validation and the
        // request run; every failure path turns the fields back on.
        disableFields();

        if (validateForm()) {
            // Untyped Pair with the email first and the password second, both taken as typed
            // without trimming.
            Pair pair = new Pair(edtEmail.getText().toString(), edtPassword.getText().toString());
            viewModel.setUser(pair);
        } else {
            enableFields();
        }
    }

    @OnClick(R.id.text_view_forgot_pw)
    public void onForgotPasswordClicked() {
        // Opens password recovery without changing the form state or any login state.
        Intent intent = new Intent(getActivity(), PasswordRecoveryActivity.class);
        startActivity(intent);
    }

    private void disableFields(){
        edtEmail.setEnabled(false);
        edtPassword.setEnabled(false);
        loginButton.setEnabled(false);
    }

    private void enableFields(){
        edtEmail.setEnabled(true);
        edtPassword.setEnabled(true);
        loginButton.setEnabled(true);
    }

    /**
     * Checks that none of the required fields is empty,
     * marking every empty one with an error message
     * @return true if all required fields are filled in
     */
    private boolean validateForm() {
        // Counts every blank field instead of stopping at the first, so each one gets its own
        // error marker. For example, an email of two spaces and an empty password give numErrors 2
        // and a result of false.
        int numErrors = 0;
        boolean pass = false;


        for (EditText editText : requiredFields) {

            // Trimming makes whitespace-only input count as empty, although the untrimmed text is
            // what gets submitted.
            if (editText.getText().toString().trim().equals("")) {
                editText.setError(getString(R.string.label_field_required));
                ++numErrors;
            }
        }

        if (numErrors == 0) {
            pass = true;
        }


        return pass;
    }

    /**
     * Opens the main container, passing on a media url or a tour
     * if one was sent with the launching intent
     */
    private void successfulLogin() {

        // The MEDIA_URL extra is itself a Parcelable Intent. It is checked first, so it takes
        // precedence when TOUR_TO_DISPLAY is also present.
        if(intent.getParcelableExtra("MEDIA_URL") != null) {
            Intent mediaIntent = intent.getParcelableExtra("MEDIA_URL");
            Intent containerIntent = new Intent(getActivity(), MainContainerActivity.class);
            containerIntent.putExtra("MEDIA_URL", mediaIntent);
            startActivity(containerIntent);
        }else if(intent.getSerializableExtra("TOUR_TO_DISPLAY") != null){
            Tour tour = (Tour)intent.getSerializableExtra("TOUR_TO_DISPLAY");
            Intent containerIntent = new Intent(getActivity(), MainContainerActivity.class);
            if(tour != null){
                containerIntent.putExtra("TOUR_TO_DISPLAY",tour);
            }
            startActivity(containerIntent);
        } else {
            // With neither extra present, the main container opens with no payload.
            Intent containerIntent = new Intent(getActivity(), MainContainerActivity.class);
            startActivity(containerIntent);
        }

    }

    private void rememberUser() {
        // Stores the entered email and password under PREF_EMAIL and PREF_PASSWORD. commit writes
        // synchronously on the calling thread, so the write has finished before successfulLogin
        // runs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(land);
        prefs.edit().putString(PREF_EMAIL, edtEmail.getText().toString()).putString(PREF_PASSWORD, edtPassword.getText().toString()).commit();
    }

}
