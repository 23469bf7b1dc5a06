/*
 * Drives the guide-browsing screens in Robolectric against the server's HTTP API, from the screen
 * where each job starts: the main container's guides tab, a category's list, the category menu,
 * keyword search, favourites and the search-tour screen. Rows are read by binding them straight
 * through each list's adapter instead of through layout, and checks that depend on loads poll by
 * idling the main looper until the expected titles appear or a retry limit runs out. Tours a test
 * posts are recorded in addedTours and deleted after it, so the seeded counts other tests assert
 * stay the same. Location and geocoding are faked through the shadow location manager and the
 * NamingGeocoder shadow, so locateAt must run before the main container is started.
 */
package co.syvavel;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.chip.ChipGroup;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import co.syvavel.activities.CreatorProfileActivity;
import co.syvavel.activities.ExploreGuidesActivity;
import co.syvavel.activities.SearchTourActivity;
import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.adapters.ToursGridRecyclerAdapter;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.entities.Locality;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.TourStoreType;
import co.syvavel.feed.ExploreToursFragment;
import co.syvavel.feed.GuidesRecyclerViewPagedListAdapter;
import co.syvavel.feed.MenuCategory.MenuCategoryFragment;
import co.syvavel.feed.MenuCategory.MenuCategoryViewModel;
import co.syvavel.fragments.TourTypeFragment;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.main.categories.CategoryFragment;
import co.syvavel.resources.TourResource;
import co.syvavel.tour.TourDetailActivity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area B: browsing, filtering and searching guides, each job from the screen a user starts it on.
 */
public class GuidesBrowseJobsTest extends ServerTest {

    /**
     * Ids of tours posted during the current test; JUnit builds a new test instance per test
     * method, so this list starts empty each time.
     */
    private final List<String> addedTours = new ArrayList<>();

