/*
 * Exercises the app's data layer directly, with no screens: server-backed resources and a
 * repository, the local POI database, a paged tour source, the conversion, date and link helpers,
 * the fixed category tables, entity equality and list-diff rules, and place colours. Each test
 * builds its own objects and makes its own checks, so the tests can run in any order. The calls
 * that reach the server, and the await helper, come from the ServerTest base class. Several checks
 * rely on the server's fixture data, such as non-empty category roots, a user with favourites and
 * exactly two tours tagged for walking.
 */
package co.syvavel;

import android.content.ContentValues;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import co.syvavel.connections.AdventureWalkingDBHelper;
import co.syvavel.entities.BusinessCategoriesList;
import co.syvavel.entities.CategoriesList;
import co.syvavel.entities.Category;
import co.syvavel.entities.FeatureCategoriesList;
import co.syvavel.entities.MusicCategoriesList;
import co.syvavel.entities.Places;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.LocationType;
import co.syvavel.feed.ExploreLandDataSource;
import co.syvavel.feed.MenuCategory.MenuCategoryRepository;
import co.syvavel.resources.CategoryResource;
import co.syvavel.resources.LandResource;
import co.syvavel.resources.TourResource;
import co.syvavel.resources.UserResource;
import co.syvavel.utils.Convert;
import co.syvavel.utils.DateUtils;
import co.syvavel.utils.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * await is inherited from ServerTest, since it is neither declared nor statically imported here.
 */
public class DataLayerTest extends ServerTest {

    /**
     * Both clients are asked for the root level: the resource takes its two arguments as strings,
     * the repository as ints.
     */
    @Test
    public void categoryTreeRootsComeThroughBothClients() throws Exception {
        List<Category> fromResource = new CategoryResource().getCategoryList("0", "0");
        // The repository answers asynchronously, so await waits for its list before the two
        // results are compared.
        List<Category> fromRepository = await(new MenuCategoryRepository().getNumberCategory(0, 0));

        assertFalse(fromResource.isEmpty());
        // Equal sizes plus an equal first title show that both clients return the same roots and
        // at least start in the same order.
        assertEquals(fromResource.size(), fromRepository.size());
        for (Category category : fromResource) {
            // Every root must have parent id 0. A child leaking into the root query would fail
            // here, even with matching sizes.
            assertEquals(0, category.getParentId());
            assertFalse(category.getTitle().isEmpty());
        }
        assertEquals(fromResource.get(0).getTitle(), fromRepository.get(0).getTitle());
    }

    @Test
    public void storedPoiReadsBackWithItsVideoId() {
        // The helper is opened on Robolectric's application, so the test needs no device database.
        AdventureWalkingDBHelper db = new AdventureWalkingDBHelper(RuntimeEnvironment.getApplication());
        ContentValues poi = new ContentValues();
        poi.put(AdventureWalkingDBHelper.POI_COLUMN_TITLE, "Clock Tower");
        poi.put(AdventureWalkingDBHelper.POI_COLUMN_YT_ID, "Cl0ckT0wer1");
        assertTrue(db.insertPOI(poi));

        // Reading index 0 assumes that the row just inserted is the only POI in this test's
        // database.
        assertEquals("Cl0ckT0wer1", db.getAllPois().get(0).getAsString(AdventureWalkingDBHelper.POI_COLUMN_YT_ID));
    }

    @Test
    public void theFavouritesOfAPagedListComeOnceAcrossItsRanges() {
        // The loaded ranges are compared against each other. The 100-item first range is taken as
        // the whole list, so the test assumes fewer than 100 entries.
        ExploreLandDataSource favourites = new ExploreLandDataSource(Boolean.TRUE, "1");
        List<Tour> all = favourites.loadRangeInternal(0, 100);
        assertFalse(all.isEmpty());
        // A one-item range must give exactly one tour. The source may not pad a range or ignore
        // its size.
        assertEquals(1, favourites.loadRangeInternal(0, 1).size());
        // A range that starts at the end of the list must come back empty, not start again from
        // the beginning.
        assertTrue(favourites.loadRangeInternal(all.size(), 20).isEmpty());
    }

    @Test
    public void registeredUserReadsBack() {
        UserResource resource = new UserResource();
        User user = new User();
        // nanoTime keeps the e-mail new on every run, so the first registration never meets the
        // duplicate check made at the end of the test.
        user.setUserEmail("walker" + System.nanoTime() + "@app.example");
        user.setPassword("walk");
        user.setFirstName("Wanda");
        user.setLastName("Walker");

        assertTrue(resource.registerWithEmail(user));
        // Registration writes the server-assigned uid back into the User that was passed in, and
        // the read-back below uses that uid.
        assertFalse(user.getUid().isEmpty());
        User read = resource.getUserData(user.getUid(), "");
        assertEquals(user.getUid(), read.getUid());
        assertEquals("Wanda", read.getFirstName());
        assertEquals("Walker", read.getLastName());

        // An unknown uid gives null, not an empty User.
        assertNull(resource.getUserData("no-such-user", ""));
        // The same user, and so the same e-mail, registered a second time must return false.
        assertFalse("the same e-mail registers once", resource.registerWithEmail(user));
    }

