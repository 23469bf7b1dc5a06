/*
 * Binds a list of Tour entities to row_tour_item rows in a RecyclerView and reports taps to an
 * OnTourSelected listener. Each row shows the title, distance, savings, price and a cover image.
 * The list is held by reference, so getItemCount and each bind read the caller's current contents.
 * Each row's image comes from the first source that applies, in this order: an absolute image URL
 * in image1, an upload file name in image1 on the app backend, an etext number used to build a
 * cover URL, then the launcher icon.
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
import co.syvavel.entities.Tour;
import co.syvavel.interfaces.OnTourSelected;

import com.bumptech.glide.Glide;

import java.util.List;

public class TourRecyclerViewAdapter extends RecyclerView.Adapter<TourRecyclerViewAdapter.ViewHolder> {
    private List<Tour> mValues;
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private OnTourSelected listener;
    private boolean isSearch = false;

    /**
     * Resolves the theme's selectableItemBackground so rows get touch feedback. The context must
     * implement OnTourSelected, or the cast throws ClassCastException.
     */
    public TourRecyclerViewAdapter(Context context, List<Tour> items) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground,
                mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
        listener = (OnTourSelected) context;
    }

    /**
     * Takes the listener directly, so the context need not implement OnTourSelected; no theme
     * attribute is resolved in this constructor.
     */
    public TourRecyclerViewAdapter(List<Tour> items, OnTourSelected l, boolean isSearch) {
        mBackground = mTypedValue.resourceId;
        mValues = items;
        listener = l;
        this.isSearch = isSearch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tour_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mBoundString = mValues.get(position).getId();

        holder.txtTourTitle.setText(mValues.get(position).getTitle());
        // Distance and savings are shown as stored text with a unit added, e.g. distance "3.2"
        // becomes "3.2 Km" and savings "15" becomes "$15".
        holder.txtDistance.setText(mValues.get(position).getDistance().concat(" Km"));
        holder.txtSavings.setText("$".concat(mValues.get(position).getTotalSavings()));
        holder.txtRating.setText("TBD");
        // Both an empty price and the literal "0" count as free. Any other string, e.g. "4.99", is
        // shown as "$4.99" with no reformatting.
        if (mValues.get(position).getPrice().compareTo("") != 0 &&
                mValues.get(position).getPrice().compareTo("0") != 0) {
            holder.txtPrice.setText("$".concat(mValues.get(position).getPrice()));
        } else {
            holder.txtPrice.setText("Free");
        }
        // The listener reads the tour at the position captured when this row was bound.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTourSelected(mValues.get(position));
            }
        });
        holder.imgTourIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // An image1 value containing this host is treated as a full URL and loaded as it is.
        if (mValues.get(position).getImage1().contains("amazon.com")) {
            Glide.with(holder.imgTourIcon.getContext())
                    .load(mValues.get(position).getImage1())
                    .into(holder.imgTourIcon);
        } else if (mValues.get(position).getImage1().compareTo("") != 0) {
            // A non-empty image1 without that host is a file name, appended to the backend uploads
            // path.
            Glide.with(holder.imgTourIcon.getContext())
                    .load("https://api.app-backend.example/uploads/" +
                            mValues.get(position).getImage1())
                    .into(holder.imgTourIcon);
        } else if (mValues.get(position).getEtext().compareTo("") != 0) {
            // With an empty image1, a non-empty etext number fills both slots of the cover URL,
            // e.g. etext "84" gives .../84/pg84.cover.medium.jpg.
            Glide.with(holder.imgTourIcon.getContext())
                    .load("https://www.gutenberg.org/cache/epub/" + mValues.get(position).getEtext()
                    + "/pg" + mValues.get(position).getEtext() + ".cover.medium.jpg")
                    .into(holder.imgTourIcon);
        } else {
            // Fallback when both image1 and etext are empty.
            Glide.with(holder.imgTourIcon.getContext())
                    .load(R.mipmap.ic_launcher)
                    .into(holder.imgTourIcon);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once, at creation, so a bind does not search the layout again on
     * each scroll.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imgTourIcon;
        public final TextView txtTourTitle;
        public final TextView txtDistance;
        public final TextView txtPrice;
        public final TextView txtSavings;
        public final TextView txtRating;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imgTourIcon = view.findViewById(R.id.image_tour_icon);
            txtTourTitle = view.findViewById(R.id.text_tour_title);
            txtPrice = view.findViewById(R.id.text_price);
            txtDistance = view.findViewById(R.id.text_distance);
            txtSavings = view.findViewById(R.id.text_savings);
            txtRating = view.findViewById(R.id.text_rating);
        }

    }
}
