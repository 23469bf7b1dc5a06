/*
 * Provides a form that creates a deal for one location, which arrives as the "LOCATION"
 * serializable extra. The expiry field opens a date picker whose onDatePick callback writes the
 * chosen date back, and the unlimited box disables the coupon count. On tapping create,
 * validateFields checks the inputs; only when every check passes is the shared Deal filled, a
 * progress dialog shown and backgroundCreateDeal started to send it through DealResource. On a
 * reply with status OK, the server id is stored on the deal and DealDetailsActivity opens with the
 * deal and location before this screen finishes.
 */
package co.syvavel.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.User;
import co.syvavel.fragments.DatePickerFragment;
import co.syvavel.interfaces.OnDateTimePickListener;
import co.syvavel.resources.DealResource;
import co.syvavel.utils.Convert;
import co.syvavel.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateDealActivity extends BaseActivity
        implements OnDateTimePickListener
{
    private User user;
    /**
     * Shown while the create request runs and dismissed when its reply is handled.
     */
    private ProgressDialog progressDialog;

    // Component Declarations
    private EditText edtDescription;
    private EditText edtExpiryDate;
    private EditText edtNumberCoupons;
    private EditText edtPaypal;

    private TextView edtDealValue;
    private TextView edtCommissionValue;
    private TextView txtLocation;

    private Button btnCreateDeal;
    private CheckBox chkUnlimitedCoupons;

    /**
     * Location the deal belongs to; its id becomes the deal's location id, and the object is
     * passed on to the details screen.
     */
    private LocationData locationData;

    /**
     * One Deal object, refilled on each create tap and sent by the background task; its id comes
     * from the server reply.
     */
    private Deal deal = new Deal();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_deal);

        //_________________________________________ Set custom toolbar ___________________________
        //_________________________________________________________________________________________
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title and up arrow are set only when the toolbar became the action bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Create Deal");
        }

        Land land = ((Land) this.getApplication());
        user = land.getCurrentUser();

        //_________________________________________________________________________________________
        //_________________________________________________________________________________________

        locationData = (LocationData) getIntent().getSerializableExtra("LOCATION");

        // initComponents must run before txtLocation is used, because the view fields stay null
        // until it looks them up.
        initComponents();
        txtLocation.setText(locationData.getTitle());

        // Both a click and gaining focus open the picker, so the date dialog appears however the
        // field is reached.
        edtExpiryDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDateDialog();
            }
        });

        edtExpiryDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus)
                    showDateDialog();
            }
        });

        chkUnlimitedCoupons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // A checked box disables manual entry; validateFields then skips the count checks
                // and the deal is sent with "-1".
                if(isChecked)
                    edtNumberCoupons.setEnabled(false);

                else
                    edtNumberCoupons.setEnabled(true);
            }
        });

        btnCreateDeal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Nothing is sent unless every check passes; validateFields marks each failing
                // field with its own error.
                if(validateFields())
                {
                    deal.setLocationId(locationData.getId());
                    deal.setDescription(edtDescription.getText().toString());
                    deal.setExpiry(edtExpiryDate.getText().toString());
                    deal.setValue(edtDealValue.getText().toString());
                    deal.setCommission(edtCommissionValue.getText().toString());
                    deal.setPaypalEmail(edtPaypal.getText().toString());
                    deal.setUid(user.getUid());

                    // If the user chooses unlimited coupons we set the value to "-1"
                    // -1 being the identifier that handles unlimited deals
                    if(chkUnlimitedCoupons.isChecked())
                        deal.setNumCoupons("-1");

                    else
                        deal.setNumCoupons(edtNumberCoupons.getText().toString());

                    // The dialog is dismissed in handleCreateResponse, which runs on the main
                    // thread after the request returns.
                    progressDialog = ProgressDialog.show(
                            CreateDealActivity.this, "LAND", "Creating new deal");
                    new CreateDealActivity.backgroundCreateDeal().execute();
                }
            }
        });
    }

    public class backgroundCreateDeal extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... voids)
        {
            return createDeal(voids);
        }

        @Override
        protected void onPostExecute(String result)
        {
            handleCreateResponse(result);
        }

        /**
         * Runs on the worker thread and returns the raw reply text from DealResource.createDeal,
         * which handleCreateResponse parses as JSON.
         */
        protected String createDeal(Void... voids)
        {
            DealResource dealResource = new DealResource();
            return dealResource.createDeal(deal);
        }

        protected void handleCreateResponse(String response)
        {
            try
            {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // A reply whose status is "OK" carries the new id as a string under results.id,
                // which is turned into an integer. Any other status shows an error snackbar and
                // leaves the form open. A reply that is not JSON or lacks these keys raises
                // JSONException, which is only logged.
                JSONObject json = new JSONObject(response);
                if (json.getString("status").compareTo("OK") == 0)
                {
                    deal.setId(Integer.valueOf(json.getJSONObject("results").getString("id")));

                    Snackbar.make(findViewById(android.R.id.content), "New deal created!", Snackbar.LENGTH_SHORT).show();
                    Intent intent = new Intent(CreateDealActivity.this, DealDetailsActivity.class);
                    intent.putExtra("DEAL", deal);
                    intent.putExtra("LOCATION", locationData);
                    // FLAG_ACTIVITY_FORWARD_RESULT hands any result this screen owes its caller on
                    // to DealDetailsActivity, so the caller still receives one after finish.
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                } else
                    Snackbar.make(findViewById(android.R.id.content), "An error occurred while saving your deal.", Snackbar.LENGTH_LONG).show();

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up every form view; it must run after setContentView and before any listener is
     * attached.
     */
    public void initComponents()
    {
        edtDescription = findViewById(R.id.edtDealDescription);
        edtExpiryDate = findViewById(R.id.edtExpiryDate);
        edtNumberCoupons = findViewById(R.id.edtNumberCouponsAvailable);
        edtDealValue = findViewById(R.id.edtDealValue);
        edtCommissionValue = findViewById(R.id.edtCommissionValue);

        chkUnlimitedCoupons = findViewById(R.id.chkUnlimitedCoupons);
        btnCreateDeal = findViewById(R.id.btnCreateDeal);

        txtLocation = findViewById(R.id.txtLocation);

        edtPaypal = findViewById(R.id.edtEmailPayPal);
    }

    /**
     * Runs every check instead of stopping at the first failure, so all invalid fields show their
     * errors at once; the result is true only if none failed.
     */
    public boolean validateFields()
    {
        boolean validation = true;
        String errorFormatMessage = "Not a valid number";

        if(edtDescription.getText().length() < 3)
        {
            edtDescription.setError("Description must be higher than 3 characters");
            validation = false;
        }

        if(edtExpiryDate.getText().length() == 0)
        {
            edtExpiryDate.setError("Required field");
            validation = false;
        }

        else
        {
            // The date must match yyyy-MM-dd in the US locale, and a parsed date earlier than the
            // current moment is rejected.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try
            {
                Date pickedDate = sdf.parse(edtExpiryDate.getText().toString());
                Date currentDate = Calendar.getInstance().getTime();

                if (pickedDate.before(currentDate))
                {
                    edtExpiryDate.setError("Date cannot be before current date");
                    validation = false;
                }

            } catch (ParseException e)
            {
                edtExpiryDate.setError("Wrong format. Use yyyy-MM-dd");
                e.printStackTrace();
                validation = false;
            }
        }
        // Only for limited coupons: the count must be digits only, so "-5" or "3.5" fail the
        // pattern, while "0" or "000" pass it and then fail as zero.
        if (!chkUnlimitedCoupons.isChecked())
        {
            if(!edtNumberCoupons.getText().toString().matches("[0-9]{1,}"))
            {
                edtNumberCoupons.setError("Must be a valid number.");
                validation = false;
            }

            else if(Integer.valueOf(edtNumberCoupons.getText().toString()) == 0)
            {
                edtNumberCoupons.setError("Must be higher than zero.");
                validation = false;
            }
        }
        if(edtDealValue.getText().toString().length() > 0)
        {
            if(Convert.toDoubleN(edtDealValue.getText().toString()) < 0.0)
            {
                edtDealValue.setError(errorFormatMessage);
                validation = false;
            }
        }
        if(edtCommissionValue.getText().toString().length() > 0)
        {
            if(Convert.toDoubleN(edtCommissionValue.getText().toString()) < 0.0)
            {
                edtCommissionValue.setError(errorFormatMessage);
                validation = false;
            }
        }
        // The PayPal address is always checked, against the "email" pattern of
        // StringUtils.regexValidation.
        if(!StringUtils.regexValidation("email", edtPaypal.getText().toString()))
        {
            edtPaypal.setError("Invalid email format");
            validation = false;
        }

        return validation;
    }

    /**
     * DatePickerFragment reports the chosen date back through onDatePick; "datePicker" is its tag
     * in the fragment manager.
     */
    public void showDateDialog()
    {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
            super.onBackPressed();

        else
            return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    public void onDatePick(String date)
    {
        // Clearing the error drops any earlier required-field or date message once a new date is
        // chosen.
        edtExpiryDate.setText(date);
        edtExpiryDate.setError(null);
    }

    /**
     * Only dates are picked on this screen, so time callbacks are ignored.
     */
    @Override
    public void onTimePick(String time) {}
}
