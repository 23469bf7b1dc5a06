/*
 * Shows the signed-in user's transactions for one month. onCreate stores the user id and today's
 * month and year, and onCreateView builds the month and year spinners and starts a load. Each
 * spinner change that alters the stored period starts another load. Loads run in
 * backgroundGetTransactions, which reads the month and year fields when it runs and replaces the
 * list's adapter with the result.
 */
package co.syvavel.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.adapters.FinancialsViewAdapter;
import co.syvavel.entities.Land;
import co.syvavel.entities.Transaction;
import co.syvavel.resources.TransactionResource;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lists the signed-in user's transactions of the month and year the user picks (the current month
 * at first): guide sales, deal redemptions and commissions paid.
 */
public class MyFinancialsFragment extends Fragment {

    private RecyclerView transactionRecyclerView;
    private TextView txtNoTransactions;
    private Spinner spinnerMonth;
    private Spinner spinnerYear;
    /**
     * Taken from the application object in onCreate, so a signed-in user must exist by then.
     */
    private String userId;
    /**
     * Kept as text because they go straight to TransactionResource; the spinners' listener
     * compares against them to skip reloading an unchanged period.
     */
    private String month;
    private String year;

    public MyFinancialsFragment() {
        // Required empty public constructor
    }

    /**
     * The dashboard passes two numbers that this page does not use.
     */
    public static MyFinancialsFragment newInstance(int first, int second) {
        return new MyFinancialsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = ((Land) getActivity().getApplication()).getCurrentUser().getUid();
        // The month is sent as 1 to 12.
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March (2) becomes "3".
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        year = String.valueOf(calendar.get(Calendar.YEAR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_financials, container, false);

        txtNoTransactions = view.findViewById(R.id.txtNoTransactions);
        transactionRecyclerView = view.findViewById(R.id.recyclerviewTransactions);
        setupPeriodChoice(view);

        new backgroundGetTransactions().execute();

        return view;
    }

    /**
     * Month names and the last ten years; a new choice loads that month's transactions.
     */
    private void setupPeriodChoice(View view) {
        spinnerMonth = view.findViewById(R.id.spinnerFinancialsMonth);
        spinnerYear = view.findViewById(R.id.spinnerFinancialsYear);
        // DateFormatSymbols.getMonths returns thirteen entries, the last one empty, so subList(0,
        // 12) keeps only January to December in English.
        List<String> months = Arrays.asList(new DateFormatSymbols(Locale.US).getMonths()).subList(0, 12);
        List<String> years = new ArrayList<>();
        // Entry 0 is the current year and entry 9 is nine years back, so the year spinner starts
        // on the current year without a setSelection call.
        for (int i = 0; i < 10; i++) {
            years.add(String.valueOf(Integer.valueOf(year) - i));
        }
        spinnerMonth.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, months));
        spinnerYear.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, years));
        // The spinner position is one less than the stored 1-to-12 value, so "3" selects March at
        // position 2.
        spinnerMonth.setSelection(Integer.valueOf(month) - 1);
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads both spinners rather than the position argument, so one listener serves
                // either spinner and always builds the full period.
                String chosenMonth = String.valueOf(spinnerMonth.getSelectedItemPosition() + 1);
                String chosenYear = (String) spinnerYear.getSelectedItem();
                // The spinners fire a selection when first laid out; that selection matches the
                // stored period, so this check stops a second load of the same month.
                if (!chosenMonth.equals(month) || !chosenYear.equals(year)) {
                    month = chosenMonth;
                    year = chosenYear;
                    new backgroundGetTransactions().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spinnerMonth.setOnItemSelectedListener(listener);
        spinnerYear.setOnItemSelectedListener(listener);
    }

    /**
     * Fetches the month's transactions off the main thread and shows them on it.
     */
    private class backgroundGetTransactions extends AsyncTask<Void, Void, List<Transaction>> {

        @Override
        protected List<Transaction> doInBackground(Void... params) {
            return new TransactionResource().getListTransaction(userId, month, year);
        }

        @Override
        protected void onPostExecute(List<Transaction> transactions) {
            // A null context means the fragment was detached while the task ran, so the views are
            // left alone.
            if (getContext() == null) {
                return;
            }
            txtNoTransactions.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
            transactionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            transactionRecyclerView.setItemAnimator(new DefaultItemAnimator());
            transactionRecyclerView.setAdapter(new FinancialsViewAdapter(getContext(), transactions));
        }
    }
}
