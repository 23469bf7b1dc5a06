/*
 * Shows a dialog anchored to the bottom of the screen that lists tour categories as an expandable
 * menu, and reports the picked category to a listener. The top-level groups come from the category
 * tree held by the Land application. Their subcategories arrive asynchronously through
 * MenuCategoryViewModel, which asks for three parents and pushes each answer into one merged
 * LiveData. Each non-empty list is filed under its parent group and the adapter is rebuilt. Each
 * empty answer bumps a counter, and when that counter reaches three the empty-state layout
 * replaces the spinner.
 */
package co.syvavel.feed.MenuCategory;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.adapters.ExpandableCategoryAdapter;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.enums.TourType;

import com.unnamed.b.atv.model.TreeNode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link DialogFragment} showing the category menu.
 * The selection is reported to the listener set with
 * {@link MenuCategoryFragment#setOnCategoryListener}.
 * Use the {@link MenuCategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MenuCategoryFragment extends DialogFragment implements ExpandableCategoryAdapter.OnCategorySelected {

    /**
     * Bundle key under which newInstance stores the tour type and onCreate reads it back.
     */
    private static final String TOUR_TYPE_TAG = "TOUR_TYPE";
    /**
     * Share of the screen height given to the dialog; on a 1920 px tall display the window is
     * (int)(1920 * 0.75) = 1440 px.
     */
    private static final double DIALOG_HEIGHT_PERCENTILE = 0.75;
    /**
     * Number of empty answers after which the empty state is shown; it matches the three parent
     * requests made by the view model.
     */
    private static final Integer TOTAL_TYPE_CATEGORY = 3;
    private Land land;
    private TourType tourType;
    private MenuCategoryViewModel viewModel;
    /**
     * Top-level groups in adapter order, filled once from the application's category tree.
     */
    private List<Category> categoryList = new LinkedList<>();
    /**
     * Subcategory lists keyed by their parent group; a second list for the same parent replaces
     * the first.
     */
    private HashMap<Category, List<Category>> subCategoryList = new HashMap<>();
    private ExpandableListView expandableCategory;
    private OnFragmentInteractionListener mListener;
    /**
     * Copied into the view model only in onViewCreated, so setHideEmptyCategories has effect only
     * when called before the view is created.
     */
    private boolean hideEmptyCategories = false;
    @BindView(R.id.linear_layout_menu)
    LinearLayout linearLayoutMenu;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.linear_layout_empty_list)
    LinearLayout linearLayoutEmpty;

    public MenuCategoryFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MenuCategoryFragment.
     */
    public static MenuCategoryFragment newInstance(TourType tourType) {
        MenuCategoryFragment fragment = new MenuCategoryFragment();
        Bundle args = new Bundle();
        // The tour type travels in the arguments bundle, which the framework restores when it
        // recreates the fragment, unlike a plain field.
        args.putSerializable(TOUR_TYPE_TAG, tourType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tourType = (TourType) getArguments().getSerializable(TOUR_TYPE_TAG);
        }
        // Cast to Land because the application holds the category tree read by loadCategories.
        land = (Land) getActivity().getApplication();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A full-size empty layout gives the dialog content at creation time; DialogFragment later
        // sets the view returned by onCreateView as the dialog's content.
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(getActivity());
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        // The title feature has to be requested before setContentView, or the window rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(coordinatorLayout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Bottom gravity with full width and the computed height makes the dialog a sheet over the
        // lower three quarters of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_PERCENTILE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);

        return dialog;
    }

    /**
     * Adds each direct child of the root tree node as a group; the list is not cleared first, so a
     * second call would append the groups again.
     */
    private void loadCategories() {
        TreeNode nodes = land.getTreeNodeCategories();
        Category category;
        List<TreeNode> children = nodes.getChildren();
        for (TreeNode child : children) {
            category = (Category) child.getValue();
            categoryList.add(category);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_category, container, false);
        // Looked up by hand, unlike the ButterKnife-bound views, and must exist before
        // setExpandableView runs.
        expandableCategory = view.findViewById(R.id.expandable_menu);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Scoped to this fragment, so the model and its pending requests outlive a configuration
        // change.
        viewModel= ViewModelProviders.of(this).get(MenuCategoryViewModel.class);
        // Set before setCategoryTree starts the requests, so the first merged list is already
        // filtered.
        viewModel.setApplyEmptyCategoryFilter(hideEmptyCategories);
        viewModel.setCategoryTree(tourType);
        // Groups must exist before lists arrive, because updateCategories looks up each list's
        // parent among them.
        loadCategories();
        setCategoryObserver();
        setTotalTypeCategoryObserver();
    }

    @OnClick(R.id.text_view_menu_title)
    public void onMenuTitleClicked() {
        // Null tells the listener that the menu title was chosen instead of a category.
        mListener.onMenuCategorySelected(null);
        dismiss();
    }

    public void setCategoryObserver() {
        viewModel.liveDataMerger.observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(@Nullable List<Category> categories) {
                // A non-empty list hides the spinner, shows the menu and is filed under its
                // parent; a null or empty one counts one more empty answer, which the other
                // observer compares with TOTAL_TYPE_CATEGORY.
                if (categories != null && categories.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    linearLayoutMenu.setVisibility(View.VISIBLE);
                    updateCategories(categories);
                } else {
                    viewModel.addCategoryControl();
                }
            }
        });
    }

    public void setTotalTypeCategoryObserver() {
        viewModel.categoryControl.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer amount) {
                // Only a count of exactly three switches to the empty state; two empty answers and
                // one non-empty leave the counter at 2 and the menu visible.
                if (amount != null && amount == TOTAL_TYPE_CATEGORY) {
                    progressBar.setVisibility(View.GONE);
                    linearLayoutMenu.setVisibility(View.GONE);
                    linearLayoutEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment stops referring to the host once detached.
        mListener = null;
    }

    @Override
    public void onCategorySelected(Category selected) {
        // Called by the adapter when a subcategory row is chosen; the choice is forwarded and the
        // dialog closes.
        mListener.onMenuCategorySelected(selected);
        dismiss();
    }

    public void setExpandableView() {
        // A new adapter over the current groups and map is built each time a list arrives, so
        // groups whose list has not arrived yet show no children.
        ExpandableCategoryAdapter adapter = new ExpandableCategoryAdapter(getContext(), categoryList, subCategoryList, this);
        expandableCategory.setAdapter(adapter);
        expandableCategory.expandGroup(0);
        // Every group is expanded so all arrived subcategories show without tapping.
        for (int i = 0 ; i < categoryList.size(); i++) {
            expandableCategory.expandGroup(i);
        }
        expandableCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so groups cannot be collapsed.
                return true;
            }
        });
    }

    public void updateCategories(List<Category> categories) {
        // The first item's parent id picks the group for the whole list; if no group has that id,
        // the list is stored under a null key.
        Category father = findParentCategory(categories.get(0));
        subCategoryList.put(father, categories);
        setExpandableView();
    }

    /**
     * Linear search of the groups by id, returning null when none matches.
     */
    public Category findParentCategory(Category category) {
        for (Category parent : categoryList) {
            if (parent.getId() == category.getParentId()) {
                return parent;
            }
        }
        return null;
    }

    public void setOnCategoryListener(OnFragmentInteractionListener onCategoryListener) {
        mListener = onCategoryListener;
    }

    public void setHideEmptyCategories() {
        hideEmptyCategories = true;
    }

    public interface OnFragmentInteractionListener {
        void onMenuCategorySelected(Category category);
    }
}
