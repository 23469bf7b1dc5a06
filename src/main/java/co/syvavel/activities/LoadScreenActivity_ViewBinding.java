package co.syvavel.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class LoadScreenActivity_ViewBinding implements Unbinder {
  private LoadScreenActivity target;

  private View viewTextViewEmailLogin;

  private View viewButtonAgree;

  private View viewButtonLoginFacebook;

  private View viewTextViewEula;

  @UiThread
  public LoadScreenActivity_ViewBinding(LoadScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadScreenActivity_ViewBinding(final LoadScreenActivity target, View source) {
    this.target = target;

    View view;
    target.txtStartNow = Utils.findRequiredViewAsType(source, R.id.text_view_start, "field 'txtStartNow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_view_email_login, "field 'txtEmailLogin' and method 'onLoginWithEmailClicked'");
    target.txtEmailLogin = Utils.castView(view, R.id.text_view_email_login, "field 'txtEmailLogin'", TextView.class);
    viewTextViewEmailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWithEmailClicked();
      }
    });
    target.chkTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.check_box_terms_conditions, "field 'chkTermsAndConditions'", CheckBox.class);
    target.linearLayoutTerms = Utils.findRequiredViewAsType(source, R.id.linear_layout_terms, "field 'linearLayoutTerms'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_agree, "field 'btnAgree' and method 'onAgreeButtonClicked'");
    target.btnAgree = Utils.castView(view, R.id.button_agree, "field 'btnAgree'", Button.class);
    viewButtonAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_facebook, "method 'onLoginButtonClicked'");
    viewButtonLoginFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_eula, "method 'onEulaTextClicked'");
    viewTextViewEula = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEulaTextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtStartNow = null;
    target.txtEmailLogin = null;
    target.chkTermsAndConditions = null;
    target.linearLayoutTerms = null;
    target.btnAgree = null;

    viewTextViewEmailLogin.setOnClickListener(null);
    viewTextViewEmailLogin = null;
    viewButtonAgree.setOnClickListener(null);
    viewButtonAgree = null;
    viewButtonLoginFacebook.setOnClickListener(null);
    viewButtonLoginFacebook = null;
    viewTextViewEula.setOnClickListener(null);
    viewTextViewEula = null;
  }
}
