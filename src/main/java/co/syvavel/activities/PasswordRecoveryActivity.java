/*
 * Collects an e-mail address, checks it on the device, and hands it to the activity's
 * LoginViewModel, whose recoverPassword LiveData carries the server's answer back. The observer is
 * registered before the button can set an address, so every answer reaches it. A status of "OK",
 * in any letter case, shows the success toast and closes the screen. Anything else, including a
 * null response or status, shows the failure toast and keeps the screen open for another try.
 */
package co.syvavel.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Response;
import co.syvavel.login.LoginViewModel;
import co.syvavel.utils.StringUtils;

/**
 * Asks the server to e-mail a password recovery link. The link opens LoadScreenActivity, which
 * shows NewPasswordDialog.
 */
public class PasswordRecoveryActivity extends BaseActivity {

    private EditText edtRecoveryEmail;
    private LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);

        edtRecoveryEmail = findViewById(R.id.edit_text_recovery_email);
        Button btnRecoverPassword = findViewById(R.id.button_recover_password);

        // ViewModelProviders.of(this) ties the view model to this activity, so it survives
        // rotation, and the observer below follows the activity's lifecycle.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        viewModel.recoverPassword.observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("OK")) {
                    Toast.makeText(PasswordRecoveryActivity.this, "Check your e-mail for a link to reset your password.", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(PasswordRecoveryActivity.this, "No recovery e-mail could be sent to this address.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnRecoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an address typed with trailing spaces still passes and an entry of
                // only blanks counts as empty.
                String email = edtRecoveryEmail.getText().toString().trim();
                // Emptiness is checked first, so a blank field shows "required" and not a format
                // error.
                if (email.equals("")) {
                    edtRecoveryEmail.setError(getString(R.string.label_field_required));
                } else if (!StringUtils.regexValidation("email", email)) {
                    edtRecoveryEmail.setError(getString(R.string.email_format_error));
                } else {
                    // Only a non-empty, well-formed address reaches the view model; the answer
                    // arrives through the observer registered above.
                    viewModel.setRecoveryEmail(email);
                }
            }
        });

        findViewById(R.id.fl_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
