/*
 * Lists a user's pending deals, showing each Deal's description and expiry, and reports a row tap
 * to the hosting context. The constructor casts the context to OnPendingDealSelected, so only a
 * context implementing that interface can be passed, and it resolves the theme's
 * selectableItemBackground into mTypedValue.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Deal;
import co.syvavel.interfaces.OnPendingDealSelected;

import java.util.List;

/**
 * Adapter class to populate pending deals of a user.
 */
public class PendingDealsRecyclerViewAdapter extends RecyclerView.Adapter<PendingDealsRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private final TypedValue mTypedValue = new TypedValue();
    private List<Deal> mValues;
    private OnPendingDealSelected listener;

    public PendingDealsRecyclerViewAdapter(Context context, List<Deal> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mValues = items;
        this.listener = (OnPendingDealSelected) context;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_deal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stores the deal id on the holder so the row carries its identity next to its views; it
        // is overwritten on every rebind.
        holder.dealId = mValues.get(position).getId();
        holder.txtDescription.setText(mValues.get(position).getDescription());
        holder.txtExpiry.setText(mValues.get(position).getExpiry());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the deal up again by the position captured at bind time, at the moment of
                // the tap.
                listener.onPendingDealSelected(mValues.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final ImageView imgDeal;
        public final TextView txtDescription;
        public final TextView txtExpiry;
        /**
         * Id of the deal last bound to this row.
         */
        public int dealId;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imgDeal = view.findViewById(R.id.avatar);
            txtDescription = view.findViewById(R.id.txtDescription);
            txtExpiry = view.findViewById(R.id.txtExpiryDate);
        }

    }
}
