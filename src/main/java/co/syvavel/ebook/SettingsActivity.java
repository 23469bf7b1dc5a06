/*
 * Lets the reader pick a font size and a screen brightness, and hands the choices back as a result
 * intent when the screen closes. The starting values come from the launching intent's FONT_SIZE,
 * AUTO_BRIGHTNESS and BRIGHTNESS extras. onCreate first asks for permission to write system
 * settings, then runs setupSettings, which applies the extras and attaches the listeners. Those
 * listeners change the fontSize and brightness fields, which closeSettings reads. The back key and
 * the toolbar's up arrow both end in closeSettings.
 */
package co.syvavel.ebook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.utils.SystemUtils;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Result code that closeSettings passes to setResult, in place of RESULT_OK.
     */
    private static final int SETTINGS = 300;
    private SeekBar brightnessSeekBar;
    private ImageView imgMidText, imgLargeText;
    private Switch switchBrightness;
    private TextView txtSample;
    private int fontSize = MID_FONT_SIZE;
    private int brightness = 0;
    /**
     * Values stored in fontSize; setupSettings treats anything above MID_FONT_SIZE as large.
     */
    private static int MID_FONT_SIZE = 2;
    private static int LARGE_FONT_SIZE = 4;
    private boolean autoBrightness = true;
    /**
     * Becomes true only when writing system settings is already allowed, or when the settings
     * screen returns RESULT_OK. setupSettings applies brightness only while it is true.
     */
    private boolean hasPermission = false;
    private static final int PERMISSION_REQUEST_WRITE_SETTINGS = 400;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        imgMidText = findViewById(R.id.imageview_font_mid);
        imgLargeText = findViewById(R.id.imageview_font_large);
        switchBrightness = findViewById(R.id.switch_brightness);
        brightnessSeekBar = findViewById(R.id.seek_bar);
        txtSample = findViewById(R.id.textview_sample);
        if(!hasPermission) {
            // Runs before setupSettings. On Android M and later with the permission already
            // granted, it sets hasPermission at once, so setupSettings applies the brightness;
            // otherwise setupSettings runs with hasPermission false.
            getWriteSettingsPermission(this);
        }
        setupSettings();
    }

    /**
     * Runs once, from onCreate, so a return from the write-settings screen keeps the choices made.
     */
    private void setupSettings() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.settings).toUpperCase());
        }
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorYellowLand));

        final int color = ContextCompat.getColor(this, R.color.colorYellowLand);
        myToolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        //Get preference values and set indicators
        Intent i = getIntent();
        // With no extra, fontSize becomes 0 and the mid icon is shown as active; 0 is then what
        // closeSettings returns unless an icon is tapped. An extra of 4 is above 2 and selects the
        // large icon.
        fontSize = i.getIntExtra("FONT_SIZE", 0);
        if (fontSize > MID_FONT_SIZE) {
            setImgLargeTextActive();
        } else {
            setImgMidTextActive();
        }

        //Set functionality to font size icons
        imgMidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSize = MID_FONT_SIZE;
                setImgMidTextActive();
            }
        });
        imgLargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSize = LARGE_FONT_SIZE;
                setImgLargeTextActive();
            }
        });


        //Set functionality to brightness selectors
        switchBrightness.setChecked(true);
        // The switch was checked before this listener was attached, so that call does not run it.
        switchBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    SystemUtils.changeScreenBrightness(SettingsActivity.this);
                    int currentBrightness = SystemUtils.getCurrentScreenBrightness(SettingsActivity.this);
                    //set seekbar with current brightness value
                    brightnessSeekBar.setProgress(currentBrightness);
                } else {
                    brightnessSeekBar.setVisibility(View.GONE);
                }
            }
        });

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so progress set from code is stored and applied the
                // same way as a drag.
                brightness = progress;
                SystemUtils.changeScreenBrightness(getApplicationContext(), brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //Get preference values and set preferences
        autoBrightness = i.getBooleanExtra("AUTO_BRIGHTNESS", true);
        if (!autoBrightness) {
            brightnessSeekBar.setVisibility(View.GONE);
            // 127 is used when the intent has no BRIGHTNESS extra.
            brightness = i.getIntExtra("BRIGHTNESS", 127);
            brightnessSeekBar.setProgress(brightness);
            if(hasPermission) {
                SystemUtils.changeScreenBrightness(this, brightness);
            }
            // The listener is attached by now, so this false value runs it: the seek bar, hidden
            // just above, becomes visible again, and its progress is reset to the current screen
            // brightness.
            switchBrightness.setChecked(autoBrightness);
        } else {
                brightnessSeekBar.setVisibility(View.GONE);
                if(hasPermission) {
                    SystemUtils.changeScreenBrightness(this);
                }
        }

    }

    private void getWriteSettingsPermission(Context context) {
        // Below M there is no canWrite check: a dialog sends the user to the settings screen, and
        // since no result comes back, hasPermission stays false on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERMISSION_REQUEST_WRITE_SETTINGS);
            } else {
                hasPermission = true;
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Overridden by the setCancelable(false) chained below, so the dialog closes only
            // through its OK button.
            builder.setCancelable(true);
            //send user to setting window
            builder.setMessage(getString(R.string.permmission_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            // Needed because the screen is started from the application context
                            // rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            // Created after the message and the button are set, so that it shows them.
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeSettings();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; closeSettings sets the result and then finishes.
        closeSettings();
    }

    /**
     * The active icon has its color filter cleared and the other icon is grayed. The sample text
     * switches between 22.5 and 27.75 scaled pixels.
     */
    public void setImgMidTextActive() {
        imgLargeText.setColorFilter(Color.LTGRAY);
        imgMidText.clearColorFilter();
        txtSample.setTextSize(22.5f);
    }

    public void setImgLargeTextActive() {
        imgMidText.setColorFilter(Color.LTGRAY);
        imgLargeText.clearColorFilter();
        txtSample.setTextSize(27.75f);
    }

    public void closeSettings() {
        Intent i = new Intent();
        i.putExtra("FONT_SIZE", fontSize);
        // Read from the switch, not from the autoBrightness field, so a toggle made on this screen
        // is what gets returned.
        i.putExtra("AUTO_BRIGHTNESS", switchBrightness.isChecked());
        i.putExtra("BRIGHTNESS", brightness);
        setResult(SETTINGS, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves hasPermission unchanged, and setupSettings is not run again
        // here.
        if (resultCode == RESULT_OK) {
            if (requestCode == PERMISSION_REQUEST_WRITE_SETTINGS) {
                hasPermission = true;
            }
        }
    }
}
