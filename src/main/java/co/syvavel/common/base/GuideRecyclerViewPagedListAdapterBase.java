/*
 * Fills row views from a paged list of tours for a guide, and what a row shows depends on the
 * TourStoreType given at construction. PagedListAdapter hands out items through getItem and
 * compares lists with the DiffUtil callback passed in. onCreateViewHolder inflates a row, whose
 * ViewHolder binds its child views, and onBindViewHolder then fills those views from the tour at
 * each position. Glide loads the cover and avatar images from URLs built from the tour. In explore
 * and purchased lists the avatar waits for a UserInfo task, and clicks go to the OnTourSelected
 * listener or start CsrFormActivity.
 */
package co.syvavel.common.base;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
import com.facebook.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

/**
 * Paged version of the Tours list for guides
 */
public class GuideRecyclerViewPagedListAdapterBase
        extends PagedListAdapter<Tour, GuideRecyclerViewPagedListAdapterBase.ViewHolder> {

    /**
     * The {FBUID} placeholder is replaced with the tour's Facebook id to get the avatar picture
     * URL.
     */
    private static final String FACEBOOK_URL = "https://graph.facebook.com/{FBUID}/picture?type=large";
    /**
     * Both {ETEXT} placeholders are filled with the tour's etext value.
     */
    private static final String EBOOK_URL = "https://www.gutenberg.org/cache/epub/{ETEXT}/pg{ETEXT}.cover.medium.jpg";
    /**
     * A cover name containing this suffix marks the tour as an ebook, which takes the EBOOK_URL
     * branch when binding.
     */
    private static final String EBOOK_EXTENSION = ".cover.medium.jpg";

    private Context context;
    private TourStoreType type;
    /**
     * Stays null unless a non-null User is passed in, and it is read only when binding MyTours
     * rows.
     */
    private User user = null;

    private OnTourSelected listener;


    public GuideRecyclerViewPagedListAdapterBase(@NonNull DiffUtil.ItemCallback<Tour> diffCallback,
                                                 Context context, User u, TourStoreType type,
                                                 OnTourSelected listener) {
        // The diff callback lets the paged list work out item changes without rebinding every row.
        super(diffCallback);
        this.context = context;
        this.listener = listener;
        if (u != null) {
            user = u;
        }

        this.type = type;
    }

    @Override
    public GuideRecyclerViewPagedListAdapterBase.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false gives the row its layout params from
        // the RecyclerView, which attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tour_cell, parent, false);
        return new GuideRecyclerViewPagedListAdapterBase.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final Tour tour = getItem(position);

        holder.txtTourTitle.setText(tour.getTitle());

        // A cover name containing the ebook suffix, for example "12.cover.medium.jpg", builds the
        // ebook cover URL from the etext instead of using the stored file name.
        if (tour.getImageCover().contains(EBOOK_EXTENSION)) {
            String url = EBOOK_URL.replace("{ETEXT}", tour.getEtext()).replace("{ETEXT}", tour.getEtext());
            Glide.with(context).load(url).fitCenter()
                    .placeholder(R.drawable.img_education)
                    .into(holder.imgTourBackground);
        } else {
            // Any other cover is a file name relative to the app's uploads path.
            Glide.with(context).load("https://api.guide-app.example/uploads/" + tour.getImageCover())
                    .placeholder(R.drawable.img_landscape)
                    .fitCenter()
                    .into(holder.imgTourBackground);
        }

        // This is the only place here that makes the favourite icon visible, and it does so only
        // for explore lists.
        if (type == TourStoreType.ExploreTours) {
            holder.imgFavourite.setVisibility(View.VISIBLE);
        }

        // The avatar URL is built from the tour's Facebook id once the UserInfo task calls back,
        // if the holder still shows this tour. The User passed to the callback shadows the field.
        if (type == TourStoreType.PurchasedTours || type == TourStoreType.ExploreTours) {
            new UserInfo(new UserInfo.OnRetrieveUserInfo() {
                @Override
                public void onUserInfoRetrieved(User user) {
                    // Holders are recycled while the task runs, so the callback draws the avatar
                    // only if the holder still has a position and the list item there equals this
                    // tour.
                    int shown = holder.getAdapterPosition();
                    if (shown == RecyclerView.NO_POSITION || !tour.equals(getCurrentList().get(shown))) {
                        return;
                    }
                    String fullFacebookProfileUrl = FACEBOOK_URL.replace("{FBUID}", tour.getFacebookId());
                    Glide.with(context).load(fullFacebookProfileUrl)
                            .placeholder(R.drawable.com_facebook_profile_picture_blank_square)
                            .fitCenter()
                            .dontAnimate()
                            .into(holder.imgAvatar);
                }
            }).execute(tour.getUid());
        } else if (type == TourStoreType.MyTours) {
            // MyTours rows show the stored user's avatar. "blank" (any case) gives the default
            // picture, a non-empty value is loaded from uploads, and an empty value falls back to
            // the current Facebook profile picture at 256x256.
            if (user.getAvatar().equalsIgnoreCase("blank"))
                holder.imgAvatar.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            else if(user.getAvatar().compareTo("")!=0)
                Glide.with(context)
                        .load("https://api.guide-app.example/uploads/" + user.getAvatar())
                        .fitCenter()
                        .into(holder.imgAvatar);
            else
                Glide.with(context)
                        .load(Profile.getCurrentProfile().getProfilePictureUri(256, 256))
                        .fitCenter()
                        .into(holder.imgAvatar);
        }

        // The enum constant's name is followed by a bullet so that the category text beside it
        // reads as one line.
        holder.txtTourType.setText(tour.getType().name().concat(" \u2022 "));
        holder.txtTourCategory.setText(tour.getCategoryTitle());

        // An empty price or a value of zero or less shows the free label, while "12.5" becomes
        // "$12.50". A non-numeric price makes Double.valueOf throw NumberFormatException.
        if (tour.getPrice().compareTo("") != 0 && Double.valueOf(tour.getPrice()) > 0) {
            holder.txtPrice.setText(String.format(Locale.US, "$%.2f", Double.valueOf(tour.getPrice())));
        } else {
            holder.txtPrice.setText(context.getString(R.string.label_free));
        }

        // Passing a View.OnClickListener selects the setter CSRBanner inherits from View rather
        // than its own listener overload.
        holder.csrBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CsrFormActivity.class);
                intent.putExtra("TOUR_TO_CSR", tour);
                context.startActivity(intent);
            }
        });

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
            public void onClick(View v) {

                // The flag is flipped on the tour object itself, the listener is told the new
                // state, and the icon is swapped at once without waiting for a rebind.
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

        holder.txtScore.setText(tour.getAverageRating());
        holder.txtNumberReviews.setText(tour.getNumberRatings());
        holder.csrBanner.setCSRValue(tour.getCsr());


        // The null test comes first so equals and isEmpty are never called on null. Null, "0" or
        // an empty value hide the savings block.
        if (tour.getTotalDealValue() == null || tour.getTotalDealValue().equals("0") || tour.getTotalDealValue().isEmpty()) {
            holder.savingsLinearLayout.setVisibility(View.GONE);
        } else {
            // recycled holders may have the savings hidden from a previous tour
            holder.savingsLinearLayout.setVisibility(View.VISIBLE);
            // The savings value is shown with two decimals, so "7.5" appears as "7.50".
            holder.txtTourSavings.setText(String.format(Locale.US, "%.2f", Double.valueOf(tour.getTotalDealValue())));
        }
    }

    /**
     * The annotated fields are filled by the generated binding when ButterKnife.bind runs, while
     * view and savingsLinearLayout are assigned by hand.
     */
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
        public final View view;
        private LinearLayout savingsLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding has to happen in the constructor, before onBindViewHolder reads any of the
            // annotated fields.
            ButterKnife.bind(this, itemView);
            this.view = itemView;
            // The savings container has no @BindView, so it is looked up directly by id.
            savingsLinearLayout = itemView.findViewById(R.id.linear_layout_savings);
        }
    }
}
