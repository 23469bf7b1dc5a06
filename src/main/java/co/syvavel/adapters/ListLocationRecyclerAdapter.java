/*
 * Lists locations as rows with a name, an image and a deal button whose look shows whether the
 * location has a current deal. The context given to the constructor must implement
 * OnLocationSelected, and tapping a row passes that row's LocationData to it. Images load with
 * Glide from a fixed upload path joined with the stored image name, and only when that name is not
 * empty.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.LocationData;
import co.syvavel.interfaces.OnLocationSelected;
import co.syvavel.utils.DateUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LocationData} and makes a call to the
 * specified {@link OnLocationSelected}.
 */
public class ListLocationRecyclerAdapter extends RecyclerView.Adapter<ListLocationRecyclerAdapter.ViewHolder> {

    private List<LocationData> mValues;
    private OnLocationSelected listener;
    private final TypedValue mTypedValue = new TypedValue();
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        private final ImageView imgLocation;
        private final TextView txtLocationName;
        private final Button btnDeal;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imgLocation = view.findViewById(R.id.image_location_icon);
            txtLocationName = view.findViewById(R.id.text_location_name);
            btnDeal = view.findViewById(R.id.button_view_deal);
        }
    }

    public ListLocationRecyclerAdapter(Context context, List<LocationData> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mValues = items;
        // Throws ClassCastException if the context does not implement OnLocationSelected.
        listener = (OnLocationSelected) context;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_location_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mBoundString = mValues.get(position).getId();
        holder.txtLocationName.setText(mValues.get(position).getTitle());
        holder.imgLocation.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // compareTo is called on the image name, so getImageName must not return null. An empty
        // name skips the Glide request.
        if (mValues.get(position).getImageName().compareTo("") != 0) {
            // fitCenter scales the loaded image to fit inside the view, and the placeholder shows
            // until the load completes.
            Glide.with(context).load("https://api.guides.example/uploads/" + mValues.get(position).getImageName()).placeholder(R.drawable.ph_background_image).fitCenter().into(holder.imgLocation);
        }
        // A deal counts as active only when its flag equals "1", ignoring case, and its expiry is
        // after the current date. Any other deal, or no deal, gets the no-deal style, so a recycled
        // row never keeps the previous location's deal.
        if (mValues.get(position).getDeal() != null && mValues.get(position).getDeal().getActive().equalsIgnoreCase("1") && DateUtils.isAfterCurrentDate(mValues.get(position).getDeal().getExpiry())) {
            // For example, a deal with active "1" and an expiry after today gets the active
            // drawable, text and yellow colour. A deal with active "0" gets the no-deal style even
            // when its expiry is in the future.
            holder.btnDeal.setBackground(context.getResources().getDrawable(R.drawable.button_active_deal));
            holder.btnDeal.setText(context.getResources().getString(R.string.button_active_deal));
            holder.btnDeal.setTextColor(context.getResources().getColor(R.color.colorYellowLand));
        } else {
            holder.btnDeal.setBackground(context.getResources().getDrawable(R.drawable.button_deal_transp));
            holder.btnDeal.setText(context.getResources().getString(R.string.button_no_deal));
            holder.btnDeal.setTextColor(context.getResources().getColor(R.color.colorBackgroundBagde));
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at click time, using the position captured when the row
                // was bound.
                listener.onLocationSelected(mValues.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
