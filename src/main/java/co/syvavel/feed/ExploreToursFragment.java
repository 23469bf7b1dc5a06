/*
 * Shows tour guides, and books when the Book tour type is selected, in one RecyclerView whose
 * adapter and layout manager are replaced by whichever feed last delivered data. onCreateView
 * looks up the views, builds an empty tour list with its endless scroll listener, attaches
 * observers to two fragment-scoped ViewModels, then picks a feed from the arguments. Inputs handed
 * to the ViewModels (category, keyword, favourites, book letter or book id) drive LiveData streams
 * whose observers render the results. categoryId, keyword, searchMode and currentPage are shared
 * by the spinner, search box, category menu and scroll listener, and several entry points reset
 * currentPage to the first page before querying. Taps from the adapters come back through the
 * listener interfaces this class implements and open the detail, creation, profile or rating
 * screens.
 */
package co.syvavel.feed;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.CreatorProfileActivity;
import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.adapters.TourTypeAdapter;
import co.syvavel.adapters.ToursGridRecyclerAdapter;
import co.syvavel.asynctasks.GetFavourites;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.common.base.BaseTourStoreFragment;
import co.syvavel.common.base.EndlessRecyclerViewScrollListener;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Book;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.BookTourAction;
import co.syvavel.enums.TourStoreType;
import co.syvavel.enums.TourType;
import co.syvavel.feed.MenuCategory.MenuCategoryFragment;
import co.syvavel.feed.ebook.BookRecyclerViewAdapter;
import co.syvavel.feed.ebook.BookToursViewModel;
import co.syvavel.implementations.AlphabeticCarousel;
import co.syvavel.interfaces.OnBookSelected;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.tour.TourDetailActivity;
import co.syvavel.utils.KeyboardUtils;
import co.syvavel.utils.StringUtils;

