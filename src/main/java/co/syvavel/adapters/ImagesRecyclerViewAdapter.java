/*
 * Shows a tour's images in a RecyclerView. Each row loads its image from a URI with Glide and
 * offers delete and set-cover actions. The context passed in must implement TourCarouselAction,
 * and the adapter forwards each row's delete and set-cover taps to it, leaving any change to the
 * list to that listener.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import co.syvavel.R;
import co.syvavel.entities.ImageTourBackground;
import co.syvavel.interfaces.TourCarouselAction;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImagesRecyclerViewAdapter extends RecyclerView.Adapter<ImagesRecyclerViewAdapter.ViewHolder> {

    private List<ImageTourBackground> imageList;
    private Context context;
    private TourCarouselAction listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgItem;
        private final ImageView imgDelete;
        private final Button btnCover;
        private final Button btnSetCover;

        public ViewHolder(View view) {
            super(view);
            imgItem = view.findViewById(R.id.image_view_item);
            imgDelete = view.findViewById(R.id.image_view_delete);
            btnCover = view.findViewById(R.id.button_cover);
            btnSetCover = view.findViewById(R.id.button_set_cover);
        }
    }

    public ImagesRecyclerViewAdapter(Context context, List<ImageTourBackground> imageList) {
        this.context = context;
        // Throws ClassCastException if the context does not implement TourCarouselAction.
        this.listener = (TourCarouselAction) context;
        this.imageList = imageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context)
                        .inflate(R.layout.row_image_tour, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
        // The bookshelf placeholder shows until Glide finishes loading the URI, and FIT_XY
        // stretches the image to the view's bounds.
        Glide.with(holder.imgItem.getContext()).load(imageList.get(position).getUri()).placeholder(R.drawable.img_bookshelf).into(holder.imgItem);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete passes the position captured at bind time, so the listener must resolve
                // that index against the same list.
                listener.onDeleteImage(position);
            }
        });
        holder.btnSetCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike delete, set-cover passes the image object itself rather than its index.
                listener.onSetCoverImage(imageList.get(position));
            }
        });
        // Both branches set both buttons, so a recycled row never keeps the cover state of the
        // image it showed before.
        if(imageList.get(position).isCover()) {
            holder.btnCover.setVisibility(View.VISIBLE);
            holder.btnSetCover.setVisibility(View.GONE);
        }
        else {
            holder.btnCover.setVisibility(View.GONE);
            holder.btnSetCover.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

}
