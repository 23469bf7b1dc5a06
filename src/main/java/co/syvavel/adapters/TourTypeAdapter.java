/*
 * Supplies TourType values to an AdapterView such as a list or spinner. It inflates row_tour_type
 * and shows each type's enum name. Item ids are enum ordinals, and getView reuses recycled rows
 * through a tag that holds the TextView.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.enums.TourType;

import java.util.ArrayList;

public class TourTypeAdapter extends BaseAdapter {

    private ArrayList<TourType> tourTypes;
    private LayoutInflater inflater = null;

    public TourTypeAdapter(Context context, ArrayList<TourType> tourTypes) {
        this.tourTypes = tourTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Uses only the array's length, as initial capacity. The list always holds General, Film and
     * Music in that order, whatever the array contains.
     */
    public TourTypeAdapter(Context context, TourType[] types) {
        tourTypes = new ArrayList<>(types.length);
        tourTypes.add(TourType.General);
        tourTypes.add(TourType.Film);
        tourTypes.add(TourType.Music);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return tourTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return tourTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ordinal gives each type a fixed id, e.g. the enum's third constant has id 2.
        return tourTypes.get(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolderItem holder;

        // A recycled view already carries its holder as its tag, so inflation and the view lookup
        // happen only for new rows.
        if (convertView == null) {
            holder = new ViewHolderItem();
            vi = inflater.inflate(R.layout.row_tour_type, parent, false);
            holder.txtTourType = vi.findViewById(R.id.tour_type);
            vi.setTag(holder);
        }

        ViewHolderItem tag = (ViewHolderItem) vi.getTag();
        tag.txtTourType.setText(tourTypes.get(position).name());
        return vi;
    }

    private static class ViewHolderItem {
        private TextView txtTourType;
    }
}