    /**
     * Runs after every test, including failed ones, so the extra guides do not change page sizes
     * and row counts asserted by the next test.
     */
    @After
    public void removeAddedTours() throws Exception {
        for (String id : addedTours) {
            call("DELETE", "tour/" + id, null);
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void guidesTabShowsSortedCategoriesTrendingChipsAndTheLocalityWithItsPlacesPhoto() throws Exception {
        // Set before signing in, so the fix and the locality already exist when the guides tab
        // first asks for them.
        locateAt("Barrie");
        MainContainerActivity main = signInAsGuide();

        RecyclerView grid = main.findViewById(R.id.category_search_recycler);
        waitFor(() -> grid.getAdapter() != null);
        // texts reads every item the adapter holds, so this checks both that the grid has exactly
        // these four categories and that they are in alphabetical order.
        assertEquals(asList("Business and Industry", "Entertainment", "Family and Relationships", "Fitness and Wellness"), texts(grid, R.id.txt_title_card_category));
        ((SearchView) main.findViewById(R.id.sv_find_category)).setQuery("NESS", false);
        // The upper-case query matches "Business" and "Fitness", so the filter ignores case and
        // keeps the original order of the survivors.
        waitFor(() -> texts(grid, R.id.txt_title_card_category).equals(asList("Business and Industry", "Fitness and Wellness")));

        ChipGroup trending = main.findViewById(R.id.chipGroupTrending);
        // Chips are added once the trending data arrives, so the check waits for at least one
        // child before reading the first.
        waitFor(() -> trending.getChildCount() > 0);
        assertEquals("#walking", ((TextView) trending.getChildAt(0)).getText().toString());

        // The change-background button shows the locality that NamingGeocoder named for the fix.
        assertEquals("Barrie", ((TextView) main.findViewById(R.id.button_change_background)).getText().toString());
        // Equal to the longitude locateAt put into the fix, with zero tolerance, so the value
        // reached the application unchanged.
        assertEquals(-79.6903, ((Land) RuntimeEnvironment.getApplication()).getLastLocation().longitude, 0); // for the places' distances
        CategoryFragment guides = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Reads the locality that the guides fragment's view model looked up for the named place.
        Locality place = await(ViewModelProviders.of(guides).get(MenuCategoryViewModel.class).getLocality);
        // The first photo of the first candidate is the one the guides tab uses for the locality.
        assertEquals("barrie_waterfront", place.getCandidates().get(0).getPhotos().get(0).getPhotoReference());
    }

    @Test
    public void aCategoryOfTheGuidesTabListsItsGuidesAndTheNextPageOnScroll() throws Exception {
        // Adds 25 guides to category "6" on top of the seeded ones; here they appear under
        // "Business and Industry".
        addTours("6", "Harbour Walk", 25);
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        assertEquals("Business and Industry", explore.getSupportActionBar().getTitle());

        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        // The first page holds 20 rows; after scrolling to the last row the next page brings the
        // total to 26: the seeded guide first, then the 25 added ones.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        List<String> titles = texts(list, R.id.text_view_tour_title);
        assertEquals("Old Town Walk", titles.get(0));
        assertEquals("Harbour Walk 25", titles.get(25));
        // 26 distinct titles out of 26 rows shows that no row was repeated across the page
        // boundary.
        assertEquals(26, titles.stream().distinct().count());
    }

    @Test
    public void theCategoryMenuListsAPickedCategoryAndItsTitleRowPagesThroughTheSuggestedGuides() throws Exception {
        // The added titles are kept to check later that every one of them shows up among the
        // suggested guides.
        List<String> added = addTours("6", "Harbour Walk", 25);
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        ExpandableListView menu = openMenu(explore);
        // childTitles flattens the children of every group, so this compares the menu's whole list
        // of subcategories in order.
        waitFor(() -> childTitles(menu).equals(asList("Food and Drink", "Hobbies and Activities", "People")));
        // Picking a child reloads the list with that category's guides and puts its title in the
        // show-categories label.
        clickChild(menu, "People");
        assertTitles(list, "Saturday Market Tasting");
        assertEquals("People", ((TextView) explore.findViewById(R.id.text_view_show_categories)).getText().toString());

        openMenu(explore);
        // Tapping the menu's title row swaps the list to the paged adapter of suggested guides,
        // whose first page again holds 20 rows.
        menuFragment(explore).getView().findViewById(R.id.text_view_menu_title).performClick();
        waitFor(() -> list.getAdapter() instanceof GuidesRecyclerViewPagedListAdapter && list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        // At least 25, not exactly, because seeded guides can appear among the suggestions too;
        // containsAll ignores the order.
        waitFor(() -> list.getAdapter().getItemCount() >= 25);
        assertTrue(texts(list, R.id.text_view_tour_title).containsAll(added));
    }

    @Test
    public void keywordSearchFromTheKeywordFieldAndTheSearchBoxListsThatKeywordsGuides() throws Exception {
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        EditText field = searchKeyword(explore, "walk");
        // A four-letter keyword passes the three-letter rule, so no error is set on the field.
        assertNull(field.getError());
        assertTitles(list, "Old Town Walk"); // in a subcategory of the chosen one
        ((SearchView) explore.findViewById(R.id.sv_find_tour)).setQuery("town", false);
        assertTitles(list, "Old Town Walk");

        openMenu(explore);
        menuFragment(explore).getView().findViewById(R.id.text_view_menu_title).performClick();
        waitFor(() -> list.getAdapter() instanceof GuidesRecyclerViewPagedListAdapter);
        // The same keyword run against the suggested guides returns matches from all categories,
        // in the order given here.
        searchKeyword(explore, "walk");
        assertTitles(list, "Old Town Walk", "Lakeshore Park Loop", "Pride and Prejudice");
        ((SearchView) explore.findViewById(R.id.sv_find_tour)).setQuery("market", false);
        assertTitles(list, "Saturday Market Tasting");
    }

    @Test
    public void theHeartAddsAndRemovesAFavouriteAndTheToggleListsTheFavourites() throws Exception {
        // The seeded data has a single guide in this category, the one whose id is "2".
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Family and Relationships");
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        assertTitles(list, "Saturday Market Tasting");

        // Binds a fresh row and taps its heart; user "1" already has guide "3" as a favourite, so
        // the server's list grows to "2" and "3".
        row(list, 0).findViewById(R.id.image_view_favourite).performClick();
        waitFor(() -> favourites("1").equals(asList("2", "3")));
        // Lets any follow-up requests from the tap finish before the toggle reads the favourites.
        settle();
        // The favourites-only toggle lists both favourites, the newly added one first.
        explore.findViewById(R.id.image_view_search_favs).performClick();
        assertTitles(list, "Saturday Market Tasting", "Lakeshore Park Loop");

        // The list now shows favourites, so row 0 is still guide "2"; tapping its heart again
        // leaves only "3" on the server.
        row(list, 0).findViewById(R.id.image_view_favourite).performClick();
        waitFor(() -> favourites("1").equals(asList("3")));
    }

    @Test
    public void aGuideRowOpensItsDetailCreatorRatingsAndCsrForm() throws Exception {
        // One added guide lets the suggested list at the end hold exactly one row with a known id.
        addTours("6", "Harbour Walk", 1);
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Family and Relationships");
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        View row = row(list, 0);
        // Each tap starts a screen, and started takes the next recorded intent, so each check has
        // to follow its own tap in this order.
        row.performClick();
        assertEquals("2", tourOf(started(explore, TourDetailActivity.class), "TOUR_TO_DISPLAY"));
        row.findViewById(R.id.image_view_avatar).performClick();
        assertEquals("1", started(explore, CreatorProfileActivity.class).getStringExtra("USER_CREATOR"));
        row.findViewById(R.id.linear_layout_review_guide).performClick();
        Intent ratings = started(explore, TourRatingsActivity.class);
        assertEquals("2", tourOf(ratings, "TOUR_TO_RATE"));
        // The default true makes this fail if the extra is missing, not only if it is true.
        assertFalse(ratings.getBooleanExtra("TOUR_OWNED", true));
        row.findViewById(R.id.csrBanner).performClick();
        assertEquals("2", tourOf(started(explore, CsrFormActivity.class), "TOUR_TO_CSR"));

        openMenu(explore);
        menuFragment(explore).getView().findViewById(R.id.text_view_menu_title).performClick();
        waitFor(() -> list.getAdapter() instanceof GuidesRecyclerViewPagedListAdapter && list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.csrBanner).performClick();
        // On the suggested list the only row is the added guide, so the CSR form gets that guide's
        // id.
        assertEquals(addedTours.get(0), tourOf(started(explore, CsrFormActivity.class), "TOUR_TO_CSR"));
    }

    @Test
    public void searchGuideOptionsListsSuggestedGuidesAndThePublicGuidesOfATypeAndCategory() throws Exception {
        addTours("6", "Harbour Walk", 1);
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        // performIdentifierAction returns true only when the toolbar item was handled.
        assertTrue(((Toolbar) explore.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_search_tours, 0));
        // Robolectric records started activities without launching them, so the search screen is
        // built from the recorded intent.
        SearchTourActivity search = Robolectric.buildActivity(SearchTourActivity.class, started(explore, SearchTourActivity.class)).setup().get();
        // Two pages: suggested guides and guides by type and category.
        assertEquals(2, ((ViewPager) search.findViewById(R.id.pager)).getAdapter().getCount());

        RecyclerView suggested = fragment(search, ExploreToursFragment.class).getView().findViewById(R.id.tours_recycler_view);
        waitFor(() -> suggested.getAdapter() instanceof GuidesRecyclerViewPagedListAdapter);
        // Only the added guide appears among the suggestions on this screen.
        assertEquals(asList("Harbour Walk 01"), texts(suggested, R.id.text_view_tour_title));

        View byType = fragment(search, TourTypeFragment.class).getView();
        Spinner categories = byType.findViewById(R.id.spnCategory);
        waitFor(() -> categories.getAdapter() != null);
        // Position 0 holds a prompt rather than a category, so the real categories start at 1.
        assertEquals("Select a Category", categoryName(categories, 0));
        assertEquals(45, categories.getAdapter().getCount());
        assertEquals("Food and Drink", categoryName(categories, 5));
        categories.setSelection(5);
        RecyclerView list = byType.findViewById(R.id.tours_recycler_view);
        // The by-type list uses a different title view id from the other lists.
        waitFor(() -> list.getAdapter() != null && texts(list, R.id.text_tour_title).equals(asList("Old Town Walk")));
        assertEquals("Food and Drink", new TourResource().getTour("1").getCategoryTitle()); // the server's name for it

        row(list, 0).performClick();
        Intent detail = started(search, TourDetailActivity.class);
        assertEquals("1", tourOf(detail, "TOUR_TO_DISPLAY"));
        // SOURCE tells the detail screen which screen opened it.
        assertEquals("SearchTourActivity", detail.getStringExtra("SOURCE"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aCategoryWithoutGuidesShowsTheEmptyText() throws Exception {
        MainContainerActivity main = signInAsGuide();
        // Built from JSON instead of being tapped in the grid; id 6 is the category addTours posts
        // to, so this depends on removeAddedTours having cleared earlier tests' guides.
        Category hobbies = new Gson().fromJson("{\"id\": 6, \"title\": \"Hobbies and Activities\"}", Category.class);
        Intent open = new Intent(main, ExploreGuidesActivity.class).putExtra("CATEGORY_TO_DISPLAY", hobbies);
        ExploreGuidesActivity explore = Robolectric.buildActivity(ExploreGuidesActivity.class, open).setup().get();

        View empty = explore.findViewById(R.id.text_view_empty_feed);
        // Waits for the progress bar to go away so the empty-text check is not made while the load
        // is still running.
        waitFor(() -> explore.findViewById(R.id.progress_bar_feed).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) explore.findViewById(R.id.tours_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theMenuShowsTheEmptyBlockWhenNoCategoryHasGuidesOfTheChosenType() throws Exception {
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        Spinner type = explore.findViewById(R.id.spinner_tour_type);
        // Position 2 of the type spinner is "Film", a type no category of this one has guides of.
        type.setSelection(2);
        idle();
        assertEquals("Film", type.getSelectedItem().toString());

        openMenu(explore);
        View menu = menuFragment(explore).getView();
        // With nothing to list, the menu shows its empty block and hides the menu layout.
        waitFor(() -> menu.findViewById(R.id.linear_layout_empty_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, menu.findViewById(R.id.linear_layout_menu).getVisibility());
    }

    @Test
    public void keywordsNeedThreeLettersStayInThePickedCategoryAndClosingTheSearchBringsBackTheFilters() throws Exception {
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        // Narrows the list to one subcategory before searching, so the keyword results can be
        // checked against it.
        clickChild(openMenu(explore), "Food and Drink");
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        assertTitles(list, "Old Town Walk");

        EditText field = searchKeyword(explore, "wa");
        // Two letters fail the three-letter rule and the field shows the app's error label.
        assertEquals(explore.getString(R.string.label_field_greater_three), field.getError().toString());
        field.setText("walk");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword matches other guides elsewhere, but only the one in the picked category is
        // listed.
        assertTitles(list, "Old Town Walk");

        // Closing the search hides the keyword field and brings the type spinner and category
        // label back.
        explore.findViewById(R.id.image_view_close_search).performClick();
        assertEquals(View.VISIBLE, explore.findViewById(R.id.spinner_tour_type).getVisibility());
        assertEquals(View.VISIBLE, explore.findViewById(R.id.text_view_show_categories).getVisibility());
        assertEquals(View.GONE, field.getVisibility());
    }

    @Test
    public void theFavouritesTabKeepsTheFavouritesOnceLaidOut() throws Exception {
        // Signs in and then switches the bottom navigation to the favourites item.
        MainContainerActivity main = signInAsGuide();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemFaved);
        idle();
        ((ViewPager) main.findViewById(R.id.viewPagerYourFeed)).setCurrentItem(2);
        // The pager creates the favourites page only after it is selected and laid out, so the
        // check waits for its view to exist.
        waitFor(() -> main.findViewById(R.id.exploreFavouriteGuides) != null);
        View tab = main.findViewById(R.id.exploreFavouriteGuides);
        RecyclerView list = tab.findViewById(R.id.tours_recycler_view);
        assertTitles(list, "Lakeshore Park Loop");
        // After settling the list is read again to check that later callbacks do not reload or
        // clear it.
        settle();
        assertEquals(asList("Lakeshore Park Loop"), texts(list, R.id.text_view_tour_title));
        ImageView favouritesOnly = tab.findViewById(R.id.image_view_search_favs);
        // getCreatedFromResId names the drawable resource, so the favourites-only icon shows the
        // filter is on.
        assertEquals(R.drawable.ic_favs_only, shadowOf(favouritesOnly.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gridRowsShowTheHeartOnMyToursOnlyForAnotherCreatorAndTheSavingsOfTheGuideTheyShowNow() {
        ((Land) RuntimeEnvironment.getApplication()).setUser(user("1"));
        // A bare Activity is enough to host the adapter and inflate its rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both tours belong to uid "1"; only the second has a deal value, which is shown with two
        // decimals, so 3.5 becomes "3.50".
        List<Tour> tours = asList(new Gson().fromJson("{\"id\": \"1\", \"uid\": \"1\", \"type\": \"0\"}", Tour.class),
                new Gson().fromJson("{\"id\": \"2\", \"uid\": \"1\", \"type\": \"0\", \"total_deal_value\": \"3.5\"}", Tour.class));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        // The listed user is the signed-in one, read into another object as the profile screens do.
        ToursGridRecyclerAdapter mine = new ToursGridRecyclerAdapter(activity, null, tours, user(new String("1")), TourStoreType.MyTours);
        parent.setAdapter(mine);
        // Creates and binds the holder directly to check one holder bound to two rows in a row.
        ToursGridRecyclerAdapter.ViewHolder holder = mine.createViewHolder(parent, 0);
        mine.bindViewHolder(holder, 0);
        // The listed user created this tour, so the heart is hidden but still takes its space.
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.image_view_favourite).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.linear_layout_savings).getVisibility());
        // Rebinding the same holder to the tour with a deal shows savings, so each bind sets the
        // block for its own row rather than keeping the last state.
        mine.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.linear_layout_savings).getVisibility());
        assertEquals("3.50", ((TextView) holder.itemView.findViewById(R.id.text_view_tour_savings)).getText().toString());

        // With listed user "3", a different creator from "1", the heart is visible.
        parent.setAdapter(new ToursGridRecyclerAdapter(activity, null, tours, user("3"), TourStoreType.MyTours));
        assertEquals(View.VISIBLE, row(parent, 0).findViewById(R.id.image_view_favourite).getVisibility());
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void aLocalityPlacesDoesNotKnowKeepsTheHeaderImage() throws Exception {
        // The geocoder names a locality for which the places data has no candidates.
        locateAt("Nowhere");
        MainContainerActivity main = signInAsGuide();
        CategoryFragment guides = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        Locality place = await(ViewModelProviders.of(guides).get(MenuCategoryViewModel.class).getLocality);
        // Idles after the result arrives so the screen applies the empty answer before the checks.
        idle();
        assertTrue(place.getCandidates().isEmpty());
        // The locality name is still shown on the button when no photo candidate exists.
        assertEquals("Nowhere", ((TextView) main.findViewById(R.id.button_change_background)).getText().toString());
    }

    @Test
    public void aSuggestedGuideRowShowsItsOwnCreatorsAvatarAndNewRowsKeepTheFilter() throws Exception {
        addTours("6", "Harbour Walk", 1);
        // A guide by another creator (uid "5") in the same category, posted directly and recorded
        // so it is removed after the test.
        JsonObject nora = new JsonObject();
        nora.addProperty("uid", "5");
        nora.addProperty("category", "6");
        nora.addProperty("title", "Old Port Lanes");
        addedTours.add(call("POST", "tour", nora).getAsJsonObject("results").get("id").getAsString());
        ExploreGuidesActivity explore = openCategory(signInAsGuide(), "Business and Industry");
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        openMenu(explore);
        menuFragment(explore).getView().findViewById(R.id.text_view_menu_title).performClick();
        // The suggested list holds both guides, the added one first.
        waitFor(() -> list.getAdapter() instanceof GuidesRecyclerViewPagedListAdapter && list.getAdapter().getItemCount() == 2);
        assertEquals(asList("Harbour Walk 01", "Old Port Lanes"), texts(list, R.id.text_view_tour_title));

        // A row bound to Ben's guide is recycled for Nora's before the lookup of Ben answers.
        List<Runnable> lookups = new ArrayList<>();
        // Every AsyncTask started from here is stored instead of run, so the two avatar lookups
        // can be answered in a chosen order.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // Binding row 0 and then row 1 on one holder queues one lookup per binding.
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(2, lookups.size());
        // The later binding's lookup answers first and the earlier one last, so a stale answer
        // arriving late must not replace the avatar of the guide the row shows now.
        lookups.get(1).run();
        lookups.get(0).run();
        settle();
        // The avatar requested last belongs to the creator of the second row.
        assertEquals("https://api.guides.example/uploads/avatar_nora.jpg", glideModel(holder.itemView.findViewById(R.id.image_view_avatar)));

        ((SearchView) explore.findViewById(R.id.sv_find_tour)).setQuery("lanes", false);
        // A search-box query on the live paged list still yields only the matching guide.
        assertTitles(list, "Old Port Lanes"); // each row read through a new holder
    }

    // ---------------------------------------------------------------- helpers

    /** The device's last fix and the locality the geocoder names for it, with location allowed. */
    private static void locateAt(String locality) {
        // Grants both location permissions so the app may read the fix.
        Land land = (Land) RuntimeEnvironment.getApplication();
        shadowOf(land).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) land.getSystemService(Context.LOCATION_SERVICE);
        // The provider has to be enabled for the simulated fix to be reported.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.3894);
        fix.setLongitude(-79.6903);
        // The simulated fix becomes the provider's last known location.
        shadowOf(locationManager).simulateLocation(fix);
        // Read by the NamingGeocoder shadow on every lookup, so it must be set before anything
        // asks the geocoder.
        NamingGeocoder.locality = locality;
    }

    /** The device's geocoder: names the test's locality for any fix. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself; it stays between tests,
         * so each test using the shadow sets it through locateAt.
         */
        static String locality;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Always one address with only its locality set, whatever the coordinates or
            // maxResults.
            Address address = new Address(Locale.CANADA);
            address.setLocality(locality);
            return Collections.singletonList(address);
        }
    }

    /** Taps the category with this title in the guides tab's grid. */
    private static ExploreGuidesActivity openCategory(MainContainerActivity main, String title) throws Exception {
        RecyclerView grid = main.findViewById(R.id.category_search_recycler);
        waitFor(() -> grid.getAdapter() != null);
        // Finds the category's position by its title, then binds and taps that row.
        row(grid, texts(grid, R.id.txt_title_card_category).indexOf(title)).performClick();
        // Builds the category screen from the intent the tap recorded.
        return Robolectric.buildActivity(ExploreGuidesActivity.class, started(main, ExploreGuidesActivity.class)).setup().get();
    }

    private static ExpandableListView openMenu(ExploreGuidesActivity explore) throws Exception {
        // The label opens the menu fragment; idling lets the fragment transaction commit before
        // its view is read.
        explore.findViewById(R.id.text_view_show_categories).performClick();
        idle();
        return menuFragment(explore).getView().findViewById(R.id.expandable_menu);
    }

    private static MenuCategoryFragment menuFragment(ExploreGuidesActivity explore) {
        return fragment(explore, MenuCategoryFragment.class);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the given type; if there is none, throws an AssertionError
        // that fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> childTitles(ExpandableListView menu) {
        List<String> titles = new ArrayList<>();
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // A null adapter yields an empty list, so a waitFor on this can keep polling until the
        // menu is filled.
        for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                titles.add(((Category) adapter.getChild(group, child)).getTitle());
            }
        }
        return titles;
    }

    private static void clickChild(ExpandableListView menu, String title) throws Exception {
        // Waits for the title before walking the adapter, whose children arrive with the menu
        // data.
        waitFor(() -> childTitles(menu).contains(title));
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (((Category) adapter.getChild(group, child)).getTitle().equals(title)) {
                    // getChildView builds a fresh child view with no convert view, and tapping its
                    // item text fires the same handler a user's tap would.
                    adapter.getChildView(group, child, false, null, menu).findViewById(R.id.text_view_item).performClick();
                }
            }
        }
        // Idles so the list reload started by the pick can begin before the caller checks.
        idle();
    }

