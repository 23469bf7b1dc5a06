/*
 * Lists transactions in a RecyclerView, one row each with a date, a description and a dollar
 * amount. The constructor looks up the theme's selectable item background once, and
 * onCreateViewHolder gives that resource to every row it inflates. onBindViewHolder reads the
 * transaction at the bound position from the list passed in. That list is kept by reference, so
 * the owner's changes show only after the adapter is notified.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Transaction;
import co.syvavel.utils.Convert;

import java.util.List;

public class FinancialsViewAdapter extends RecyclerView.Adapter<FinancialsViewAdapter.ViewHolder> {

    private List<Transaction> mValues;
    private
    Double balance = 0.0;
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView txtTransDate;
        public final TextView txtTransDescription;
        public final TextView txtTransValue;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtTransDate = view.findViewById(R.id.txtTransDate);
            txtTransDescription = view.findViewById(R.id.txtTransDescription);
            txtTransValue = view.findViewById(R.id.txtTransValue);
        }
    }

    public FinancialsViewAdapter(Context context, List<Transaction> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        // The resolved attribute gives a drawable resource id, which is kept so that new rows can
        // reuse it without looking up the theme again.
        mBackground = mTypedValue.resourceId;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_transaction_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        holder.mBoundString = mValues.get(position).getTransactionId();
        holder.txtTransDate.setText(Convert.toDateShort(mValues.get(position).getDatetime()));
        // The type string picks a prefix for the title. For example, type "2" with title "Lunch"
        // shows "Deal Redemption: Lunch". Any type other than "1", "2" or "3" shows the title
        // alone, and a null type throws from the String switch.
        switch(mValues.get(position).getType()){
            case "1":
                holder.txtTransDescription.setText("Guide Sale: ".concat(mValues.get(position).getTitle()));
                break;
            case "2":
                holder.txtTransDescription.setText("Deal Redemption: ".concat(mValues.get(position).getTitle()));
                break;
            case "3":
                holder.txtTransDescription.setText("Commission Paid: ".concat(mValues.get(position).getTitle()));
                break;
            default:
                holder.txtTransDescription.setText(mValues.get(position).getTitle());
                break;
        }
        // The stored value is shown as text after a dollar sign, with no number formatting, so
        // "12.50" shows as "$12.50".
        holder.txtTransValue.setText("$".concat(mValues.get(position).getValue()));


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
