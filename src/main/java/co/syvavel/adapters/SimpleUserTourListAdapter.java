/*
 * Backs a spinner of tour titles whose first entry is a prompt, a placeholder Tour with id "0"
 * titled with the select_guide_title string, followed by the caller's tours. The constructor
 * copies them into a new LinkedList, so later changes to the caller's list do not reach the
 * spinner. Rows are reused through a ViewHolderItem kept in the view tag.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Tour;

import java.util.LinkedList;
import java.util.List;

/**
 * Custom Adapter
 */
public class SimpleUserTourListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    List<Tour> tours;

    Context context;

    public SimpleUserTourListAdapter(Context context, List<Tour> tours) {
        this.context = context;
        this.tours = new LinkedList<Tour>();
        // The prompt row puts every real tour one position after its index in the list passed in;
        // with two tours they appear at positions 1 and 2.
        Tour temp = new Tour();
        temp.setId("0");
        temp.setTitle(context.getString(R.string.select_guide_title));
        this.tours.add(temp);
        this.tours.addAll(tours);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolderItem {
        public TextView tourTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its title view cached in the tag only when no recycled view is
        // offered.
        if (convertView == null) {
            ViewHolderItem viewHolder = new ViewHolderItem();
            convertView = inflater.inflate(R.layout.spinner_location_list, parent, false);
            viewHolder.tourTitle = convertView.findViewById(R.id.text_view_user_tour_title);
            convertView.setTag(viewHolder);
        }
        ViewHolderItem holder = (ViewHolderItem) convertView.getTag();
        holder.tourTitle.setText(tours.get(position).getTitle());

        return convertView;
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
        // Ids are parsed from strings, so the prompt row has id 0 and a non-numeric tour id throws
        // NumberFormatException.
        return Long.parseLong(tours.get(position).getId());

    }

    // returns index of tour given a tour object
    public int getPositionOf(Tour tour) {
        // Matches by Tour equality and returns -1 when nothing matches; a found index already
        // includes the prompt's offset.
        return tours.indexOf(tour);
    }

}
