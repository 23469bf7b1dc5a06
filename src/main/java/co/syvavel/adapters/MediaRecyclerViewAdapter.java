/*
 * Shows each MediaLink's description in a row with a delete button, and forwards delete taps to
 * the hosting context. The constructor casts the context to OnMediaSelected, so the context passed
 * in must implement that interface or construction fails with a ClassCastException. A null list
 * counts as empty.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.MediaLink;
import co.syvavel.interfaces.OnMediaSelected;

import java.util.List;

/**
 * class to handle media data to recycler view
 */

public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<MediaRecyclerViewAdapter.ViewHolder>{

    private Context context;
    private List<MediaLink> listMedia;
    private OnMediaSelected listener;

    public MediaRecyclerViewAdapter(Context context, List<MediaLink> listMedia){
        this.context = context;
        this.listMedia = listMedia;
        this.listener = (OnMediaSelected) context;
    }

    @Override
    @NonNull
    public MediaRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.row_item_media, parent, false);
        return new MediaRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaRecyclerViewAdapter.ViewHolder holder, final int position) {



        // The item is read once and captured by the click handler, so a delete tap reports the
        // MediaLink bound to this row at bind time.
        final MediaLink media = listMedia.get(position);

        // Subtítulo de media
        holder.txtDescriptionMedia.setText(media.getDescription());

        // Eliminar media
        holder.btnDeleteMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMediaDelete(media);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return listMedia != null ? listMedia.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtDescriptionMedia;

        private final MaterialButton btnDeleteMedia;

        public ViewHolder(View view) {
            super(view);

            txtDescriptionMedia = view.findViewById(R.id.txtDescriptionMedia);

            btnDeleteMedia = view.findViewById(R.id.btnDeleteMedia);

        }

    }

}