    /** Opens the keyword field, types the keyword and presses the keyboard's search key. */
    private static EditText searchKeyword(ExploreGuidesActivity explore, String keyword) throws Exception {
        explore.findViewById(R.id.image_view_search_keyword).performClick();
        EditText field = explore.findViewById(R.id.edit_search_keyword);
        // Tapping the search icon has to reveal the field before text is typed.
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText(keyword);
        // Sends the keyboard's search action, which runs the search and applies the three-letter
        // rule.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        return field;
    }

    private static String categoryName(Spinner categories, int position) {
        // Builds the spinner's item view at that position and reads its category name.
        return ((TextView) categories.getAdapter().getView(position, null, categories).findViewById(R.id.txtCategoryName)).getText().toString();
    }

    /** A row as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a fresh holder every call and binds it at the position, bypassing layout, so
        // rows off screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list, so callers can poll before the list is set up.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the list to its last row and lets it lay out. */
    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last row is what makes the paged list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Moves the main looper's clock on by 100 ms so delayed and posted work from the scroll
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent next = null;
        // getNextStartedActivity removes the intent it returns, so each call takes the next one;
        // up to 400 idles allow for work done off the click.
        for (int i = 0; i < 400 && (next = shadowOf(from).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertNotNull(next);
        // Compares the target class name so a different screen starting first fails here.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String tourOf(Intent intent, String key) {
        // The tour travels as a serializable extra; only its id is compared.
        return ((Tour) intent.getSerializableExtra(key)).getId();
    }

    private static User user(String uid) {
        // Only the uid is set, because the adapters here compare users by uid.
        User user = new User();
        user.setUid(uid);
        return user;
    }

    /** Waits until the list shows these guides, in this order. */
    private static void assertTitles(RecyclerView list, String... titles) throws Exception {
        // Retries up to 400 idles while the list differs, then asserts once so a failure reports
        // both lists.
        for (int i = 0; i < 400 && !texts(list, R.id.text_view_tour_title).equals(asList(titles)); i++) {
            idle();
        }
        assertEquals(asList(titles), texts(list, R.id.text_view_tour_title));
    }

    /** Gives the app's answers to what it has just sent time to arrive, for checks that nothing else happens. */
    private static void settle() throws Exception {
        // A fixed 40 idles instead of a condition, since these checks are about nothing further
        // changing.
        for (int i = 0; i < 40; i++) {
            idle();
        }
    }


    /** Adds guides by the seeded creator Ben (uid 4) to the category, numbered from 01; they are removed after the test. */
    private List<String> addTours(String category, String title, int count) throws Exception {
        List<String> titles = new ArrayList<>();
        // Numbered from 1 with two digits, so i = 1 gives "Harbour Walk 01" and i = 25 gives
        // "Harbour Walk 25"; Locale.US keeps the digits ASCII under any default locale.
        for (int i = 1; i <= count; i++) {
            JsonObject tour = new JsonObject();
            tour.addProperty("uid", "4");
            tour.addProperty("category", category);
            tour.addProperty("title", String.format(Locale.US, "%s %02d", title, i));
            // The server answers a post with the new tour under "results", and its id is kept so
            // removeAddedTours can delete it.
            addedTours.add(call("POST", "tour", tour).getAsJsonObject("results").get("id").getAsString());
            titles.add(tour.get("title").getAsString());
        }
        return titles;
    }

    /** What Glide was last asked to load into the view (Glide 3 keeps its request in the view's tag). */
    private static String glideModel(View view) throws Exception {
        Object request = view.getTag();
        // Reads the private "model" field of the request object in the view's tag by reflection;
        // the lookup fails if the tag holds no such request.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    /** Ids of the user's favourite guides, as the server keeps them. */
    private static List<String> favourites(String uid) {
        List<String> ids = new ArrayList<>();
        try {
            // The server returns the user's favourite tours as an array under "results"; only
            // their ids are kept.
            for (JsonElement tour : call("GET", "tour/fav/" + uid, null).getAsJsonArray("results")) {
                ids.add(tour.getAsJsonObject().get("id").getAsString());
            }
        } catch (Exception e) {
            // Rethrown as an AssertionError so callers, such as waitFor conditions, need not
            // handle checked exceptions.
            throw new AssertionError(e);
        }
        return ids;
    }

    private static JsonObject call(String method, String path, JsonObject body) throws Exception {
        // Every call goes to the API's base path with the given relative path appended.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.app.example/api/" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            // Output must be enabled before writing; only posts send a body, as UTF-8 JSON.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and waits for the answer; the whole response
        // body is parsed as one JSON object.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
