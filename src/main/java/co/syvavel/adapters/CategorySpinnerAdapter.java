package co.syvavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Categories;
import co.syvavel.entities.Tour;
import co.syvavel.enums.LocationType;
import co.syvavel.enums.TourType;

import java.util.List;

/**
 * Category spinner adapter class
 */
public class CategorySpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<Categories.Category> categories;
    private List<Tour> tourList;
    private LayoutInflater inflater = null;
    private LocationType locationType;
    /**
     * Each constructor sets only one of locationType or tourType, so the other stays null.
     * tourList is set only by the four-argument constructor.
     */
    private TourType tourType;

    /**
     * Category spinner adapter constructor
     * @param context the running activity
     * @param categories the categories in the list
     */
    public CategorySpinnerAdapter(Context context, List<Categories.Category> categories, LocationType locationType) {
        this.context = context;
        this.categories = categories;
        this.locationType = locationType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Category spinner adapter constructor
     * @param context the running activity
     * @param categories the categories in the list
     */
    public CategorySpinnerAdapter(Context context, List<Categories.Category> categories, TourType tourType) {
        this.context = context;
        this.categories = categories;
        this.tourType = tourType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Category spinner adapter constructor
     * @param context the running activity
     * @param categories the categories in the list
     * @param tourList the list of tours to show number of tours
     */
    public CategorySpinnerAdapter(Context context, List<Categories.Category> categories, TourType tourType, List<Tour> tourList) {
        // Only this constructor supplies tourList, which the per-category tour count needs.
        this.context = context;
        this.categories = categories;
        this.tourList = tourList;
        this.tourType = tourType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * get the number of the categories in the spinner
     * @return number of the categories
     */
    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * get the item at certain position
     * @param position the row position of the category
     * @return the category object
     */
    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    /**
     * extract the category id of the row item
     * @param position the row position
     * @return the category id
     */
    @Override
    public long getItemId(int position) {
        return categories.get(position).getId();
    }

    /**
     * get the category position by id
     * @param categoryId the category id
     * @return the category position
     */
    public int getPosition(int categoryId) {
        // Returns the index of the first category with this id, or -1 when none matches.
        for (Categories.Category category : categories) {
            if (category.getId() == categoryId) {
                return categories.indexOf(category);
            }
        }
        return -1;
    }

    /**
     * set error to invalid input
     * @param selectedView the selected view in the view holder
     * @param error the error text
     */
    public void setError(View selectedView, CharSequence error) {
        // selectedView must come from row_category, so it holds a TextView with id
        // txtCategoryName.
        TextView selectedTextView = selectedView.findViewById(R.id.txtCategoryName);
        selectedTextView.setError(error);
    }

    /**
     * inflating the row item in the spinner and set it's content
     * @param position position of the row
     * @param convertView get the current converted view
     * @param parent the spinner parent
     * @return the category item view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderItem viewHolder;
        // A fresh row gets a new holder stored as its tag. A recycled row brings back its own
        // holder.
        if(convertView == null){

            viewHolder = new ViewHolderItem();
            view = inflater.inflate(R.layout.row_category, parent, false);

            viewHolder.txtCategoryName = view.findViewById(R.id.txtCategoryName);
            viewHolder.txtNumberOfTours = view.findViewById(R.id.txtNumberOfTours);

            view.setTag(viewHolder);
        }else{
            view = convertView;
        }

        viewHolder = (ViewHolderItem)view.getTag();
        // Holders are reused across positions, so the count is reset here. Without this, counts
        // from earlier rows would add up.
        viewHolder.count = 0;
        viewHolder.txtCategoryName.setText(categories.get(position).getName());
        // The count is shown only when the category has a type and a tour list was supplied. GONE
        // is set explicitly because a recycled row may still be VISIBLE.
        if (categories.get(position).getType()!=null) {
            if (tourList!=null) {
                viewHolder.txtNumberOfTours.setVisibility(View.VISIBLE);
                for (Tour tour: tourList) {
                    // A tour counts when its type is the adapter's tourType and its category
                    // string equals the id in decimal. For example, id 7 matches "7" but not "07".
                    // tour.getCategory() must be non-null.
                    if (tourType == tour.getType() && tour.getCategory().compareTo(String.valueOf(categories.get(position).getId())) == 0)
                        viewHolder.count = viewHolder.count + 1;
                }
                // Converted to a String so setText takes text; an int argument would be read as a
                // string resource id.
                viewHolder.txtNumberOfTours.setText(String.valueOf(viewHolder.count));
            } else {
                viewHolder.txtNumberOfTours.setVisibility(View.GONE);
            }
        } else {
            viewHolder.txtNumberOfTours.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * the row item
     */
    private static class ViewHolderItem{
        public TextView txtCategoryName;
        public TextView txtNumberOfTours;
        public int count = 0;
    }

}
