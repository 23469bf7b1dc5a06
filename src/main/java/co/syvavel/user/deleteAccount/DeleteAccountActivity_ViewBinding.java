/*
 * Wires DeleteAccountActivity to its layout. It looks up the confirmation field, the delete button
 * and the back view under a root, and assigns the first two to the activity's fields. It forwards
 * text changes and clicks to the activity's handlers and loads one color and three strings. unbind
 * detaches the watcher and listeners and clears the fields; a second call throws.
 */
package co.syvavel.user.deleteAccount;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
  private DeleteAccountActivity target;

  private View view2131296527;
  private TextWatcher view2131296527TextWatcher;
  private View view2131296345;
  private View view2131296601;

  @UiThread
  public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
    // With no root given, the decor view is searched, and it contains the views only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, with the field and method names in the message,
    // so a layout mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.edtConfirmDelete, "field 'edtConfirmDelete' and method 'textChangeDelete'");
    target.edtConfirmDelete = Utils.castView(view, R.id.edtConfirmDelete, "field 'edtConfirmDelete'", EditText.class);
    view2131296527 = view;
    // Forwards the full current text of each edit from onTextChanged to textChangeDelete; the
    // before and after callbacks do nothing.
    view2131296527TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChangeDelete(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296527TextWatcher);
    view = Utils.findRequiredView(source, R.id.btnDeleteAccount, "field 'btnDeleteAccount' and method 'clickDeleteAccount'");
    target.btnDeleteAccount = Utils.castView(view, R.id.btnDeleteAccount, "field 'btnDeleteAccount'", Button.class);
    view2131296345 = view;
    // Debounced, so rapid repeat taps on delete start at most one request until the listener
    // resets on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteAccount();
      }
    });
    // The back view has no activity field; it is held here only so that unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.fl_delete_account_back, "method 'onClickBackButton'");
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.yellowLandColor = ContextCompat.getColor(context, R.color.colorYellowLand);
    // The confirmation string is loaded here, before any text change or click can compare against
    // it.
    target.confirmDeleteString = res.getString(R.string.text_to_confirm_delete);
    target.errorDeleteAccountString = res.getString(R.string.error_delete_account);
    target.errorConfirmDeleteString = res.getString(R.string.error_text_confirm_delete);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and cleared before the fields are, so a repeated unbind
    // fails at the null check.
    DeleteAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtConfirmDelete = null;
    target.btnDeleteAccount = null;

    ((TextView) view2131296527).removeTextChangedListener(view2131296527TextWatcher);
    view2131296527TextWatcher = null;
    view2131296527 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
  }
}
