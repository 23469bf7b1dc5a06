/*
 * Shows tour ratings as rows with the rater's full name, avatar, rating text, comment and date.
 * onBindViewHolder joins first and last names, loads the avatar through the shared Volley
 * ImageLoader from a fixed upload path plus the rating's image file name, and reformats the
 * creation timestamp for display. getTimeLine is a separate helper that parses a display-style
 * date and returns it as Date text.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.connections.HttpRequestManager;
import co.syvavel.entities.Rating;
import co.syvavel.entities.User;

import com.android.volley.toolbox.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RatingsRecyclerViewAdapter extends RecyclerView.Adapter<RatingsRecyclerViewAdapter.ViewHolder> {

    private User user = null;
    private List<Rating> ratingList;
    private Context context;
    private final TypedValue mTypedValue = new TypedValue();


    public RatingsRecyclerViewAdapter(Context context, List<Rating> ratingList, User user) {
        this.ratingList = ratingList;
        this.user = user;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ratings_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Keeps the rating's tour id on the holder next to its views.
        holder.mBoundString = ratingList.get(position).getTourid();
        // Joined as first name, a space, then last name; concat throws NullPointerException if the
        // last name is null.
        holder.txtFullName.setText(ratingList.get(position).getFirstName().concat(" ").concat(ratingList.get(position).getLastName()));

        // The avatar file name is appended to a fixed upload path; profile_placeholder shows if
        // loading fails and nothing shows while it loads.
        HttpRequestManager.getInstance(context).getImageLoader().get("http://staging.example/uploads/" + ratingList.get(position).getImgAvatar(),
                ImageLoader.getImageListener(
                        holder.imgAvatar,
                        R.drawable.profile_placeholder,
                        0));

        holder.txtRating.setText(ratingList.get(position).getRating());
        holder.txtRatingComment.setText(ratingList.get(position).getComment());

        // A stored value in yyyy-MM-dd HH:mm:ss form is shown as full month name, two-digit day
        // and four-digit year; both formatters use the device's default locale, so month names
        // follow it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM dd, yyyy");
        try {
            // On a ParseException the date view is left as it was before this bind.
            Date date = formatter.parse(ratingList.get(position).getDateCreated());
            String finalDate = displayFormat.format(date);
            holder.txtRatingDate.setText(finalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return ratingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final RatingBar ratingBarCRS;
        private final CircleImageView imgAvatar;
        private final TextView txtFullName;
        private TextView txtRatingDate;
        private final TextView txtRating;
        private final TextView txtRatingComment;

        /**
         * Tour id of the rating last bound to this row.
         */
        private String mBoundString;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = view.findViewById(R.id.image_view_avatar);
            txtFullName = view.findViewById(R.id.text_view_full_name);
            txtRatingDate = view.findViewById(R.id.text_view_date);
            ratingBarCRS = view.findViewById(R.id.rating_bar_csr);
            txtRating = view.findViewById(R.id.text_view_rating);
            txtRatingComment = view.findViewById(R.id.text_view_rating_comment);

        }

    }

    /**
     * Parses text in MMMM d, yyyy form with US English month names and returns the parsed Date's
     * toString text, or an empty string when parsing fails.
     */
    public String getTimeLine(String date) {
        String timeLine = "";
        try {
            Calendar gCal = Calendar.getInstance();
            Date d = new SimpleDateFormat("MMMM d, yyyy", Locale.US).parse(date);
            gCal.setTime(d);
            timeLine = d.toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLine;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }
}
