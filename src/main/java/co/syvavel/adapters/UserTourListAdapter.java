/*
 * Feeds a tour picker with the user's tours; each row shows a type icon from Places and the tour
 * title. A placeholder tour with id "0" and the title "Select a Tour" always sits at position 0.
 * Each caller tour is therefore one position later than in the list passed in, e.g. index 2
 * becomes position 3.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Places;
import co.syvavel.entities.Tour;

import java.util.LinkedList;
import java.util.List;

public class UserTourListAdapter extends BaseAdapter {

    List<Tour> tours;
    Context context;
    private LayoutInflater inflater = null;

    public UserTourListAdapter(Context context, List<Tour> tours) {
        this.context = context;
        // Copies the tours into a new list, so adding the placeholder does not change the caller's
        // list; get(position) walks the linked list.
        this.tours = new LinkedList<>();
        Tour tour = new Tour();
        tour.setId("0");
        tour.setTitle("Select a Tour");
        this.tours.add(tour);
        this.tours.addAll(tours);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tours.size();
    }

    @Override
    public Object getItem(int position) {
        return tours.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids must parse as a long, and a non-numeric id throws NumberFormatException. The
        // placeholder gives id 0.
        return Long.parseLong(tours.get(position).getId());
    }

    public int getPositionOf(Tour tour) {
        // Returns -1 if the tour is absent; matching uses Tour's equals.
        return tours.indexOf(tour);
    }

    public class ViewHolderItem {
        public ImageView icon;
        public TextView tourTitle;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolderItem holder;

        // Only a new row is inflated; a recycled one already carries its holder as its tag.
        if (view == null) {
            holder = new ViewHolderItem();
            vi = inflater.inflate(R.layout.row_tour, parent, false);
            holder.icon = vi.findViewById(R.id.imgUserTourType);
            holder.tourTitle = vi.findViewById(R.id.txtUserTourTitle);
            vi.setTag(holder);
        }

        ViewHolderItem tag = (ViewHolderItem) vi.getTag();
        tag.icon.setImageResource(Places.getIconDrawable(tours.get(position).getType().name()));
        tag.tourTitle.setText(tours.get(position).getTitle());
        return vi;
    }
}