import com.unnamed.b.atv.model.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExploreToursFragment extends BaseTourStoreFragment implements GetFavourites.OnGetFavourites, MenuCategoryFragment.OnFragmentInteractionListener, OnBookSelected, OnTourSelected, Serializable {

    /**
     * First page number, kept as a string because the ViewModel inputs take the page as text; the
     * scroll listener later overwrites currentPage with String.valueOf(page).
     */
    private static final String INIT_VALUE_PAGE = "0";
    /**
     * Argument keys read in setupGuidesToShow and extra keys for the screens this fragment starts.
     */
    private static final String ID_CATEGORY_TO_DISPLAY_TAG = "CATEGORY_ID";
    private static final String FOLLOWING_TOURS_TAG = "FOLLOWING_TOURS";
    private static final String USER_CREATOR_TAG = "USER_CREATOR";
    private static final String TOUR_TO_RATE_TAG = "TOUR_TO_RATE";
    private static final String SEARCH_FAVOURITE_TAG = "SEARCH_FAVOURITE";
    private static final String IS_PURCHASED_GUIDE = "PURCHASED_GUIDE";
    private static final String TOUR_TO_DISPLAY = "TOUR_TO_DISPLAY";
    private static final String TOUR_OWNED_TAG = "TOUR_OWNED";
    /**
     * Request code for the tour detail screen; onActivityResult reloads the list when a result
     * with this code reports a purchase.
     */
    private static final int TOUR_PURCHASED_RESULT = 1200;

    /**
     * Recreated on every displayTourList call; showToursInRecycler, filterSearchResultByCategory
     * and the search listeners act on whichever instance is current, so it must be built before
     * any of them runs.
     */
    private ToursGridRecyclerAdapter toursGridRecyclerAdapter;

    @BindView(R.id.text_view_empty_feed)
    TextView txtEmptyFeed;

    @BindView(R.id.progress_bar_feed)
    ProgressBar progressBar;

    @BindView(R.id.text_view_show_categories)
    TextView txtSearchCategories;

    @BindView(R.id.image_view_search_favs)
    ImageView imgSearchFavs;

    @BindView(R.id.image_view_close_search)
    ImageView imgCloseSearch;

    @BindView(R.id.alphabetic_carousel)
    AlphabeticCarousel alphabeticCarousel;

    /**
     * Looked up with findViewById in initComponents rather than bound, so initComponents must run
     * before setupComponents uses them.
     */
    private ImageView imgSearchKeyword;
    private EditText edtSearch;
    private Spinner spnTourType;

    @BindView(R.id.sv_find_tour)
    SearchView svFindTour;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Both are set in onCreateView; later calls dereference user without a null check, so the
     * application must already hold a current user.
     */
    private User user;
    private Land land;
    /**
     * Tracks the favourites-only toggle and decides which icon imgSearchFavs shows.
     */
    private boolean favouriteSelected = false;
    /**
     * An empty string means no category filter; otherwise it holds the chosen Category id as text.
     */
    private String categoryId = "";
    private String currentPage = INIT_VALUE_PAGE;
    /**
     * Replaced together with the adapter in displayTourList; its resetState is called whenever a
     * new query starts from page zero.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Picks what onLoadMore fetches next: keyword results when true, category results when false.
     */
    private boolean searchMode = false;
    private String keyword = "";
    /**
     * Both point at this fragment (set in onCreate) and are handed to every adapter that is
     * created.
     */
    private OnTourSelected tourListener;
    private OnBookSelected bookListener;
    private FeedToursViewModel generalToursViewModel;
    private BookToursViewModel bookToursViewModel;
    /**
     * Set only by a tap on a book and cleared when its tour opens, so a replayed bookTour value is
     * ignored.
     */
    private boolean bookTourRequested;

    public ExploreToursFragment() {
        // Required empty public constructor
    }

    /**
     * Always attaches an empty Bundle, so getArguments() is non-null in setupGuidesToShow; with no
     * keys set, the fragment falls through to triggerSearch.
     */
    public static ExploreToursFragment newInstance() {
        ExploreToursFragment fragment = new ExploreToursFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.tourListener = this;
        this.bookListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order of the calls below matters: views must exist before setupComponents, which
        // creates the first adapter and scroll listener, and both ViewModels must exist before
        // setupGuidesToShow sends them input.
        View view = inflater.inflate(R.layout.fragment_search_tour, container, false);
        ButterKnife.bind(this, view);

        land = (Land) getActivity().getApplication();
        user = land.getCurrentUser();

        initComponents(view);
        setupComponents();
        setupBookTourObserver();
        setupGeneralTourObserver();
        setupGuidesToShow();

        return view;
    }

    private void retrieveSuggestedGuides() {
        // Every call registers another observer tied to the view lifecycle; the paged result goes
        // to loadTourFeed, which swaps in a paged adapter.
        generalToursViewModel.getSuggestedGuides(user.getUid()).observe(getViewLifecycleOwner(), new Observer<PagedList<Tour>>() {
            @Override
            public void onChanged(@Nullable PagedList<Tour> tours) {
                // Update UI
                loadTourFeed(tours, TourStoreType.ExploreTours);
            }
        });
    }

    /**
     * The arguments are checked in a fixed priority: a category id wins over the favourites flag,
     * which wins over a passed list of followed tours. With none of them set, the search for the
     * selected tour type runs.
     */
    private void setupGuidesToShow() {
        if (getArguments().getString(ID_CATEGORY_TO_DISPLAY_TAG) != null) {
            // Display guides based on the category id
            categoryId = getArguments().getString(ID_CATEGORY_TO_DISPLAY_TAG);
            searchToursByCategory();
        } else if (getArguments().getString(SEARCH_FAVOURITE_TAG) != null) {
            // Only the value "1" enables favourites; any other value leaves the empty list from
            // setupComponents with no query sent.
            if (getArguments().getString(SEARCH_FAVOURITE_TAG).equals("1")) {
                favouriteSelected = true;
                imgSearchFavs.setImageDrawable(getResources().getDrawable(R.drawable.ic_favs_only));
                generalToursViewModel.setInputFavourite(user.getUid());
            }
        } else if (getArguments().getSerializable(FOLLOWING_TOURS_TAG) != null) {
            // The list is taken from the arguments as is and shown in a single column with
            // client-side filtering, with no paging.
            List<Tour> tours = (List<Tour>) getArguments().getSerializable(FOLLOWING_TOURS_TAG);
            imgSearchFavs.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_favs));
            displayFavouriteCreatorsTours(tours);
        } else {
            triggerSearch();
        }
    }

    private void setupBookTourObserver() {
        // Scoped to the fragment, so the same ViewModel and its last values survive a view
        // re-creation.
        bookToursViewModel = ViewModelProviders.of(this).get(BookToursViewModel.class);

        // The letter stream and the keyword stream both render through loadBookFeed, so whichever
        // emits last owns the list.
        bookToursViewModel.bookTours.observe(getViewLifecycleOwner(), new Observer<PagedList<Book>>() {
            @Override
            public void onChanged(@Nullable PagedList<Book> books) {
                loadBookFeed(books);
            }
        });

        bookToursViewModel.searchBookTours.observe(getViewLifecycleOwner(), new Observer<PagedList<Book>>() {
            @Override
            public void onChanged(@Nullable PagedList<Book> books) {
                loadBookFeed(books);
            }
        });

        bookToursViewModel.bookTour.observe(getViewLifecycleOwner(), new Observer<Tour>() {
            @Override
            public void onChanged(@Nullable Tour tour) {
                // Only a tap opens the detail: a new observer is handed the last tour again.
                if (!bookTourRequested) {
                    return;
                }
                bookTourRequested = false;

                // Started for a result so a purchase made on the detail screen comes back to
                // onActivityResult.
                Intent intent = new Intent(getActivity(), TourDetailActivity.class);
                intent.putExtra(TOUR_TO_DISPLAY, tour);
                startActivityForResult(intent, TOUR_PURCHASED_RESULT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TOUR_PURCHASED_RESULT && resultCode == Activity.RESULT_OK) {
            // On a reported purchase the list is rebuilt from the same arguments through
            // setupGuidesToShow, so the shown tours reflect the new state.
            if (data.getBooleanExtra(IS_PURCHASED_GUIDE, false)) {
                setupGuidesToShow();
            }
        }
    }

    private void setupGeneralTourObserver() {
        // Each stream renders differently: category results through showToursInRecycler, keyword
        // results after category filtering, and favourites as a fresh list through
        // displayTourList.
        generalToursViewModel = ViewModelProviders.of(this).get(FeedToursViewModel.class);

        generalToursViewModel.categories.observe(getViewLifecycleOwner(), new Observer<List<Tour>>() {
            @Override
            public void onChanged(@Nullable List<Tour> tours) {
                showToursInRecycler(tours);
            }
        });

        generalToursViewModel.searchTours.observe(getViewLifecycleOwner(), new Observer<List<Tour>>() {
            @Override
            public void onChanged(@Nullable List<Tour> tours) {
                filterSearchResultByCategory(tours);
            }
        });

        generalToursViewModel.favouriteTours.observe(getViewLifecycleOwner(), new Observer<List<Tour>>() {
            @Override
            public void onChanged(@Nullable List<Tour> tours) {
                displayTourList(tours);
            }
        });
    }

    /**
     * The empty label is only shown for the first page, so a later page that returns nothing keeps
     * the rows already shown without the label.
     */
    private void showToursInRecycler(@Nullable List<Tour> tours) {
        progressBar.setVisibility(View.GONE);
        dismissProgressDialog();

        toursGridRecyclerAdapter.addTourList(new ArrayList<Tour>());

        if (tours != null && tours.size() > 0) {
            toursGridRecyclerAdapter.addTourList(tours);
            txtEmptyFeed.setVisibility(View.GONE);
        } else {
            if (currentPage == INIT_VALUE_PAGE) {
                txtEmptyFeed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keyword results are narrowed to the selected category before display; with no category
     * chosen, every result is kept.
     */
    private void filterSearchResultByCategory(@Nullable List<Tour> tours) {
        progressBar.setVisibility(View.GONE);
        dismissProgressDialog();

        List<Tour> tourGuides = new ArrayList<>();
        if (tours != null) {
            // The chosen category and, for a top-level one, its subcategories in the category tree.
            List<String> categoryIds = new ArrayList<>(Arrays.asList(categoryId));
            // Only top-level nodes are checked. For example, if categoryId is "5" and node 5 has
            // children 7 and 9, categoryIds becomes [5, 7, 9], so a tour in "7" is kept and one in
            // "3" is dropped; a subcategory id matches only itself.
            for (TreeNode node : land.getTreeNodeCategories().getChildren()) {
                if (String.valueOf(((Category) node.getValue()).getId()).equals(categoryId)) {
                    for (TreeNode child : node.getChildren()) {
                        categoryIds.add(String.valueOf(((Category) child.getValue()).getId()));
                    }
                }
            }
            for (Tour tour : tours) {
                // contains uses equals against the string ids, so the tour's category must compare
                // equal to that text form.
                if (categoryId.isEmpty() || categoryIds.contains(tour.getCategory()))
                    tourGuides.add(tour);
            }

            if (tourGuides.size() > 0) {
                txtEmptyFeed.setVisibility(View.GONE);
            } else {
                if (currentPage == INIT_VALUE_PAGE) {
                    txtEmptyFeed.setVisibility(View.VISIBLE);
                }
            }
            toursGridRecyclerAdapter.addTourList(tourGuides);
        } else {
            // With a null result the label is shown regardless of page, and an empty list is still
            // passed to the adapter.
            txtEmptyFeed.setVisibility(View.VISIBLE);
            toursGridRecyclerAdapter.addTourList(tourGuides);
        }
    }

    private void loadBookFeed(PagedList<Book> books) {
        dismissProgressDialog();

        // A new adapter is built for every emission and replaces whatever tour adapter the
        // RecyclerView held.
        final BookRecyclerViewAdapter bookRecyclerViewAdapter = new BookRecyclerViewAdapter(Book.DIFF_CALLBACK, getContext(), bookListener);
        bookRecyclerViewAdapter.submitList(books);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bookRecyclerViewAdapter);
    }

    private void loadTourFeed(PagedList<Tour> tours, TourStoreType tourStoreType) {

        // tours is dereferenced here, so this path relies on the observed paged list being
        // non-null.
        if (tours.size() > 0) {
            progressBar.setVisibility(View.GONE);
            txtEmptyFeed.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            txtEmptyFeed.setVisibility(View.VISIBLE);
        }

        final GuidesRecyclerViewPagedListAdapter tourAdapter = new GuidesRecyclerViewPagedListAdapter(Tour.DIFF_CALLBACK, getContext(), user, tourStoreType, tourListener);
        tourAdapter.submitList(tours);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(tourAdapter);

        // Replaces the server-side search listener set in displayTourList: while this paged feed
        // is shown, typing in svFindTour only filters the loaded items locally.
        svFindTour.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                tourAdapter.getFilter().filter(query);
                return false;
            }
        });

        dismissProgressDialog();
    }

    /**
     * Must run before setupComponents, which attaches adapters and listeners to these views.
     */
    public void initComponents(View view) {
        spnTourType = view.findViewById(R.id.spinner_tour_type);
        recyclerView = view.findViewById(R.id.tours_recycler_view);

        edtSearch = view.findViewById(R.id.edit_search_keyword);
        imgSearchKeyword = view.findViewById(R.id.image_view_search_keyword);
    }

    public void setupComponents() {
        // The spinner lists every TourType constant in declaration order, so position 0 is the
        // first constant.
        TourTypeAdapter tourTypeAdapter = new TourTypeAdapter(getActivity(), new ArrayList<>(Arrays.asList(TourType.values())));
        spnTourType.setAdapter(tourTypeAdapter);
        // Selected before the listener is set, so only the user's choices reach triggerSearch.
        spnTourType.setSelection(0, false);
        spnTourType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long id) {

                triggerSearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // At least three characters are required. For example, "ro" sets the error and
                // clears searchMode, while "rom" with the search action starts a query. Returning
                // false lets other IME actions take their default path.
                if (v.getText().length() >= 3) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        showProgressDialog();

                        // For tour types, the keyword search restarts from page zero on a fresh
                        // list and scroll listener. For books, the keyword goes to the book
                        // ViewModel and the result arrives through loadBookFeed.
                        if (spnTourType.getSelectedItem() != TourType.Book) {
                            keyword = v.getText().toString();
                            searchMode = true;
                            currentPage = INIT_VALUE_PAGE;
                            displayTourList(new ArrayList<Tour>());
                            searchTours();
                        } else {
                            bookToursViewModel.setInputKeyword(v.getText().toString());
                        }

                        KeyboardUtils.showKeyboard(getContext());

                        handled = true;
                    }
                } else {
                    searchMode = false;
                    v.setError(getString(R.string.label_field_greater_three));
                }

                return handled;
            }
        });

        // In Book mode the tapped letter becomes the book ViewModel's input, and the list reloads
        // through the bookTours observer.
        alphabeticCarousel.setOnClickItemListener(new AlphabeticCarousel.ItemSelected() {
            @Override
            public void onItemSelected(CharSequence hint) {
                bookToursViewModel.setBookLetter(hint.toString());
            }
        });

        // Start with an empty tour list
        displayTourList(new ArrayList<Tour>());
    }

    private void triggerSearch() {
        // Compares the spinner's selected item id against the ordinal of the Book constant. Tour
        // types load suggested guides or the current category, while Book shows the carousel and
        // disables category selection.
        if (spnTourType.getSelectedItemId() != TourType.Book.ordinal()) {
            showProgressDialog();
            alphabeticCarousel.setVisibility(View.GONE);
            txtSearchCategories.setEnabled(true);
            imgSearchFavs.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_favs));

            if (StringUtils.isEmpty(categoryId)) {
                retrieveSuggestedGuides();
            } else {
                searchToursByCategory();
            }
        } else {
            alphabeticCarousel.setVisibility(View.VISIBLE);
            alphabeticCarousel.setSelection("A");
            txtSearchCategories.setText(getString(R.string.all_categories));
            txtSearchCategories.setEnabled(false);
            // The category is cleared because the category picker is disabled in Book mode, so a
            // stale id must not narrow later tour searches.
            categoryId = "";
            txtEmptyFeed.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the category, user id and current page to the ViewModel, and the result comes back
     * through an observer registered in setupGeneralTourObserver.
     */
    public void searchToursByCategory() {
        progressBar.setVisibility(View.VISIBLE);
        generalToursViewModel.setInputCategory(categoryId, user.getUid(), currentPage);
    }

    /**
     * Same as the category query but keyed by the stored keyword, and used by onLoadMore while
     * searchMode is true.
     */
    public void searchTours() {
        progressBar.setVisibility(View.VISIBLE);
        generalToursViewModel.setInputKeyword(keyword, user.getUid(), currentPage);
    }

    @OnClick(R.id.image_view_search_keyword)
    public void onSearchKeywordClicked() {
        txtSearchCategories.setVisibility(View.GONE);
        imgSearchFavs.setVisibility(View.GONE);
        imgSearchKeyword.setVisibility(View.GONE);
        spnTourType.setVisibility(View.GONE);
        edtSearch.setVisibility(View.VISIBLE);
        imgCloseSearch.setVisibility(View.VISIBLE);
        edtSearch.requestFocus();
        KeyboardUtils.showKeyboard(getContext());
    }

    @OnClick(R.id.text_view_show_categories)
    public void onShowCategoryClicked() {
        MenuCategoryFragment menuCategoryFragment = MenuCategoryFragment.newInstance((TourType) spnTourType.getSelectedItem());
        menuCategoryFragment.setOnCategoryListener(this);
        menuCategoryFragment.setHideEmptyCategories();
        menuCategoryFragment.show(getFragmentManager(), "");
    }

    @OnClick(R.id.image_view_search_favs)
    public void onSearchFavsClicked() {
        // Turning favourites on asks the ViewModel for the user's favourites, which arrive through
        // the favouriteTours observer. Turning it off goes back to the paged suggested guides.
        if (!favouriteSelected) {
            favouriteSelected = true;
            imgSearchFavs.setImageDrawable(getResources().getDrawable(R.drawable.ic_favs_only));
            generalToursViewModel.setInputFavourite(user.getUid());
        } else {
            favouriteSelected = false;
            imgSearchFavs.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_favs));

            retrieveSuggestedGuides();
        }
    }

    @OnClick(R.id.image_view_close_search)
    public void onSearchKeywordIconClicked() {
        // Paging state is reset before the query so the category search starts from the first
        // page, and the scroll listener counts from zero again. The filter controls come back.
        txtSearchCategories.setVisibility(View.VISIBLE);
        imgSearchFavs.setVisibility(View.VISIBLE);
        imgSearchKeyword.setVisibility(View.VISIBLE);
        spnTourType.setVisibility(View.VISIBLE);
        edtSearch.setVisibility(View.GONE);
        imgCloseSearch.setVisibility(View.GONE);
        edtSearch.setText("");
        KeyboardUtils.hideKeyboard(getContext(), getView());
        toursGridRecyclerAdapter.clearList();
        searchMode = false;
        keyword = "";
        currentPage = INIT_VALUE_PAGE;
        scrollListener.resetState();
        searchToursByCategory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home closes the hosting activity rather than popping the fragment.
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTourSelected(Tour selectedTour) {
        // Uses the same request code as the book path, so a purchase from either route triggers
        // the reload in onActivityResult.
        Intent intent = new Intent(getActivity(), TourDetailActivity.class);
        intent.putExtra(TOUR_TO_DISPLAY, selectedTour);
        startActivityForResult(intent, TOUR_PURCHASED_RESULT);
    }

    @Override
    public void onNewTourSelected() {
        Intent intent = new Intent(getActivity(), CreateTourActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFavourited(final Tour tour, final boolean favourite) {
        // The requested state is sent to SetFavourite and also captured in the callback, which
        // writes "1" or "0" onto the same Tour object the adapter shows.
        SetFavourite setFavourite = new SetFavourite(new SetFavourite.OnFavouriteSet() {
            @Override
            public void onFavouriteSet(final Boolean isSet) {
                // Local state changes only when the server call reports success. A failed call
                // leaves the tour's flag untouched.
                if (isSet) {
                    if (favourite) {
                        tour.setFav("1");
                    } else {
                        tour.setFav("0");
                    }
                }
            }
        }, favourite);
        // Runs asynchronously with the tour id and user id; the callback may arrive after the list
        // has changed.
        setFavourite.execute(tour.getId(), user.getUid());
    }

    @Override
    public void onMenuCategorySelected(Category category) {
        txtEmptyFeed.setVisibility(View.GONE);

        showProgressDialog();

        // A null category means all categories: the id is cleared and the paged suggested feed
        // loads, with currentPage left as it was. A real category restarts from page zero on a
        // fresh list.
        if (category == null) {
            txtSearchCategories.setText(getString(R.string.all_categories));
            categoryId = "";
            retrieveSuggestedGuides();
        } else {
            txtSearchCategories.setText(category.getTitle());
            categoryId = String.valueOf(category.getId());
            currentPage = INIT_VALUE_PAGE;
            displayTourList(new ArrayList<Tour>());
            searchToursByCategory();
        }
    }

    /**
     * A null list is ignored entirely. Otherwise a new adapter, layout manager and scroll listener
     * replace the old ones, and the search view is rewired to server-side searching.
     */
    public void displayTourList(List<Tour> tours) {
        if (tours != null) {
            if (tours.size() > 0) {
                progressBar.setVisibility(View.GONE);
                txtEmptyFeed.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                txtEmptyFeed.setVisibility(View.VISIBLE);
            }

            // Use a linear layout manager
            toursGridRecyclerAdapter = new ToursGridRecyclerAdapter(getActivity(), tourListener, tours, user, TourStoreType.ExploreTours);
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            // Item changes do not resize the RecyclerView itself, so it can skip a full relayout
            // on adapter updates.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(toursGridRecyclerAdapter);

            // Setup a new Endless scroll listener
            scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    progressBar.setVisibility(View.VISIBLE);

                    // The listener's page number becomes the page sent with the next query, so a
                    // later query continues from it until something resets it to "0".
                    currentPage = String.valueOf(page);

                    if (!searchMode) {
                        searchToursByCategory();
                    } else {
                        searchTours();
                    }
                }
            };

            // Every text change clears the list, resets paging and queries the server. Typing "ab"
            // therefore sends a query for "a" and then one for "ab", and clearing the text falls
            // back to the category search.
            svFindTour.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    keyword = newText;
                    toursGridRecyclerAdapter.clearList();
                    currentPage = INIT_VALUE_PAGE;
                    scrollListener.resetState();
                    if (newText.length() > 0) {
                        searchMode = true;
                        searchTours();
                    } else if (newText.length() == 0) {
                        searchMode = false;
                        searchToursByCategory();
                    }
                    return false;
                }
            });

            // Each call attaches the newly built listener to the same RecyclerView.
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void displayFavouriteCreatorsTours(List<Tour> tours) {
        final ToursGridRecyclerAdapter favoriteTourGridRecyclerAdapter =
                new ToursGridRecyclerAdapter(getActivity(), tourListener, tours, user, TourStoreType.ExploreTours);
        // A grid with one span, so the list shows as a single column.
        GridLayoutManager favoriteTourGuidesGridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(favoriteTourGuidesGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(favoriteTourGridRecyclerAdapter);

        svFindTour.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                favoriteTourGridRecyclerAdapter.getFilter().filter(query);
                return false;
            }
        });

        //Check if the user has favorite tours to show an empty view if needed.
        if (tours.size() > 0) {
            progressBar.setVisibility(View.GONE);
            txtEmptyFeed.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            txtEmptyFeed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetFavouritesReady(List<Tour> tours) {
        // The GetFavourites result is shown as a fresh list with its own paging listener.
        displayTourList(tours);
    }

    @Override
    public void onBookTourClicked(Book bookSelected, BookTourAction bookTourAction) {
        // CLAIM opens tour creation prefilled with the book. Any other action flags the request
        // and asks the ViewModel for the book's tour, which the bookTour observer then opens.
        if (bookTourAction == BookTourAction.CLAIM) {
            Intent intent = new Intent(getActivity(), CreateTourActivity.class);
            intent.putExtra("BOOK_TO_CREATE", bookSelected);
            startActivity(intent);
        } else {
            bookTourRequested = true;
            bookToursViewModel.setInputBookId(bookSelected.getId());
        }
    }

    @Override
    public void onCreatorSelected(Tour currentTour) {
        // The creator profile opens only when the tour has a non-empty creator id.
        if (!currentTour.getUid().isEmpty()) {
            Intent intent = new Intent(getActivity(), CreatorProfileActivity.class);
            intent.putExtra(USER_CREATOR_TAG, currentTour.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void onReviewSelected(Tour currentTour) {
        Intent intent = new Intent(getActivity(), TourRatingsActivity.class);
        intent.putExtra(TOUR_TO_RATE_TAG, currentTour);

        // The owned flag passed to the ratings screen matches isTourPurchased for this tour.
        if (currentTour.isTourPurchased())
            intent.putExtra(TOUR_OWNED_TAG, true);
        else
            intent.putExtra(TOUR_OWNED_TAG, false);

        startActivity(intent);
    }
}
