/*
 * Displays one deal passed in by the launching screen, along with the location it belongs to and a
 * QR code for it. onCreate binds the views and reads the serialized Deal and LocationData extras.
 * setupContent then fills in the text, loads the location image and calls generateQRCode. The QR
 * encodes a small JSON object holding both ids, is written to a timestamped JPEG under the app's
 * file root, and is then decoded into the image view. Both extras must be present, because
 * setupContent reads them without checks.
 */
package co.syvavel.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import co.syvavel.QRCode.QRCodeUtil;
import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.LocationData;
import co.syvavel.utils.IOUtils;

import com.bumptech.glide.Glide;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deal details
 */

public class DealDetailsActivity extends BaseActivity {

    private TextView
            txtDealDescription, txtLocation, txtExpiryDate, txtNumberOfCoupons;
    private LocationData locationData;
    private ImageView imgQRCodeDeal, imgLocation;
    private Toolbar toolbar;
    private Deal deal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);

        initComponents();

        // The extras are read after initComponents and before setupContent, which uses them
        // straight away.
        deal = (Deal) getIntent().getSerializableExtra("DEAL");

        locationData = (LocationData) getIntent().getSerializableExtra("LOCATION");

        setupContent();
    }

    public void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        txtDealDescription = findViewById(R.id.txtDealDescription);
        txtExpiryDate = findViewById(R.id.txtExpiryDate);
        txtNumberOfCoupons = findViewById(R.id.text_view_num_coupons);
        imgLocation = findViewById(R.id.imgLocation);
        txtLocation = findViewById(R.id.txtLocation);
        imgQRCodeDeal = findViewById(R.id.imgQRCodeDeal);
    }

    public void setupContent() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Deal Details");
        }

        txtDealDescription.setText(deal.getDescription());
        txtLocation.setText(locationData.getTitle());
        // "-1" is the stored value for no coupon limit, so it is shown as text. Any other value is
        // displayed as given.
        if (deal.getNumCoupons().compareTo("-1") == 0) {
            txtNumberOfCoupons.setText("Unlimited!");
        } else {
            txtNumberOfCoupons.setText(deal.getNumCoupons());
        }
        Glide.with(this)
                .load("https://api.deals-service.example/uploads/" + locationData.getImageName())
                .centerCrop()
                .into(imgLocation);
        txtExpiryDate.setText(deal.getExpiry());

        generateQRCode();
    }

    public void generateQRCode() {
        // The millisecond timestamp gives each generated image its own file name, so repeated
        // generations do not share a file.
        String fileName = IOUtils.getFileRoot(this)+File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";

        // The image is shown only when createQRImage reports success. On failure the QR view stays
        // as the layout left it.
        if (QRCodeUtil.createQRImage(createEmbeddedJson(locationData.getId().toString(), String.valueOf(deal.getId())), 300, 300, fileName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is decoded from the file that was just written.
                            imgQRCodeDeal.setImageBitmap(BitmapFactory.decodeFile(fileName));
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in setupContent, closes the screen the same way back
            // does.
            case android.R.id.home:
                super.onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the QR payload as a JSON object with the string fields locationId and dealId; for
     * example, "7" and "3" give {"locationId":"7","dealId":"3"}. A JSONException is only logged,
     * and whatever was put so far is returned.
     */
    public String createEmbeddedJson(String locationId, String dealId){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationId", locationId);
            jsonObject.put("dealId", dealId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
