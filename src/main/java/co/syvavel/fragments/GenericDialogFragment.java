/*
 * Provides a reusable centered alert with a message, a confirm button and an optional cancel
 * button, all configured through setters before the view is built. The setters only store values
 * that onCreateView reads once. Clicks are forwarded to the registered OnClickListener callbacks,
 * and the fragment does not dismiss itself.
 */
package co.syvavel.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.syvavel.R;

public class GenericDialogFragment extends android.app.DialogFragment {

    /**
     * A callback with no arguments, used for both buttons.
     */
    public interface OnClickListener {
        void onClick();
    }

    public interface OnCreateTransaction {
        void onTransactionCreated(String message);
    }

    private Button btnConfirm;
    private Button btnCancel;
    private TextView txtMessage;
    /**
     * Defaults: an empty message, "Ok" on confirm, and an empty cancel label, which hides the
     * cancel button.
     */
    private String message = "";
    private String confirmLabel = "Ok";
    private String cancelLabel = "";

    /**
     * Confirm is always visible and wired, so this listener must be set before the user can tap
     * it.
     */
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;

    private String action;

    private static int UPDATE_PROFILE_CODE = 100;

    /**
     * Like the other setters, this has effect only if it is called before onCreateView, since the
     * view is not refreshed later.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmLabel(String confirmLabel) {
        this.confirmLabel = confirmLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public void setOnClickConfirm(OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnClickCancel(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show() tag is stored, but the building of the view does not depend on it.
        action = getTag();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only after the dialog starts, so centering and the transparent
        // background are applied here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert, null);

        txtMessage = view.findViewById(R.id.text_view_message);
        btnConfirm = view.findViewById(R.id.button_confirm);
        btnCancel = view.findViewById(R.id.button_cancel);

        txtMessage.setText(this.message);

        // Only an empty cancel label hides the button. Any non-empty text shows it, and
        // setOnClickCancel must then have been called before the button is clicked.
        if (!this.cancelLabel.equalsIgnoreCase("")) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(this.cancelLabel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelListener.onClick();
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // The confirm label falls back to "Ok" when setConfirmLabel was never called.
        btnConfirm.setText(this.confirmLabel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the callback, so the listener must dismiss it if
                // that is wanted.
                confirmListener.onClick();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
