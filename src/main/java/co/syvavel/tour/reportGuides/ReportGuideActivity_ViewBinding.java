/*
 * Connects ReportGuideActivity's annotated fields and handlers to its views. The constructor finds
 * each view under a root and stores it in the activity. It wires the text watcher and click
 * listeners and copies one color and one string from resources. unbind reverses this: it clears
 * the activity's view fields and detaches every listener, and it may run only once per binding.
 */
package co.syvavel.tour.reportGuides;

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

public class ReportGuideActivity_ViewBinding implements Unbinder {
  private ReportGuideActivity target;

  private View view2131296539;
  private TextWatcher view2131296539TextWatcher;
  private View view2131296351;
  private View view2131296605;

  @UiThread
  public ReportGuideActivity_ViewBinding(ReportGuideActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportGuideActivity_ViewBinding(final ReportGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is not in the
    // layout, so a field is never left null.
    view = Utils.findRequiredView(source, R.id.edtReportMessage, "field 'edtReportMessage' and method 'textChangeReasonText'");
    target.edtReportMessage = Utils.castView(view, R.id.edtReportMessage, "field 'edtReportMessage'", EditText.class);
    view2131296539 = view;
    // Only onTextChanged is forwarded, with the current text, so textChangeReasonText sees every
    // edit as it happens; the other two callbacks do nothing.
    view2131296539TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChangeReasonText(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296539TextWatcher);
    view = Utils.findRequiredView(source, R.id.btnReportGuide, "field 'btnReportGuide' and method 'clickSendReport'");
    target.btnReportGuide = Utils.castView(view, R.id.btnReportGuide, "field 'btnReportGuide'", Button.class);
    view2131296351 = view;
    // The debouncing listener ignores further clicks until a posted reset runs on the main thread,
    // so a quick double tap sends one report rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendReport();
      }
    });
    // This view is only a click target, so it is kept here for unbind but is not assigned to any
    // activity field.
    view = Utils.findRequiredView(source, R.id.fl_repor_guides_back, "method 'onClickBack'");
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The color and the string are read once at bind time; they change only if the activity is
    // bound again.
    target.yellowLandColor = ContextCompat.getColor(context, R.color.colorYellowLand);
    target.reportSuccess = res.getString(R.string.report_success);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportGuideActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call and this check then
    // fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtReportMessage = null;
    target.btnReportGuide = null;

    ((TextView) view2131296539).removeTextChangedListener(view2131296539TextWatcher);
    view2131296539TextWatcher = null;
    view2131296539 = null;
    // Clearing the listeners releases the anonymous classes that hold the activity, so the views
    // no longer keep it reachable.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
  }
}
