/*
 * Feeds an ExpandableListView with top-level categories as groups and their subcategories as
 * children, where subCategoryList maps each group Category to its child list. Group rows show the
 * title, and child rows show the title and the tour count. A tap on either title passes that
 * Category to the OnCategorySelected listener. Row views are reused when convertView is given and
 * inflated otherwise.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Category;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable Category Adapter
 */

public class ExpandableCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Called from the title click handlers of both group and child rows, so the receiver cannot
     * tell a main category from a subcategory by the call alone.
     */
    public interface OnCategorySelected {
        /**
         * Pass the category
         * @param category the selected category object
         */
        void onCategorySelected(Category category);
    }

    private Context context;
    private List<Category> categoryList;
    /**
     * Keys are the Category objects of categoryList; HashMap lookup depends on Category's equals
     * and hashCode, and a group with no entry has no children.
     */
    private HashMap<Category, List<Category>> subCategoryList;
    private OnCategorySelected listener;

    /**
     * construct the expandable list adapter
     * @param context the activity context
     * @param categoryList list of the main categories
     * @param subCategoryList list of the sub categories in the main categories
     */
    public ExpandableCategoryAdapter(Context context, List<Category> categoryList, HashMap<Category, List<Category>> subCategoryList, OnCategorySelected listener) {
        this.context = context;
        this.categoryList = categoryList;
        this.subCategoryList = subCategoryList;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return this.categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no mapped list reports zero children instead of throwing, so it simply has
        // nothing to expand.
        if (this.subCategoryList.get(this.categoryList.get(groupPosition)) == null)
            return 0;
        return this.subCategoryList.get(this.categoryList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.categoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group has a mapped list; the list view only asks for child positions below
        // getChildrenCount.
        return this.subCategoryList.get(this.categoryList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.categoryList.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return this.subCategoryList.get(this.categoryList.get(groupPosition)).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list view that the ids from getGroupId and getChildId may not stay with
        // the same item when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Category category = (Category) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the layout attributes on the row's root element are
            // not applied by the inflater.
            convertView = layoutInflater.inflate(R.layout.row_header_category, null);
        }

        TextView textViewHeader = convertView.findViewById(R.id.text_view_header);
        textViewHeader.setText(category.getTitle());
        // A new listener is set on each bind, replacing the one from the category the reused view
        // showed before.
        textViewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategorySelected(category);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Category category = (Category) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_item_category, null);
        }

        TextView textViewItem = convertView.findViewById(R.id.text_view_item);
        TextView textViewNumTours = convertView.findViewById(R.id.text_view_num_tours);
        textViewItem.setText(category.getTitle());
        // String.valueOf makes the count show as text; an int passed straight to setText would be
        // read as a string resource id.
        textViewNumTours.setText(String.valueOf(category.getNumTours()));

        textViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategorySelected(category);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, whatever its group or position.
        return true;
    }
}