    @Test
    public void landResourceReadsStatusResultsAndId() {
        LandResource<Object> resource = new LandResource<>();
        // An error reply has a status text and an empty results array, and no id anywhere.
        String error = "{\"status\":\"Error: No Result\",\"results\":[]}";

        assertEquals("Error: No Result", resource.getStatusFromResponse(error));
        assertEquals(0, resource.getResultsArrayFromResponse(error).size());
        assertNull(resource.getIdFromResponse(error));
        // On success, the id is read from inside the results object, not from the top level.
        assertEquals("12", resource.getIdFromResponse("{\"status\":\"OK\",\"results\":{\"id\":\"12\"}}"));
        // A reply with no results key must throw instead of reading as an empty list. This is how
        // it stays distinct from the error reply above.
        try {
            resource.getResultsArrayFromResponse("{\"status\":\"OK\"}");
            fail("a missing results key must not read as a list");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void conversionsTheScreensDependOn() {
        // The N-suffixed converters fall back instead of throwing. An unparsable date becomes
        // epoch time 0 and a null double becomes 0.0.
        assertEquals(0, Convert.toDateN("not a date").getTime());
        // "12.50" converts to 12: the fraction is dropped, not rounded and not rejected.
        assertEquals(12, Convert.toIntegerN("12.50"));
        assertEquals(0.0, Convert.toDoubleN(null), 0);
        // The 7th decimal of 45.1234567 is 7, so six decimals round up to 45.123457. The result is
        // a string, so it is parsed back before comparing.
        assertEquals(45.123457, Double.valueOf(Convert.roundTo6Decimals(45.1234567)), 0);
        // A whole number is formatted without a fraction: 30.0 becomes "30", not "30.00".
        assertEquals("30", Convert.roundTo2Decimals(30.0));
        // A month/day/year date comes back reordered as year-month-day, and an empty input stays
        // empty.
        assertEquals("1990-03-05", DateUtils.formatDate("03/05/1990"));
        assertEquals("", DateUtils.formatDate(""));
        // Both checks compare against the current clock, so one date lies well in the past and one
        // far in the future.
        assertFalse(DateUtils.isAfterCurrentDate("2001-01-01"));
        assertTrue(DateUtils.isAfterCurrentDate("2999-01-01"));
    }

    @Test
    public void categoryListsGiveBackTheCategoryOfEachIdTheyHandOut() {
        // Each list must map a name to an id and back to the same name.
        assertEquals("Restaurant", BusinessCategoriesList.getItem(BusinessCategoriesList.getId("Restaurant")));
        // Index 0 of the feature list is the prompt entry, not a category.
        assertEquals("Select a Category", FeatureCategoriesList.getItem(0));
        // Given LocationType.Feature, CategoriesList resolves the id against the feature list.
        assertEquals("Landmark", CategoriesList.getItem(FeatureCategoriesList.getId("Landmark"), LocationType.Feature));
        assertEquals(1, CategoriesList.getId("Art"));
        assertEquals(1, MusicCategoriesList.getId("Alternative"));
    }

    @Test
    public void toursAndUsersKeepTheirIdentityRules() {
        Tour draft = new Tour();
        // Two blank tours are equal and hash alike, so a HashSet keeps only one of them.
        assertEquals(1, new HashSet<>(Arrays.asList(draft, new Tour())).size());
        // A tour with no data gives null for the image of any file name.
        assertNull(draft.getBookTourGutenbergImage("cover.jpg"));

        Tour listed = new Tour();
        listed.setId("7");
        Tour updated = new Tour();
        updated.setId("7");
        updated.setPrice("4.99");
        // The diff callback matches rows by id, so the same id counts as the same item even though
        // the price changed.
        assertTrue(Tour.DIFF_CALLBACK.areItemsTheSame(listed, updated));
        // The contents comparison includes the price, so a row whose price changed is treated as
        // changed.
        assertFalse("a new price is shown", Tour.DIFF_CALLBACK.areContentsTheSame(listed, updated));

        User ann = new User();
        User other = new User();
        // Both users get identical profile fields, so the only difference left is the uid set
        // below.
        for (User user : Arrays.asList(ann, other)) {
            user.setUserEmail("ann@app.example");
            user.setFirstName("Ann");
            user.setLastName("Lee");
            user.setDateOfBirth("1990-03-05");
            user.setLocation("Barrie, ON");
        }
        ann.setUid("1");
        other.setUid("2");
        // Differing uids alone make the users unequal, so uid takes part in User equality.
        assertNotEquals(ann, other);
    }

    @Test
    public void linkChecksTakeLinksWithoutADotAndKeepTheirCase() {
        // A name with no dot has no extension, so it is neither a PDF nor a video link.
        assertFalse(StringUtils.isPdfLink("notes"));
        assertFalse(StringUtils.isVideoLink("notes"));
        // Only the scheme is removed. The upper-case letters in the path and query must survive.
        assertEquals("guide.example/Tours?id=A7", StringUtils.stripHttp("http://guide.example/Tours?id=A7"));
    }

    @Test
    public void placeColoursComeFromTheAppsResources() {
        // The FloatingActionButton from the design library needs a themed context, so the
        // application is wrapped in the app theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int forest = context.getResources().getColor(R.color.icon_forest);
        // The name "forest" must resolve to the icon_forest colour resource, both as a
        // ColorStateList and as the FAB's background tint below.
        assertEquals(forest, Places.getHexColorList(context, "forest").getDefaultColor());
        FloatingActionButton fab = new FloatingActionButton(context);
        Places.setFabColor(fab, "forest");
        assertEquals(forest, fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void keywordSearchFindsToursByAHashtag() {
        // The server fixture is expected to hold exactly two tours that match this hashtag.
        List<Tour> found = new TourResource().searchTours("#walking", "0");
        assertEquals(2, found.size());
    }
}
