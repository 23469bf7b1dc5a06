/*
 * Shows a paged list of tours as RecyclerView rows and filters them by title. The first ViewHolder
 * construction points tourFilter at the adapter's current paged list, and each filter result
 * replaces tourFilter with a new list. Both getItemCount and onBindViewHolder read tourFilter.
 * Each bind fills the row, loads the cover and creator images with Glide, and starts a UserInfo
 * lookup for the creator. Taps on the row, favourite icon, avatar and review area go to the
 * OnTourSelected listener; the CSR banner opens CsrFormActivity.
 */
package co.syvavel.feed;

import android.app.Activity;
import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import co.syvavel.asynctasks.UserInfo;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.TourStoreType;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.utils.Convert;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuidesRecyclerViewPagedListAdapter extends PagedListAdapter<Tour, GuidesRecyclerViewPagedListAdapter.ViewHolder> implements Filterable {
    private static final String FACEBOOK_URL = "https://graph.facebook.com/{FBUID}/picture?type=large";
    /**
     * String.replace swaps every occurrence, so one call fills both placeholders; an etext of "42"
     * gives .../epub/42/pg42.cover.medium.jpg.
     */
    private static final String EBOOK_URL = "https://www.gutenberg.org/cache/epub/{ETEXT}/pg{ETEXT}.cover.medium.jpg";
    /**
     * A cover path containing this suffix selects the ebook cover URL instead of the uploads path.
     */
    private static final String EBOOK_EXTENSION = ".cover.medium.jpg";

    private Context context;
    private OnTourSelected listener;
    /**
     * This is the list actually shown. The first ViewHolder construction sets it to the paged list,
     * and each filter result replaces it as a whole.
     */
    private List<Tour> tourFilter;
    private User user = null;
    private TourStoreType type;

    /**
     * One Filter is shared by all getFilter callers; Android's Filter runs performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    private Filter filterTours = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Tour> filteredToursList = new ArrayList<>();
            // A null or empty query copies the whole current list. publishResults still wraps it
            // in a new ArrayList, so after any filter tourFilter is no longer the paged list
            // itself and rows are read with get rather than getItem.
            if (constraint == null || constraint.length() == 0) {
                filteredToursList.addAll(getCurrentList());
            } else {
                // Matching is a case-insensitive substring test on the trimmed query; " Rome "
                // becomes "rome" and matches the title "Ancient ROME Walk".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Tour tour : getCurrentList()) {
                    if (tour.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredToursList.add(tour);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredToursList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // The results are copied into a fresh list that replaces tourFilter as a whole.
            tourFilter = new ArrayList<>((List) results.values);
            // The shown list is swapped outright with no diff, so every row is refreshed.
            notifyDataSetChanged();
        }
    };

    /**
     * The diff callback goes to PagedListAdapter, which uses it when a new paged list is
     * submitted.
     */
    public GuidesRecyclerViewPagedListAdapter(@NonNull DiffUtil.ItemCallback<Tour> diffCallback, Context context, User user, TourStoreType tourType, OnTourSelected listener) {
        super(diffCallback);
        this.context = context;
        this.listener = listener;
        this.user = user;
        this.type = tourType;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the inflated row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tour_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes tourFilter, so it has to stay within the size that getItemCount
        // reports. Unfiltered rows are read through getItem, which loads the next page near the end.
        Tour tour = tourFilter == getCurrentList() ? getItem(position) : tourFilter.get(position);
        holder.txtTourTitle.setText(tour.getTitle());

        // Every bind makes the favourite icon visible, whatever state the recycled row had.
        holder.imgFavourite.setVisibility(View.VISIBLE);

        // Ebook covers are built from the tour's etext; any other cover path is appended to the
        // uploads base URL.
        if (tour.getImageCover().contains(EBOOK_EXTENSION)) {
            Glide.with(context).load(EBOOK_URL.replace("{ETEXT}", tour.getEtext().replace("{ETEXT}", tour.getEtext())))
                    .fitCenter()
                    .placeholder(R.drawable.ph_background_image)
                    .into(holder.imgTourBackground);
        } else {
            Glide.with(context).load("https://api.guides.example/uploads/" + tour.getImageCover())
                    .placeholder(R.drawable.ph_background_image)
                    .fitCenter()
                    .into(holder.imgTourBackground);
        }

        /** Get User Creators avatar **/
        holder.imgAvatar.setTag(R.id.image_view_avatar, tour);
        // The tag set just above records which tour the row shows. The callback compares it by
        // reference, so a lookup started for an earlier tour on a recycled row loads nothing.
        UserInfo getTourCreator = new UserInfo(new UserInfo.OnRetrieveUserInfo() {
            @Override
            public void onUserInfoRetrieved(User user) {
                // This callback can arrive after the row or screen has moved on. The avatar is
                // loaded only while the row still shows this tour and the hosting activity is not
                // finishing.
                if (user != null && holder.imgAvatar.getTag(R.id.image_view_avatar) == tour) {
                    // The context is cast to Activity here, so the adapter must be created with an
                    // Activity context.
                    if (!((Activity) context).isFinishing()) {
                        Glide.with(context).load("https://api.guides.example/uploads/" + user.getAvatar())
                                .placeholder(R.drawable.profile_placeholder)
                                .dontAnimate()
                                .fitCenter()
                                .into(holder.imgAvatar);
                    }
                }
            }
        });
        // A new lookup starts on every bind, keyed by the creator's uid.
        getTourCreator.execute(tour.getUid());


        // The type name is followed by a bullet separator, and the category follows in its own
        // view.
        holder.txtTourType.setText(tour.getType().name().concat(" \u2022 "));
        holder.txtTourCategory.setText(tour.getCategoryTitle());

        try {
            // A price above zero is shown in dollars with two decimals, so "12.5" becomes
            // "$12.50"; zero or less shows the free label. Double.valueOf throws
            // NumberFormatException on text it cannot parse, and the catch then logs it and leaves
            // the price view's text as it was.
            if (Convert.toDoubleN(tour.getPrice()) > 0) {
                holder.txtPrice.setText(String.format(Locale.US, "$%.2f", Double.valueOf(tour.getPrice())));
            } else {
                holder.txtPrice.setText(context.getString(R.string.label_free));
            }
        }catch (NumberFormatException e){
            Log.d("ERROR: Format Number", e.getMessage());
        }

        // Click listeners are set again on every bind, so each captures the tour now shown in this
        // row.
        holder.csrBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CsrFormActivity.class);
                intent.putExtra("TOUR_TO_CSR", tour);
                context.startActivity(intent);
            }
        });

        // The icon follows the tour's favourite state at bind time.
        if (tour.isFav()) {
            holder.imgFavourite.setImageResource(R.drawable.ic_faved);
        } else {
            holder.imgFavourite.setImageResource(R.drawable.ic_not_faved);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTourSelected(tour);
            }
        });

        holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tour's favourite state and the icon change at once, before the listener's
                // request can finish; both fragments then set the same state again when the server
                // confirms.
                if (!tour.isFav()) {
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

        //Reviews
        holder.txtScore.setText(tour.getAverageRating());
        holder.txtNumberReviews.setText(tour.getNumberRatings());

        //CSR
        holder.csrBanner.setCSRValue(tour.getCsr());

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCreatorSelected(tour);
            }
        });
        // The savings row shows only when the deal value is non-null, non-empty and not exactly
        // "0"; "15" is shown as "15.00". This row is found with findViewById rather than bound.
        if (tour.getTotalDealValue() != null && !tour.getTotalDealValue().equals("0") && !tour.getTotalDealValue().isEmpty()) {
            holder.savingsLinearLayout.setVisibility(View.VISIBLE);
            holder.txtTourSavings.setText(String.format(Locale.US, "%.2f", Double.valueOf(tour.getTotalDealValue())));
        } else {
            //hide the saving LinearLayout
            holder.savingsLinearLayout.setVisibility(View.GONE);
        }
        holder.linearLayoutReviewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReviewSelected(tour);
            }
        });
    }

    @Override
    public int getItemCount() {
        // tourFilter is null only until the first ViewHolder exists, and until then the paged
        // list's count is used.
        return (tourFilter != null) ? tourFilter.size() : super.getItemCount();
    }

    @Override
    public Filter getFilter() {
        // Every call returns the same Filter instance.
        return filterTours;
    }

    /**
     * The holder is an inner class so that its constructor can read and set the adapter's
     * tourFilter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgTourBackground) ImageView imgTourBackground;
        @BindView(R.id.image_view_favourite) ImageView imgFavourite;
        @BindView(R.id.text_view_tour_title) TextView txtTourTitle;
        @BindView(R.id.image_view_avatar) CircleImageView imgAvatar;
        @BindView(R.id.text_view_type) TextView txtTourType;
        @BindView(R.id.text_view_category) TextView txtTourCategory;
        @BindView(R.id.text_view_price) TextView txtPrice;
        @BindView(R.id.text_view_score) TextView txtScore;
        @BindView(R.id.text_view_reviews) TextView txtNumberReviews;
        @BindView(R.id.text_view_tour_savings) TextView txtTourSavings;

        @BindView(R.id.csrBanner) CSRBanner csrBanner;

        @BindView(R.id.linear_layout_review_guide) LinearLayout linearLayoutReviewGuide;

        /**
         * Not bound by ButterKnife; the constructor looks it up by id.
         */
        private LinearLayout savingsLinearLayout;

        /**
         * Root row view, used for the whole-row click listener.
         */
        public final View view;
        public ViewHolder(View view) {
            super(view);
            // bind fills the @BindView fields through the ViewBinding class, so it must run before
            // any of those fields is used.
            ButterKnife.bind(this, view);
            this.view = view;
            savingsLinearLayout = view.findViewById(R.id.linear_layout_savings);
            // Only the first holder starts the shown list from the adapter's current paged list; a
            // later one keeps the filtered list.
            if (tourFilter == null) {
                tourFilter = getCurrentList();
            }



        }
    }
}
