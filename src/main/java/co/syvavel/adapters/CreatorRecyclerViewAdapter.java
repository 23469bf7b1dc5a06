/*
 * Shows a searchable list of creators, each with avatar, full name, guide count and a follow or
 * unfollow button, and passes taps to an OnCreatorSelected listener. Two lists are kept:
 * creatorsList holds every loaded creator and creatorsListFiltered holds the rows on screen, and
 * binding and counting read only the second. The Filter rebuilds the shown list from the full list
 * by a case-insensitive match on first or last name. addCreatorsList, updateFollowCreator and
 * updateList change the lists in place and then call notifyDataSetChanged.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.entities.Creators;
import co.syvavel.interfaces.OnCreatorSelected;
import co.syvavel.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CreatorRecyclerViewAdapter extends RecyclerView.Adapter<CreatorRecyclerViewAdapter.ViewHolder> implements Filterable {
    /**
     * The caller's own list, not a copy, so addCreatorsList also appends to that list until
     * clearList replaces it.
     */
    private List<Creators> creatorsList;
    private List<Creators> creatorsListFiltered;
    private Context context;
    private OnCreatorSelected listener;

    public CreatorRecyclerViewAdapter(Context context, List<Creators> creatorsList, OnCreatorSelected listener) {
        this.context = context;
        this.listener = listener;
        this.creatorsList = creatorsList;
        // A separate list holding the same Creators objects, so clearing it during filtering never
        // empties creatorsList, while a field change on a shown creator is seen through both
        // lists.
        this.creatorsListFiltered = new ArrayList<>(creatorsList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.row_item_creator, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions are positions in the filtered list, because that is the list getItemCount
        // reports.
        final Creators creator = creatorsListFiltered.get(position);
        String uploadedAvatarUrl = "https://api.travelguide.example/uploads/" + creator.getImgAvatar();
        String avatar;
        // An avatar that passes the "fullUrl" check of StringUtils.regexValidation is loaded as it
        // is; any other value is taken as an uploaded file name and appended to the uploads base
        // path.
        if (creator.getImgAvatar()!=null && StringUtils.regexValidation("fullUrl", creator.getImgAvatar()))
            avatar = creator.getImgAvatar();
        else
            avatar = uploadedAvatarUrl;
        Glide.with(holder.imgCreatorAvatar.getContext())
                .load(avatar)
                .skipMemoryCache(false)
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.imgCreatorAvatar);
        // Following "1" shows only the unfollow button; any other value shows only the follow
        // button.
        if (creator.getFollowing().equals("1"))
            setVisiblityFollowUnfollow(holder.btnFollow, holder.btnUnfollowCreator, false);
        else
            setVisiblityFollowUnfollow(holder.btnFollow,holder.btnUnfollowCreator, true);

        // Listeners are set on every bind so they capture the creator now at this position,
        // replacing those left from the recycled row's previous creator; the avatar, the layout
        // and the name all open the creator.
        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreatorFollow(creator);
            }
        });
        holder.imgCreatorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreatorSelected(creator);
            }
        });
        holder.linearLayoutCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreatorSelected(creator);
            }
        });
        holder.txtCreatorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreatorSelected(creator);
            }
        });
        holder.btnUnfollowCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreatorUnfollow(creator);
            }
        });
        String name = creator.getFirstname() + " " + creator.getLastname();
        holder.txtCreatorName.setText(name);
        String numGuides = creator.getNumGuides() + StringUtils.SPACE + context.getResources().getString(R.string.text_guides);
        // Without this, string concatenation of a null count would produce a label beginning with
        // "null".
        if (creator.getNumGuides()==null)
            numGuides = "0" + StringUtils.SPACE + context.getResources().getString(R.string.text_guides);
        holder.txtGuides.setText(numGuides);
    }

    @Override
    public int getItemCount() {

        if (creatorsListFiltered != null) {
            return creatorsListFiltered.size();
        }
        return getItemCount();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                List<Creators> filteredList = new ArrayList<>();
                // A null or empty query brings back every creator in the full list.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(creatorsList);
                } else{
                    // The query is lowercased and trimmed, so " AN " matches any first or last
                    // name containing "an"; the else-if adds a creator matching both names only
                    // once.
                    String filterSequence = constraint.toString().toLowerCase().trim();
                    for (Creators creators: creatorsList) {
                        if (creators.getFirstname()!=null && creators.getFirstname().toLowerCase().contains(filterSequence)){
                            filteredList.add(creators);
                        } else if (creators.getLastname()!=null && creators.getLastname().toLowerCase().contains(filterSequence)){
                            filteredList.add(creators);
                        }
                    }
                }

                // Filter runs performFiltering on a worker thread and publishResults on the main
                // thread, so the shown list is only changed in publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    creatorsListFiltered.clear();
                    // The shown list is refilled in place rather than replaced, so it stays the
                    // same object that the other methods edit.
                    creatorsListFiltered.addAll((List) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    private void setVisiblityFollowUnfollow(Button btnFollow, MaterialButton btnUnfollow, boolean follow){
        if (follow){
            btnFollow.setVisibility(View.VISIBLE);
            btnUnfollow.setVisibility(View.GONE);
        }else{
            btnFollow.setVisibility(View.GONE);
            btnUnfollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * New creators go into both lists, so they appear even while a search is active, whether or
     * not they match it.
     */
    public void addCreatorsList(List<Creators> creatorsList){
        this.creatorsList.addAll(creatorsList);
        this.creatorsListFiltered.addAll(creatorsList);
        notifyDataSetChanged();
    }
    /**
     * state is stored as is; "1" makes the next bind show the unfollow button. Only shown creators
     * are searched, but since the objects are shared the change also reaches creatorsList.
     */
    public void updateFollowCreator(String id, String state) {
        for (Creators creators : creatorsListFiltered) {
            if (creators.getId().equals(id))
                creatorsListFiltered.get(creatorsListFiltered.indexOf(creators)).setFollowing(state);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        // Both fields get new empty lists, so the caller's original list is dropped rather than
        // emptied.
        this.creatorsList = new ArrayList<Creators>();
        this.creatorsListFiltered = new ArrayList<Creators>();
        notifyDataSetChanged();
    }

    public void updateList(List<Creators> users) {
        // A user no longer in the shown list (cleared by a search since) is skipped.
        for (Creators user : users) {
            // Matching uses Creators equality through indexOf, and only the avatar value is copied
            // onto the shown object.
            if (creatorsListFiltered.indexOf(user) >= 0)
                creatorsListFiltered.get(creatorsListFiltered.indexOf(user)).setImgAvatar(user.getImgAvatar());
        }
        notifyDataSetChanged();
    }



    /**
     * ButterKnife.bind fills the three annotated fields, and the other views are found with
     * findViewById; both happen in the constructor, before onBindViewHolder uses any field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.btnFollow)
        MaterialButton btnFollow;
        @BindView(R.id.btnUnfollowCreator)
        MaterialButton btnUnfollowCreator;
        private final String withoutTours = "0";
        private final ImageView imgCreatorAvatar;
        @BindView(R.id.linear_layout_creator)
        LinearLayout linearLayoutCreator;
        private final TextView txtCreatorName;
        private final TextView txtGuides;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            imgCreatorAvatar = itemView.findViewById(R.id.imgCreatorAvatar);
            txtCreatorName = itemView.findViewById(R.id.txtCreatorName);
            txtGuides = itemView.findViewById(R.id.txtGuides);

        }

    }
}
