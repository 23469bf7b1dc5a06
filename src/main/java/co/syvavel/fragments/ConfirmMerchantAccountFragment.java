/*
 * Shows a dialog prefilled with the PayPal email of the User passed under the "user" argument, and
 * reports the outcome to the activity of the fragment tagged "TOUR" through
 * OnPaymentAccountConfirmed. Saving an unchanged address confirms at once. An edited address is
 * written into the User and sent by backgroundSaveUser, whose result chooses between confirm and
 * reject.
 */
package co.syvavel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.User;
import co.syvavel.resources.UserResource;

public class ConfirmMerchantAccountFragment extends DialogFragment {

    /**
     * Implemented by the host activity, which gets exactly one of these calls per save click.
     */
    public interface OnPaymentAccountConfirmed {
        void onAccountConfirmed();
        void onAccountRejected();
    }

    private AlertDialog dialog;
    private Activity callingActivity;

    private TextView edtPaypalAccount;
    private Button btnSave;

    private User user;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Needs a fragment tagged "TOUR" in the same manager, and its activity must implement
        // OnPaymentAccountConfirmed, because both click paths cast it.
        callingActivity = getFragmentManager().findFragmentByTag("TOUR").getActivity();

        View view = inflater.inflate(R.layout.dialog_paypal_confirm, null);

        user = (User) getArguments().getSerializable("user");

        edtPaypalAccount = view.findViewById(R.id.edtEmailPayPal);
        edtPaypalAccount.setText(user.getPaypalEmail());
        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // compareTo returning 0 means the text is unchanged, so no network save is made.
                if (edtPaypalAccount.getText().toString().compareTo(user.getPaypalEmail()) == 0) {
                    ((OnPaymentAccountConfirmed) callingActivity).onAccountConfirmed();
                } else {
                    // The User is changed before the background save so that updateUser sends the
                    // new address.
                    user.setPaypalEmail(edtPaypalAccount.getText().toString());
                    new backgroundSaveUser().execute();
                }
            }
        });

        dialog.setView(view);
        dialog.show();

        return dialog;
    }

    public class backgroundSaveUser extends AsyncTask<Void, Void, User> {

        @Override
        protected User doInBackground(Void... params) {
            // Runs off the UI thread and sends the fragment's own User instance.
            return new UserResource().updateUser(ConfirmMerchantAccountFragment.this.user);
        }

        @Override
        protected void onPostExecute(User user) {
            // A null result from updateUser counts as a failed save and is reported as a
            // rejection.
            if (user != null) {
                ((OnPaymentAccountConfirmed) callingActivity).onAccountConfirmed();
            } else {
                ((OnPaymentAccountConfirmed) callingActivity).onAccountRejected();
            }
        }
    }
}
