/*
 * Shows categories as rows of an image and a title, and narrows them by a search text. The full
 * list is copied at construction and kept as the source for filtering. The list given by the
 * caller is the one displayed, and each filter result clears and refills it. A row click passes
 * its category to the listener.
 */
package co.syvavel.main.categories;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.entities.Category;
import co.syvavel.interfaces.OnCategorySelected;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategorySearchAdapter extends RecyclerView.Adapter<CategorySearchAdapter.ViewHolder> implements Filterable {
	/**
	 * Unchanged copy of the starting categories. Every filter pass searches this list, so earlier
	 * results never narrow a later search.
	 */
	private List<Category> categories;
	/**
	 * This is the list passed to the constructor itself, not a copy, so when publishResults clears
	 * and refills it, the caller's list changes too.
	 */
	private List<Category> categoriesFilter;
	private Activity activity;
	private OnCategorySelected listener;
	
	public CategorySearchAdapter(Activity activity, List<Category> categoryList, OnCategorySelected listener) {
		this.activity = activity;
		this.listener = listener;
		this.categoriesFilter = categoryList;
		this.categories = new ArrayList<>(categoriesFilter);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_guide_categories, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
		final Category category = categoriesFilter.get(position);
		// The category's image path is appended to a fixed base address, and the image is scaled
		// to fit inside the row's image view.
		Glide.with(activity)
				.load("https://api.travelapp.example/" + category.getImage())
				.fitCenter()
				.into(holder.imgCardCategory);
		holder.txtTitleCardCategory.setText(category.getTitle());

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCategorySelected(category);
			}
		});
	}

	@Override
	public int getItemCount() {
		if(categoriesFilter == null)
		return 0;
		else
			return  categoriesFilter.size();
	}

	@Override
	public Filter getFilter() {
		return filterCategory;
	}

	private Filter filterCategory = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence searchText) {
			List<Category> filteredCategories = new ArrayList<>();
			// A null or empty text restores every category.
			if (searchText == null || searchText.length() == 0) {
				filteredCategories.addAll(categories);
			} else {
				// Matching is a case-insensitive substring test on the title after trimming. For
				// example, "  Bea " becomes "bea" and matches "Beaches", while a text of only
				// spaces trims to "" and matches every title.
				String filterPattern = searchText.toString().toLowerCase().trim();

				for (Category category : categories) {
					if (category.getTitle().toLowerCase().contains(filterPattern)) {
						filteredCategories.add(category);
					}
				}

			}

			FilterResults results = new FilterResults();
			results.values = filteredCategories;
			return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// The filter framework calls this on the UI thread after performFiltering, so the
			// displayed list is swapped in place and then fully redrawn.
			categoriesFilter.clear();
			categoriesFilter.addAll((List) filterResults.values);
			notifyDataSetChanged();
		}
	};

	public class ViewHolder extends RecyclerView.ViewHolder {

		public final View view;
		@BindView(R.id.img_card_category)
		ImageView imgCardCategory;
		@BindView(R.id.txt_title_card_category)
		TextView txtTitleCardCategory;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			view = itemView;
			ButterKnife.bind(this, itemView);
		}

	}
}
