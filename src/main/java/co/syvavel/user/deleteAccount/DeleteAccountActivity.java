/*
 * Deletes the signed-in user's account once the user types a confirmation word. Typing enables the
 * delete button only when the text matches the confirmation string. A click then passes the user
 * id to the view model. Its boolean result either ends the Facebook session and opens the load
 * screen, or shows an error toast.
 */
package co.syvavel.user.deleteAccount;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.syvavel.R;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.User;

import com.facebook.login.LoginManager;

public class DeleteAccountActivity extends BaseActivity {

    @BindColor(R.color.colorYellowLand) int yellowLandColor;

    @BindString(R.string.text_to_confirm_delete) String confirmDeleteString;
    @BindString(R.string.error_delete_account) String errorDeleteAccountString;
    @BindString(R.string.error_text_confirm_delete) String errorConfirmDeleteString;

    @BindView(R.id.edtConfirmDelete) EditText edtConfirmDelete;
    @BindView(R.id.btnDeleteAccount) Button btnDeleteAccount;

    // MVVM
    private DeleteAccountViewModel deleteAccountViewModel;

    // Clase global
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        // Necesario para que funcione butterknife
        ButterKnife.bind(this);

        user = ((Land)getApplication()).getCurrentUser();

        // Scoped to this activity through ViewModelProviders, so a rotation keeps the same view
        // model and its pending result instead of making a new one.
        deleteAccountViewModel = ViewModelProviders.of(this).get(DeleteAccountViewModel.class);

        setupObservers();
    }

    // Cerrando la sesión con Facebook
    private void returnToLogin(){
        LoginManager.getInstance().logOut();

        Intent intent = new Intent(this, LoadScreenActivity.class);
        startActivity(intent);
    }

    // Observador de ViewModel
    private void setupObservers() {
        deleteAccountViewModel.deleteAccount.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // A null result is treated like false and shows the error toast.
                if(success != null && success) {
                    // The result is set before finish so that the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK);

                    // finish only schedules the close, so returnToLogin can still start the load
                    // screen from this activity afterwards.
                    finish();
                    returnToLogin();
                }else{
                    Toast.makeText(DeleteAccountActivity.this, errorDeleteAccountString, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Click de eliminar cuenta
    @OnClick(R.id.btnDeleteAccount)
    public void clickDeleteAccount(){
        // This local shadows the bound field of the same name, which is reached through this. The
        // input is trimmed and upper-cased first, so "  abc " becomes "ABC" before the comparison.
        String confirmDeleteString = edtConfirmDelete.getText().toString().trim().toUpperCase();

        if(confirmDeleteString.equals(this.confirmDeleteString)){
            deleteAccountViewModel.setUserId(user.getUid());
        }else{
            Toast.makeText(this, this.errorConfirmDeleteString, Toast.LENGTH_SHORT).show();
        }
    }

    // Cambio de texto escrito
    @OnTextChanged(value = R.id.edtConfirmDelete, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void textChangeDelete(CharSequence text){
        // An exact, case-sensitive match with no trimming: with extra spaces or a different case
        // the button stays disabled, even though the click handler would trim and upper-case them.
        if(text.toString().equals(confirmDeleteString)){
            btnDeleteAccount.setEnabled(true);
        }else{
            btnDeleteAccount.setEnabled(false);
        }
    }

    // Acción flecha regreso
    @OnClick(R.id.fl_delete_account_back)
    public void onClickBackButton(){
        // Closes without setting a result, so the caller gets the default RESULT_CANCELED.
        finish();
    }

}
