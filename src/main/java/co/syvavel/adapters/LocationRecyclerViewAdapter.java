/*
 * Lists locations as rows showing an upper-cased name over an image. When a row is tapped, its
 * LocationData goes to the context, which must implement OnLocationSelected. Images load with
 * Glide from a fixed upload path joined with the image name, and the load is skipped when that
 * name is empty.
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
import co.syvavel.entities.LocationData;
import co.syvavel.interfaces.OnLocationSelected;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LocationData} and makes a call to the
 * specified {@link OnLocationSelected}.
 */
public class LocationRecyclerViewAdapter extends RecyclerView.Adapter<LocationRecyclerViewAdapter.ViewHolder> {

    private List<LocationData> mValues;
    private OnLocationSelected listener;
    private final TypedValue mTypedValue = new TypedValue();
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final ImageView imgLocation;
        public final TextView txtLocationName;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imgLocation = view.findViewById(R.id.image_view_location);
            txtLocationName = view.findViewById(R.id.text_view_location);
        }
    }

    public LocationRecyclerViewAdapter(Context context, List<LocationData> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mValues = items;
        // Throws ClassCastException if the context does not implement OnLocationSelected.
        listener = (OnLocationSelected) context;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        // Padding is in pixels: one above and one below each row, which leaves a thin gap between
        // rows.
        view.setPadding(0, 1, 0, 1);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mBoundString = mValues.get(position).getId();
        // toUpperCase uses the default locale, so a title such as "Old Mill" shows as "OLD MILL".
        holder.txtLocationName.setText(mValues.get(position).getTitle().toUpperCase());
        holder.imgLocation.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLocationSelected(mValues.get(position));
            }
        });

        // compareTo is called on the image name, so getImageName must not return null.
        if(mValues.get(position).getImageName().compareTo("") != 0){
            Glide.with(context).load("https://api.guides.example/uploads/"+mValues.get(position).getImageName()).placeholder(R.drawable.ph_background_image).fitCenter().into(holder.imgLocation);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
