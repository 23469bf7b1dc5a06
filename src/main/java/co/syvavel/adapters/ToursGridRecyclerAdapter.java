/*
 * Shows tours as row_tour_cell cards in a grid and filters them by title. tourList holds every
 * tour and is the caller's own list; tourFilter is a separate list of what the grid shows, and
 * adapter positions always index tourFilter. Taps on a card, the favourite icon, the avatar and
 * the review area go to the OnTourSelected listener, and the CSR banner opens CsrFormActivity with
 * the tour. The add, update and delete methods change both lists, so a later filter pass starts
 * from the updated full list.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.TourStoreType;
import co.syvavel.interfaces.OnTourSelected;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ToursGridRecyclerAdapter extends RecyclerView.Adapter<ToursGridRecyclerAdapter.ViewHolder> implements
        Filterable {

    /**
     * The caller's list itself, so addTourList, updateTourList and deleteTourList change it too.
     */
    private List<Tour> tourList;
    /**
     * The displayed subset. It starts as a copy of every tour and is replaced by each filter
     * result.
     */
    private List<Tour> tourFilter;
    private OnTourSelected listener;
    private final TypedValue mTypedValue = new TypedValue();
    private Context context;
    private TourStoreType type;
    /**
     * Read only when type is neither ExploreTours nor PurchasedTours, so for other store types it
     * must be non-null.
     */
    private User user = null;
    private User currentUser;

    /**
     * The context supplies the theme, Glide requests and activity launches. Its application
     * context must be a Land, which provides the signed-in user.
     */
    public ToursGridRecyclerAdapter(Context context, OnTourSelected listener,
                                    List<Tour> tourList, User user, TourStoreType type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.tourList = tourList;
        this.tourFilter = new ArrayList<>(tourList);
        this.listener = listener;
        this.context = context;
        this.user = user;
        this.type = type;
        // Signed-in user, compared with the listed tours' owner when binding
        this.currentUser = ((Land) context.getApplicationContext()).getCurrentUser();
    }

    @Override
    public ToursGridRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tour_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ToursGridRecyclerAdapter.ViewHolder holder, int position) {
        final Tour tour = tourFilter.get(position);
        holder.txtTourTitle.setText(tour.getTitle());
        // A cover name containing this suffix is a file under an etext folder, so the URL joins
        // the etext number, "pg" and the cover name. For example, etext "84" and cover
        // "84.cover.medium.jpg" give .../84/pg84.cover.medium.jpg. Any other cover name is a
        // backend upload.
        if (tour.getImageCover().contains(".cover.medium.jpg")) {
            Glide.with(context)
                    .load("https://www.gutenberg.org/cache/epub/" + tour.getEtext() + "/pg" +
                            tour.getImageCover())
                    .dontAnimate()
                    .placeholder(R.drawable.ph_background_image)
                    .into(holder.imgTourBackground);
        } else {
            Glide.with(context)
                    .load("https://api.app-backend.example/uploads/" + tour.getImageCover())
                    .placeholder(R.drawable.ph_background_image)
                    .dontAnimate()
                    .into(holder.imgTourBackground);
        }
        // Shows the favourite icon on explore and purchased lists, and on other lists only when
        // the signed-in user is not the owner. The type checks come first, so user is not
        // dereferenced for those two types.
        if (type == TourStoreType.ExploreTours || type == TourStoreType.PurchasedTours
                || !currentUser.getUid().equals(user.getUid())) {
            holder.imgFavourite.setVisibility(View.VISIBLE);
        }
        // Explore and purchased cards show each tour's creator avatar, while MyTours shows the
        // owner's avatar on every card. Other types load no avatar.
        if (type == TourStoreType.PurchasedTours || type == TourStoreType.ExploreTours) {
            Glide.with(context)
                    .load("https://api.app-backend.example/uploads/" + tour.getImageAvatar())
                    .placeholder(R.drawable.profile_placeholder)
                    .dontAnimate()
                    .into(holder.imgAvatar);
        } else if (type == TourStoreType.MyTours) {
            Glide.with(context)
                    .load("https://api.app-backend.example/uploads/" + user.getAvatar())
                    .placeholder(R.drawable.profile_placeholder)
                    .dontAnimate()
                    .into(holder.imgAvatar);
        }

        // The type name followed by a bullet separator, e.g. "Music • ", shown before the category
        // title.
        holder.txtTourType.setText(tour.getType().name().concat(" \u2022 "));
        holder.txtTourCategory.setText(tour.getCategoryTitle());

        // An empty price, or one that parses to zero or less, shows the free label. Otherwise the
        // price gets two decimals in US format, e.g. "7.5" becomes "$7.50". A non-empty price that
        // is not a number throws NumberFormatException.
        if (tour.getPrice().compareTo("") != 0 && Double.valueOf(tour.getPrice()) > 0) {
            holder.txtPrice.setText(String.format(Locale.US, "$%.2f", Double.valueOf(tour.getPrice())));
        } else {
            holder.txtPrice.setText(context.getString(R.string.label_free));
        }

        // The tour goes into the intent as an extra, so Tour must be Serializable or Parcelable
        // for putExtra to accept it.
        holder.csrBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent csrIntent = new Intent(context, CsrFormActivity.class);
                csrIntent.putExtra("TOUR_TO_CSR", tour);
                context.startActivity(csrIntent);
            }
        });

        // The starting icon comes from isFav, while the click handler below toggles on the fav
        // string.
        if (tour.isFav()) {
            holder.imgFavourite.setImageResource(R.drawable.ic_faved);
        } else {
            holder.imgFavourite.setImageResource(R.drawable.ic_not_faved);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTourSelected(tour);
            }
        });
        holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Only "0" (in any case) counts as not favourited, so a tap sets "1"; any other
                // value is reset to "0". The tour is changed in place, and both lists hold the
                // same instance, so both see the change. The icon is swapped directly, without a
                // rebind.
                if (tour.getFav().equalsIgnoreCase("0")) {
                    tour.setFav("1");
                    listener.onFavourited(tour, true);
                    holder.imgFavourite.setImageResource(R.drawable.ic_faved);
                } else {
                    tour.setFav("0");
                    listener.onFavourited(tour, false);
                    holder.imgFavourite.setImageResource(R.drawable.ic_not_faved);
                }
            }
        });
        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCreatorSelected(tour);
            }
        });
        holder.txtScore.setText(tour.getAverageRating());
        holder.txtNumberReviews.setText(tour.getNumberRatings());
        holder.csrBanner.setCSRValue(tour.getCsr());

        // Savings show only when the deal value is non-null, non-empty and not "0", and the null
        // check must run first. For example, "12.5" is shown as "12.50", with no currency sign. A
        // value that is not a number throws NumberFormatException.
        if (tour.getTotalDealValue() != null && !tour.getTotalDealValue().equals("0") && !tour.getTotalDealValue().isEmpty()) {
            holder.savingsLinearLayout.setVisibility(View.VISIBLE);
            holder.txtTourSavings.setText(String.format(Locale.US, "%.2f", Double.valueOf(tour.getTotalDealValue())));
        } else {
            holder.savingsLinearLayout.setVisibility(View.GONE);
        }
        holder.linearLayoutReviewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReviewSelected(tour);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tourFilter.size();
    }

    @Override
    public Filter getFilter() {
        return filterTours;
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, so only
     * publishResults replaces tourFilter and notifies the grid.
     */
    private Filter filterTours = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Tour> tempList = new ArrayList<>();

            // A null or empty query restores every tour. Otherwise the query is lowercased,
            // trimmed and matched as a substring of the lowercased title, e.g. " Rome " matches
            // "Old rome walk".
            if (constraint == null || constraint.length() == 0) {
                tempList.addAll(tourList);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Tour item : tourList) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        tempList.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = tempList;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A fresh copy keeps later edits to tourFilter from changing the list that
            // performFiltering built.
            tourFilter = new ArrayList<>((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * New tours go into both lists without re-running the filter, so they are shown even when they
     * don't match an active query.
     */
    public void addTourList(List<Tour> tours) {
        tourList.addAll(tours);
        tourFilter.addAll(tours);
        notifyDataSetChanged();
    }

    public void updateTourList(final Tour tour) {
        // set does not change the list's size, so it can run inside this loop without a
        // ConcurrentModificationException. The full list gets the tour too, so a later filter
        // shows it.
        for (Tour item : tourFilter) {
            // Every tour with a matching id is replaced, not only the first.
            if (item.getId().equals(tour.getId())) {
                tourFilter.set(tourFilter.indexOf(item), tour);
                tourList.set(tourList.indexOf(item), tour);
                notifyItemChanged(tourFilter.indexOf(item));
            }
        }
    }

    public void deleteTourList(final Tour tour) {
        // Only the first tour with a matching id is removed. The break is required, because
        // continuing a for-each over a list that was just changed would throw
        // ConcurrentModificationException.
        for (Tour item : tourFilter) {
            if (item.getId().equals(tour.getId())) {
                tourFilter.remove(item);
                tourList.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists with new empty ones instead of clearing them, so the list the caller
     * passed in keeps its contents. Later addTourList calls fill the new lists.
     */
    public void clearList() {
        tourFilter = new ArrayList<>();
        tourList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgTourBackground)
        ImageView imgTourBackground;
        @BindView(R.id.image_view_favourite)
        ImageView imgFavourite;
        @BindView(R.id.text_view_tour_title)
        TextView txtTourTitle;
        @BindView(R.id.image_view_avatar)
        CircleImageView imgAvatar;
        @BindView(R.id.text_view_type)
        TextView txtTourType;
        @BindView(R.id.text_view_category)
        TextView txtTourCategory;
        @BindView(R.id.text_view_csr)
        TextView txtCsr;
        @BindView(R.id.text_view_price)
        TextView txtPrice;
        @BindView(R.id.text_view_score)
        TextView txtScore;
        @BindView(R.id.text_view_reviews)
        TextView txtNumberReviews;
        @BindView(R.id.text_view_tour_savings)
        TextView txtTourSavings;
        @BindView(R.id.csrBanner)
        CSRBanner csrBanner;
        @BindView(R.id.linear_layout_review_guide)
        LinearLayout linearLayoutReviewGuide;
        public final View view;
        /**
         * This field has no annotation, so the constructor looks it up by hand after
         * ButterKnife.bind.
         */
        private LinearLayout savingsLinearLayout;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, view);

            savingsLinearLayout = view.findViewById(R.id.linear_layout_savings);
        }
    }
}
