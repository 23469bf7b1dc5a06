/*
 * Feeds a list or spinner with one row per LocationType, showing an icon and the constant's name.
 * getView reuses recycled rows through a ViewHolderItem kept in the view tag. getItem returns the
 * constant's name, while getItemId returns its enum ordinal, which equals the row position only
 * when the array lists every constant in declaration order.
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
import co.syvavel.enums.LocationType;

public class PoiTypeAdapter extends BaseAdapter {

    static class ViewHolderItem {

        public ImageView icon;
        public TextView poi_type;
    }

    private Context context;
    private LocationType[] locationTypes;
    private LayoutInflater inflater = null;

    public PoiTypeAdapter(Context context, LocationType[] locationTypes) {
        this.context = context;
        this.locationTypes = locationTypes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return locationTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return locationTypes[position].name();
    }

    @Override
    public long getItemId(int position) {
        return locationTypes[position].ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its child views cached in the tag only when there is no
        // recycled view to reuse.
        if (convertView == null) {
            ViewHolderItem viewHolder = new ViewHolderItem();
            convertView = inflater.inflate(R.layout.row_location_type, parent, false);
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.poi_type = convertView.findViewById(R.id.poi_type);
            convertView.setTag(viewHolder);
        }

        // Recycled rows already carry the holder set on their first inflate, so the tag is present
        // on both paths.
        ViewHolderItem holder = (ViewHolderItem) convertView.getTag();

        // The icon key is the constant's name in lower case, so a constant named ABC is looked up
        // as abc.
        holder.icon.setImageResource(Places.getIconDrawable(locationTypes[position].name().toLowerCase()));
        holder.poi_type.setText(locationTypes[position].name());

        return convertView;
    }
}
