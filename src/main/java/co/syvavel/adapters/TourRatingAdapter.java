/*
 * Displays a list of tours where every row shows the same user's avatar and a By-line with that
 * user's name, and forwards row taps to an OnTourSelected listener. Avatars load with Glide from a
 * fixed upload path plus the user's avatar file name. Each tour supplies only its id to the holder
 * and the object passed on click.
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
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.interfaces.OnTourSelected;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link co.syvavel.entities.Tour} with the author's profile picture
 * and name.
 */
public class TourRatingAdapter extends RecyclerView.Adapter<TourRatingAdapter.ViewHolder> {

    private Context context;
    private final TypedValue mTypedValue = new TypedValue();
    private List<Tour> tourList;
    private OnTourSelected listener;
    private User user;
    /**
     * Template filled by replacing both tokens; a first name A and last name B give "By A B".
     */
    private final String AUTHOR_FULLNAME_TITLE = "By {FIRST_NAME} {LAST_NAME}";

    public TourRatingAdapter(Context context, OnTourSelected listener, List<Tour> tours, User user) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);

        this.tourList = tours;
        this.listener = listener;
        this.context = context;
        this.user = user;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tour_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mBoundString = tourList.get(position).getId();
        // The same user's avatar is loaded into every row; dontAnimate skips Glide's fade-in and
        // fitCenter scales the image to fit inside the view.
        Glide.with(context).load("https://api.app-backend.example/uploads/" + user.getAvatar())
                .placeholder(R.drawable.com_facebook_profile_picture_blank_square)
                .dontAnimate()
                .fitCenter().
                into(holder.imgAvatar);

        // String.replace throws NullPointerException if either name is null.
        holder.txtAuthorName.setText(AUTHOR_FULLNAME_TITLE
                .replace("{FIRST_NAME}", user.getFirstName())
                .replace("{LAST_NAME}", user.getLastName()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tour at the bind-time position when the tap happens.
                listener.onTourSelected(tourList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return tourList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        private final CircleImageView imgAvatar;
        private final TextView txtAuthorName;
        private final TextView txtAuthorComment;

        /**
         * Id of the tour last bound to this row.
         */
        private String mBoundString;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imgAvatar = view.findViewById(R.id.image_view_avatar);
            txtAuthorName = view.findViewById(R.id.text_view_user);
            txtAuthorComment = view.findViewById(R.id.text_view_comment);

        }

    }
}
