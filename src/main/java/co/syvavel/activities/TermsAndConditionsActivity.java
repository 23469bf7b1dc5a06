/*
 * Loads the bundled terms page from the app's assets into a WebView bound by ButterKnife, with a
 * back button that closes the screen. ButterKnife.bind must run after setContentView, because the
 * bound views are looked up in the inflated layout.
 */
package co.syvavel.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;

/**
 * Shows the terms and conditions (EULA) shipped with the app.
 */
public class TermsAndConditionsActivity extends AppCompatActivity {

    private static final String TERMS_AND_CONDITIONS_URL = "file:///android_asset/terms_and_conditions.html";

    @BindView(R.id.toolbar_terms_conditions)
    Toolbar toolbar;
    @BindView(R.id.terms_conditions_title)
    TextView termsAndConditionsTitle;
    @BindView(R.id.terms_conditions_web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        ButterKnife.bind(this);

        // Links inside the terms open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(TERMS_AND_CONDITIONS_URL);
    }

    /**
     * Bound by ButterKnife to the back-button frame of the layout.
     */
    @OnClick(R.id.fl_button_back)
    public void onClickBack() {
        finish();
    }
}
