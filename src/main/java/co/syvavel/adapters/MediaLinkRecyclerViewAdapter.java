/*
 * Binds a list of MediaLink entries to RecyclerView rows, each showing one image that the owning
 * screen reacts to through an OnMediaLinkListener. onCreateViewHolder inflates a row whose
 * ViewHolder caches the image and the hold-to-delete label. onBindViewHolder then picks the image
 * source, hides the label for non-owners and wires tap and long-press to the listener. The list is
 * held by reference, so a caller that changes it calls updateMediaLinksRecyclerView to redraw, and
 * getPosition maps a numeric id back to a row index.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.connections.HttpRequestManager;
import co.syvavel.entities.MediaLink;
import co.syvavel.interfaces.OnMediaLinkListener;
import co.syvavel.utils.StringUtils;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * class to handle media link data to recycler view
 */

public class MediaLinkRecyclerViewAdapter extends RecyclerView.Adapter<MediaLinkRecyclerViewAdapter.ViewHolder>{

    private Context context;
    private List<MediaLink> mediaLinkList;
    private OnMediaLinkListener listener;
    /**
     * Decides whether the hold-to-delete label stays visible; it is set once by the constructor
     * and not changed afterwards.
     */
    private boolean tourOwner = false;
    /**
     * Placeholder inside the youtubeLinkThumbnail string resource, replaced by the video id taken
     * from the link to form the thumbnail address.
     */
    private static final String YOUTUBE_URL_TAG = "{YOUTUBE_URL}";

    public MediaLinkRecyclerViewAdapter(Context context, List<MediaLink> mediaLinkList, OnMediaLinkListener listener, boolean tourOwner){
        this.context = context;
        this.mediaLinkList = mediaLinkList;
        this.listener = listener;
        this.tourOwner = tourOwner;
    }

    @Override
    public MediaLinkRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_medialink_cell, parent, false);
        return new MediaLinkRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaLinkRecyclerViewAdapter.ViewHolder holder, final int position) {
        // Images come through the shared Volley ImageLoader from HttpRequestManager; each listener
        // shows no_image_available on error and no image (resource 0) while loading.
        ImageLoader imgLoader = HttpRequestManager.getInstance(context).getImageLoader();

        // Any exception while choosing or loading the image is printed and swallowed, so a bad
        // entry still gets its click handlers below.
        try{
            // set scale type of image view
            holder.imgMediaLink.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // check if media link is a youtube link
            if(StringUtils.isYoutubeLink(mediaLinkList.get(position).getUrl())){
                // get youtube thumbnail
                imgLoader.get(context.getString(R.string.youtubeLinkThumbnail).replace(YOUTUBE_URL_TAG,
                        StringUtils.getYoutubeId(mediaLinkList.get(position).getUrl())),
                        ImageLoader.getImageListener(
                                holder.imgMediaLink,
                                R.drawable.no_image_available,
                                0));
            } else{
                // Non-YouTube links use their own thumbnail url when present; otherwise a fixed
                // cloud icon is set directly, with no network request.
                if(mediaLinkList.get(position).getImgUrl() != null){
                    // show thumbnail
                    imgLoader.get(mediaLinkList.get(position).getImgUrl(),
                            ImageLoader.getImageListener(
                                    holder.imgMediaLink,
                                    R.drawable.no_image_available,
                                    0));
                } else{
                    Drawable placeholderImg = context.getResources().getDrawable(R.drawable.ic_cloud_circle);
                    holder.imgMediaLink.setImageDrawable(placeholderImg);

                }
            }

            // hide hold to delete label if tour is not by owner
            if(!tourOwner)
                holder.txtHoldToDelete.setVisibility(View.GONE);
        }catch (Exception e){

            e.printStackTrace();
        }

        // on media link clicked
        holder.imgMediaLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the listener gets whichever item
                // sits at that index when the tap happens.
                listener.onMediaLinkItemClicked(mediaLinkList.get(position));
            }
        });

        // on media link long clicked
        holder.imgMediaLink.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMediaLinkItemLongPressed(mediaLinkList.get(position));
                // Returning true consumes the long press, so it does not also count as a normal
                // click.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mediaLinkList.size();
    }

    // get item media link object in its position
    public Object getItem(int position){
        return mediaLinkList.get(position);
    }

    // return item position given media link Id, or -1 if not found
    public int getPosition(int mediaLinkId){
        for (MediaLink mediaLink: mediaLinkList) {
            // Ids are stored as strings and parsed on each comparison, so a non-numeric id throws
            // NumberFormatException out of the loop; for ids "3" and "7" and a mediaLinkId of 7,
            // the second entry matches and indexOf returns 1.
            if(Integer.parseInt(mediaLink.getId()) == mediaLinkId)
                return mediaLinkList.indexOf(mediaLink);
        }
        // Reached when no entry has the requested id, including when the list is empty.
        return  -1;
    }

    // update media links recycler view
    public void updateMediaLinksRecyclerView(){
        // Rebinds every row from the current contents of the list the adapter shares with its
        // caller.
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's image and delete label so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgMediaLink;
        private TextView txtHoldToDelete;

        public ViewHolder(View view) {
            super(view);
            imgMediaLink = view.findViewById(R.id.media_link_image_view);
            txtHoldToDelete = view.findViewById(R.id.text_view_delete);
        }

    }

}
