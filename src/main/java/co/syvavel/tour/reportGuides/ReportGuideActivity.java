/*
 * Lets the signed-in user send a written report about a tour's guide, then returns to the main
 * screen once the server accepts it. onCreate reads the tour from the launching intent and the
 * user from the application, binds the views, then observes the view model. Typing enables the
 * send button once the message is long enough. A click passes the tour, user and message to the
 * view model, and its boolean result drives a confirmation dialog. The toolbar home arrow hands
 * the tour back to the caller, while the on-screen back view just closes.
 */
package co.syvavel.tour.reportGuides;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.main.MainContainerActivity;

public class ReportGuideActivity extends BaseActivity {

    //Butter knife
    @BindView(R.id.edtReportMessage) EditText edtReportMessage;
    @BindView(R.id.btnReportGuide) Button btnReportGuide;

    @BindString(R.string.report_success) String reportSuccess;

    @BindColor(R.color.colorYellowLand) int yellowLandColor;

    // Constantes
    private static final int COUNTER_ACTIVE_REPORT = 5;
    /**
     * Intent extra key under which the caller passes the Serializable tour; if it is absent, the
     * tour stays null.
     */
    private static String REPORT_TOUR_TAG = "TOUR_TO_REPORT";
    /**
     * Extra key under which the tour is handed back to the caller when the toolbar home arrow is
     * used.
     */
    private static String DISPLAY_TOUR_TAG = "TOUR_TO_DISPLAY";

    // MVVM
    private ReportGuideViewModel reportGuideViewModel;

    // Varibles globales clases
    private Tour tour;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before binding, because the binder searches the window for every
        // bound view and fails when one is missing.
        setContentView(R.layout.activity_report_guide);

        if(getIntent().getSerializableExtra(REPORT_TOUR_TAG) != null) {
            tour = (Tour) getIntent().getSerializableExtra(REPORT_TOUR_TAG);
        }

        reportGuideViewModel = new ReportGuideViewModel();

        // The application object is cast to Land to read the signed-in user, who supplies the
        // report's user id, name and email.
        user = ((Land) getApplication()).getCurrentUser();

        // Set butter knife View
        ButterKnife.bind(this);

        setupObservers();
    }

    // Observadores reactivos
    private void setupObservers() {
        reportGuideViewModel.reportGuide.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // Only a true result opens the dialog; false leaves the screen as it is, with the
                // message still in place.
                if(success){
                    // The dialog cannot be cancelled, so its OK button is the only way out: it
                    // opens the main container and finishes this activity.
                    new AlertDialog.Builder(ReportGuideActivity.this)
                            .setCancelable(false)
                            .setMessage(reportSuccess)
                            .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(ReportGuideActivity.this, MainContainerActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    @OnClick(R.id.btnReportGuide)
    public void clickSendReport(){
        String reportMessage = edtReportMessage.getText().toString();

        // An empty message sends nothing.
        if(!reportMessage.isEmpty()) {
            reportGuideViewModel.setParamsReportGuide(tour, user, reportMessage);
        }
    }

    @OnTextChanged(value = R.id.edtReportMessage ,callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void textChangeReasonText(CharSequence text) {
        // The length must be strictly greater than COUNTER_ACTIVE_REPORT, so at least six
        // characters: "abcde" keeps the button disabled, "abcdef" enables it, and deleting back to
        // five characters disables it again.
        if(text.length() > COUNTER_ACTIVE_REPORT){
            btnReportGuide.setEnabled(true);
        }else{
            btnReportGuide.setEnabled(false);
        }
    }

    // Flecha backButton de la actividad en la parte superior izquierda de la pantalla
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow returns the tour with RESULT_OK so the caller can display it
            // again.
            case android.R.id.home:
                Intent mReturnIntent = new Intent();
                mReturnIntent.putExtra(DISPLAY_TOUR_TAG, tour);
                setResult(RESULT_OK, mReturnIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Regresa atrás
    @OnClick(R.id.fl_repor_guides_back)
    public void onClickBack(){
        // Closes without setting a result, so the caller receives Android's default
        // RESULT_CANCELED and no tour.
        finish();
    }

}
