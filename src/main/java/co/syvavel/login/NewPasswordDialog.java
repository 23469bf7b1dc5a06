/*
 * Full-width dialog that asks for a new password twice and, when both entries match, sends it
 * through LoginViewModel with the user id from the fragment arguments. The view model's
 * updateUserPassword output is observed from onCreate. A response with status OK closes the dialog
 * and opens LoginActivity. Entries that differ do nothing and show no message.
 */
package co.syvavel.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.LoginActivity;
import co.syvavel.entities.Response;

public class NewPasswordDialog  extends DialogFragment {

    //entities
    private String userId;

    //vars
    private LoginViewModel viewModel;
    @BindView(R.id.edit_text_new_password) EditText edtNewPassword;
    @BindView(R.id.edit_text_new_confirmation) EditText edtPasswordConfirmation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the fullscreen theme; onStart then pins the window to the top and sets its
        // width.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullscreenTheme);

        if(getArguments() != null){
            // The id is read as a Serializable under "userId" and stored in its string form.
            userId = getArguments().getSerializable("userId").toString();
        }

        // The view model is scoped to this dialog, so it is separate from any LoginViewModel the
        // hosting activity holds, and the password request and its result stay within the dialog.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        viewModel.updateUserPassword.observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // The status is compared without case, so "ok" also counts. Any other status, or a
                // null response, leaves the dialog open.
                if(response != null && response.getStatus().equalsIgnoreCase("OK")){
                    //hide dialog
                    dismiss();
                    //go to login
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The display width in pixels is read from the activity and becomes the dialog window's
        // width below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.TOP);

        params.width = displaymetrics.widthPixels;

        window.setAttributes(params);
        // Set after the attributes, this replaces the window background with the platform's light
        // colour.
        window.setBackgroundDrawableResource(android.R.color.background_light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_new_password, container, false);
        ButterKnife.bind(this, viewLayout);
        return viewLayout;
    }

    @OnClick(R.id.new_pw_button)
    public void onSavePasswordPressed(){
        //check that both passwords match
        if(edtNewPassword != null && edtPasswordConfirmation != null){
            // The comparison is exact and case sensitive. Two empty fields count as a match and
            // are sent.
            if(edtNewPassword.getText().toString().equals(edtPasswordConfirmation.getText().toString())){
                //update password
                viewModel.setUpdatedPassword(userId, edtNewPassword.getText().toString());
            }
        }
    }

}
