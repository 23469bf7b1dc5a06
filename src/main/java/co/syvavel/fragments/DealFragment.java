/*
 * Displays one deal's description, expiry date and a QR code that encodes the location id and deal
 * id as JSON. newInstance puts both objects into the arguments, onCreate reads them back, and
 * onStart fills the views and builds the QR image file. The image is then decoded into the
 * ImageView on the UI thread.
 */
package co.syvavel.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.syvavel.QRCode.QRCodeUtil;
import co.syvavel.R;
import co.syvavel.entities.Deal;
import co.syvavel.entities.LocationData;
import co.syvavel.utils.Convert;
import co.syvavel.utils.IOUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DealFragment extends Fragment {

    private LocationData locationData;
    private Deal deal;

    // UI widgets
    private LinearLayout lytDeal;
    private TextView txtDealDescription;
    private TextView txtExpiryDate;
    private TextView txtLocDistance;
    private ImageView imgDealQRCode;

    /**
     * The keys used here must match the ones read in onCreate.
     */
    public static DealFragment newInstance(LocationData locationData, Deal deal) {
        DealFragment dealFragment = new DealFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("LocationData", locationData);
        arguments.putSerializable("Deal", deal);

        dealFragment.setArguments(arguments);

        return dealFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both fields stay null and onStart leaves the views untouched.
        if (getArguments() != null) {
            locationData = (LocationData) getArguments().getSerializable("LocationData");
            deal = (Deal) getArguments().getSerializable("Deal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal, container, false);

        // Init UI widgets
        lytDeal = view.findViewById(R.id.linear_layout_deal);
        txtDealDescription = view.findViewById(R.id.text_view_deal_description);
        txtExpiryDate = view.findViewById(R.id.text_view_valid);
        txtLocDistance = view.findViewById(R.id.text_view_distance);
        imgDealQRCode = view.findViewById(R.id.image_view_qr_code);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Deal views are made visible only when a deal exists. Otherwise they keep their layout
        // visibility.
        if (deal != null) {
            // Deal
            lytDeal.setVisibility(View.VISIBLE);
            txtDealDescription.setText(this.deal.getDescription());
            txtExpiryDate.setText(Convert.toDateInFull(this.deal.getExpiry()));

            imgDealQRCode.setVisibility(View.VISIBLE);

            // Runs on every onStart, so each restart writes a new image file.
            generateQRCode();
        }
    }

    public void generateQRCode() {
        // The current time in milliseconds makes each file name distinct, for example
        // qr_1700000000000.jpg under the app file root.
        final String filePath = IOUtils.getFileRoot(getContext()) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // When a deal is present, locationData must also be non-null, because its id is read here.
        // The numeric deal id is sent as a string.
        String embeddedDataJSONString = createEmbeddedJson(locationData.getId(), String.valueOf(deal.getId()));

        // The QR image is 100 by 100 pixels. Nothing is shown if creation returns false.
        Boolean qrCreated = QRCodeUtil.createQRImage(embeddedDataJSONString, 100, 100, filePath);

        if (qrCreated) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only posts back to the UI thread, where the file is
                    // decoded and set, so the fragment must still have an activity then.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgDealQRCode.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            });

            thread.start();
        }
    }

    /**
     * Both ids are stored as strings; for example, "7" and "42" give
     * {"locationId":"7","dealId":"42"}. On a JSONException the trace is printed and the partly
     * filled object is still returned.
     */
    public String createEmbeddedJson(String locationId, String dealId) {
        JSONObject qrCodeEmbeddedData = new JSONObject();
        try {
            qrCodeEmbeddedData.put("locationId", locationId);
            qrCodeEmbeddedData.put("dealId", dealId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qrCodeEmbeddedData.toString();
    }
}
