/*
 * Exercises the app's creators tab, creator profiles, the user's own profile, the profile editor
 * and the your-feed tab under Robolectric against a running server. Each test signs in through the
 * login view model, opens a screen, taps the view that starts a job, and then checks both the
 * views and the server's stored data. Screens are read back through helpers that walk a
 * RecyclerView's laid-out children, so only rows the configured screen height lets the list lay
 * out are seen. Every asynchronous step goes through waitFor, which advances the main looper's
 * clock and sleeps in between so background server calls can land. Tests that change server data
 * put it back in finally blocks.
 */
package co.syvavel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Pair;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import co.syvavel.activities.CreatorProfileActivity;
import co.syvavel.activities.GuideTrendsActivity;
import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.activities.UserProfileActivity;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Land;
import co.syvavel.entities.User;
import co.syvavel.feed.MyToursFragment;
import co.syvavel.login.LoginViewModel;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.main.creators.CreatorsRepository;
import co.syvavel.main.creators.CreatorsViewModel;
import co.syvavel.resources.BaseResource;
import co.syvavel.resources.LandResource;
import co.syvavel.resources.UserResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: creators, profiles and the your-feed tab, each job from the tab, row, button or menu that starts it.
 */
@Config(qualifiers = "h1200dp")
public class CreatorsJobsTest extends ServerTest {

    /**
     * The application cast to Land; its current user is what the screens read, so tests set it
     * before they build any activity.
     */
    private Land land;

    @Before
    public void setUp() {
        // Taken fresh before each test so every test shares the same application instance as the
        // activities Robolectric builds.
        land = (Land) RuntimeEnvironment.getApplication();
        // commit() rather than apply() writes synchronously, so the firsTimeApp flag is already
        // true before the first activity reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean(land.getString(R.string.firsTimeApp), true).commit();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    @Config(qualifiers = "h470dp")
    public void creatorsTabPagesPopularCreatorsAndSearchesByName() throws Exception {
        // Twenty-five extra creators push the list well past its first page of 20, so scrolling
        // has a second page to fetch; their uids are kept so they can be deleted afterwards.
        List<String> added = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            User creator = new User();
            // System.nanoTime makes each Facebook id differ between runs, so a leftover creator
            // from an earlier run cannot clash with a new one.
            creator.setFacebookId("pager" + i + "_" + System.nanoTime());
            creator.setFirstName("Pat");
            creator.setLastName("Pager" + i);
            added.add(new UserResource().createUser(creator).getUid());
        }
        // The deletes sit in finally so a failed assertion still removes the added creators and
        // leaves the seeded server data as the other tests expect.
        try {
            browseCreators();
        } finally {
            for (String id : added) {
                // Deletion goes through a raw DELETE request on the user's URL, one request per
                // uid collected above.
                new UserResource().getRawJsonStringFromUrl(BaseResource.MethodType.DELETE, LandResource.LAND_API_URL_PREFIX + "/user/" + id,
                        LandResource.LAND_REQUEST_HEADER);
            }
        }
    }

    /** The creators tab with more than a page of creators. */
    private void browseCreators() throws Exception {
        signIn("guide@app.example");
        MainContainerActivity main = openTab(R.id.itemCreators);
        RecyclerView list = main.findViewById(R.id.listCreators);

        // The adapter holds exactly one page, 20 creators, before any scrolling.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // describe gives "name | guides | button"; the first two rows show one creator not yet
        // followed and one already followed.
        assertEquals("Ben Baker | 1 guides | Follow", describe(list.getChildAt(0)));
        assertEquals("Fiona Field | 1 guides | Unfollow", describe(list.getChildAt(1)));

        // Scrolling to the last loaded row, index 19, is what asks for the next page; a count
        // above 20 proves the second page was appended.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() > 20);

        SearchView search = main.findViewById(R.id.sv_find_creator);
        search.setQuery("fie", false);
        // Both the adapter count and the child count must reach 1, so the old rows are gone from
        // the view and not only from the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Fiona Field | 1 guides | Unfollow", describe(list.getChildAt(0)));

        search.setQuery("", false);
        // Clearing the query returns to the first page only, 20 items, not the longer paged list
        // held before the search.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 1);
        assertEquals("Ben Baker | 1 guides | Follow", describe(list.getChildAt(0)));

        // Shown again by the back key, left scrolled or searching, the tab lists its first page once and pages on.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        // shownAgain leaves the tab and comes back; even though the list had been scrolled past 20
        // items, the rebuilt tab starts at exactly 20.
        RecyclerView again = shownAgain(main);
        assertEquals(20, again.getAdapter().getItemCount());
        ((SearchView) main.findViewById(R.id.sv_find_creator)).setQuery("fie", false);
        // The search field is looked up again because the tab's views were rebuilt; the search
        // filters the new list down to one creator.
        waitFor(() -> again.getAdapter().getItemCount() == 1);
        RecyclerView third = shownAgain(main);
        // Shown again while a search was active, the tab still starts from its unfiltered first
        // page.
        assertEquals(20, third.getAdapter().getItemCount());
        third.scrollToPosition(19);
        // Paging still works on the twice-rebuilt list, so the pager's state was not left stuck by
        // the earlier search.
        waitFor(() -> third.getAdapter().getItemCount() > 20);
    }

    @Test
    public void followAndUnfollowFromACreatorRow() throws Exception {
        signIn("guide@app.example");
        RecyclerView list = openTab(R.id.itemCreators).findViewById(R.id.listCreators);
        // row returns null until the creator's row is laid out, which happens once the first page
        // arrives.
        waitFor(() -> row(list, "Ben Baker") != null);

        // The row is looked up again for each tap because rebinding can hand the creator a
        // different child view.
        row(list, "Ben Baker").findViewById(R.id.btnFollow).performClick();
        // following reads the server's follow list for uid 1; after the tap it must contain uid 4,
        // so the tap reached the server and not only the view.
        waitFor(() -> describe(row(list, "Ben Baker")).endsWith("| Unfollow"));
        assertTrue(following("1").contains("4"));

        // Unfollow is a separate button, btnUnfollowCreator, shown in place of btnFollow, as
        // describe's visibility check relies on.
        row(list, "Ben Baker").findViewById(R.id.btnUnfollowCreator).performClick();
        waitFor(() -> describe(row(list, "Ben Baker")).endsWith("| Follow"));
        assertFalse(following("1").contains("4"));
    }

    @Test
    public void creatorRowOpensTheProfileWhoseFollowReachesServerAndRow() throws Exception {
        signIn("guide@app.example");
        MainContainerActivity main = openTab(R.id.itemCreators);
        RecyclerView list = main.findViewById(R.id.listCreators);
        waitFor(() -> row(list, "Ben Baker") != null);
        // Tapping the row itself, not its button, opens the profile for a result, which is how the
        // list later learns of a follow made there.
        row(list, "Ben Baker").performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreatorProfileActivity.class.getName(), opened.getComponent().getClassName());

        // Robolectric only records the started intent, so the profile activity is built by hand
        // from that same intent.
        CreatorProfileActivity profile = Robolectric.buildActivity(CreatorProfileActivity.class, opened).setup().get();
        TabLayout tabs = profile.findViewById(R.id.tabsUserProfile);
        // The profile's tabs are added once its data loads, hence the wait for three tabs.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Guides|Followers|Following", titles(tabs));
        // On another creator's profile the follow button shows and the menu icon is hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.button_follow_creator).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.image_hamb_menu).getVisibility());
        assertEquals("https://api.app.example/uploads/avatar_ben.jpg", glideModel(profile.findViewById(R.id.image_view_avatar)));
        // his only guide is private
        waitFor(() -> profile.findViewById(R.id.text_view_empty_feed) != null
                && profile.findViewById(R.id.text_view_empty_feed).getVisibility() == View.VISIBLE);
        // Tab index 2 is Following; the wait checks that the creator's own follow list is loaded
        // into it.
        tabs.getTabAt(2).select();
        waitFor("[Gina Guide]", () -> names(profile, R.id.listFollowingCreators));

        // Following from the profile must show the unfollow button and add uid 4 to uid 1's list
        // on the server.
        profile.findViewById(R.id.button_follow_creator).performClick();
        waitFor(() -> profile.findViewById(R.id.button_unfollow_creator).getVisibility() == View.VISIBLE);
        assertTrue(following("1").contains("4"));
        // The back button finishes the profile and sets its result without any system back press.
        profile.findViewById(R.id.fl_button_back).performClick();
        assertTrue(profile.isFinishing());

        ShadowActivity profileShadow = shadowOf(profile);
        // The profile's result is passed to the main activity by hand, as the system would, and
        // the row must switch to Unfollow from that result alone.
        shadowOf(main).receiveResult(opened, profileShadow.getResultCode(), profileShadow.getResultIntent());
        waitFor(() -> describe(row(list, "Ben Baker")).endsWith("| Unfollow"));
        // Unfollowing from the row returns the server to its seeded state; the wait polls the
        // server rather than the view.
        row(list, "Ben Baker").findViewById(R.id.btnUnfollowCreator).performClick();
        waitFor(() -> !following("1").contains("4"));
    }

    @Test
    public void guideAvatarOpensTheCreatorProfileMarkingBoughtGuides() throws Exception {
        signIn("guide@app.example");
        // itemFaved is the your-feed tab, whose rows carry the guide creator's avatar.
        MainContainerActivity main = openTab(R.id.itemFaved);
        waitFor(() -> tourRow(main, "Lakeshore Park Loop") != null);
        tourRow(main, "Lakeshore Park Loop").findViewById(R.id.image_view_avatar).performClick();
        // The avatar opens the profile with a plain startActivity, not for a result, carrying the
        // creator's uid "3" in USER_CREATOR.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("3", opened.getStringExtra("USER_CREATOR"));

        CreatorProfileActivity profile = Robolectric.buildActivity(CreatorProfileActivity.class, opened).setup().get();
        waitFor(() -> tourRow(profile, "Lakeshore Park Loop") != null);
        // This creator is already followed by the signed-in user, so only the unfollow button
        // shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.button_unfollow_creator).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.button_follow_creator).getVisibility());
        // The review area of a guide row opens the ratings screen for that guide.
        tourRow(profile, "Lakeshore Park Loop").findViewById(R.id.linear_layout_review_guide).performClick();
        Intent ratings = shadowOf(profile).getNextStartedActivity();
        assertEquals(TourRatingsActivity.class.getName(), ratings.getComponent().getClassName());
        assertTrue("bought guides are marked", ratings.getBooleanExtra("TOUR_OWNED", false));
    }

    @Test
    public void ownProfileTabShowsPicturesTabsFiltersAndUnfollows() throws Exception {
        signIn("guide@app.example");
        MainContainerActivity main = openTab(R.id.itemProfile);
        TabLayout tabs = main.findViewById(R.id.tabsUserProfile);
        // On the user's own profile the first tab reads "My guides" and the menu icon is shown.
        assertEquals("My guides|Followers|Following", titles(tabs));
        assertEquals("https://api.app.example/uploads/avatar_gina.jpg", glideModel(main.findViewById(R.id.image_view_avatar)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_hamb_menu).getVisibility());

        // select waits until the tab's list has a new adapter, meaning it was loaded again once it
        // was shown.
        select(tabs, 1, main.findViewById(R.id.listFollowersCreators));
        // Followers appear in the server's order; the search below filters them without regard to
        // letter case, since "BEN" matches.
        waitFor("[Fiona Field, Ben Baker]", () -> names(main, R.id.listFollowersCreators));
        ((SearchView) main.findViewById(R.id.sv_find_followers_creator)).setQuery("BEN", false);
        waitFor("[Ben Baker]", () -> names(main, R.id.listFollowersCreators));

        RecyclerView followingList = main.findViewById(R.id.listFollowingCreators);
        select(tabs, 2, followingList);
        waitFor("[Fiona Field]", () -> names(main, R.id.listFollowingCreators));
        SearchView findFollowing = main.findViewById(R.id.sv_find_following_creator);
        findFollowing.setQuery("gina", false);
        // A query matching no followed creator empties the list, and clearing it brings the one
        // creator back.
        waitFor("[]", () -> names(main, R.id.listFollowingCreators));
        findFollowing.setQuery("", false);
        waitFor("[Fiona Field]", () -> names(main, R.id.listFollowingCreators));
        // Unfollowing from the Following tab must remove uid 3 on the server and then drop the row
        // from the list.
        row(followingList, "Fiona Field").findViewById(R.id.btnUnfollowCreator).performClick();
        waitFor(() -> !following("1").contains("3"));
        waitFor("[]", () -> names(main, R.id.listFollowingCreators));

        // following her back from the followers tab puts the seed's follow back
        RecyclerView followersList = main.findViewById(R.id.listFollowersCreators);
        select(tabs, 1, followersList);
        // In the Followers tab the same creator now shows Follow, reflecting the unfollow just
        // made in the other tab.
        waitFor(() -> describe(row(followersList, "Fiona Field")).endsWith("| Follow"));
        row(followersList, "Fiona Field").findViewById(R.id.btnFollow).performClick();
        // Following her back restores the seeded follow, so later tests see uid 3 in uid 1's list
        // again.
        waitFor(() -> following("1").contains("3"));
    }

    @Test
    public void myToursTabListsOwnGuidesAndStartsCreateAndTrends() throws Exception {
        signIn("guide@app.example");
        MainContainerActivity main = openTab(R.id.itemProfile);
        waitFor(() -> tourRow(main, "Saturday Market Tasting") != null);
        // startsWith is used because only the rows the screen height lets the list lay out are
        // read.
        assertTrue(tourTitles(main).startsWith("[Old Town Walk, Saturday Market Tasting, Pride and Prejudice"));
        // The current fragment is kept so its replacement can be detected by identity after the
        // create screen returns.
        Fragment shown = myTours(main);
        assertTrue(shown instanceof MyToursFragment);

        main.findViewById(R.id.fab_add_tour).performClick();
        // The add button starts the create-tour screen for a result; nothing is built, only its
        // intent is checked.
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreateTourActivity.class.getName(), create.intent.getComponent().getClassName());
        // A RESULT_OK with no data is enough to make the main activity put a new My tours fragment
        // in the frame, which then reloads the same guides.
        shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, null);
        waitFor(() -> myTours(main) != shown);
        waitFor(() -> tourTitles(main).startsWith("[Old Town Walk, Saturday Market Tasting, Pride and Prejudice"));

        // The trends button starts GuideTrendsActivity with a plain startActivity.
        main.findViewById(R.id.bttGuideTrends).performClick();
        assertEquals(GuideTrendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileLoadsSavesAndRefreshesTheProfileTab() throws Exception {
        // The returned copy is detached from the application's user, so it still holds the
        // server's original values for the restore in finally.
        User nora = signIn("nora@app.example");
        String avatarUrl = "https://images.example.com/nora.jpg";
        try {
            // A Gson round trip gives a separate User, so setting its avatar leaves the saved copy
            // unchanged.
            User withUrl = new Gson().fromJson(new Gson().toJson(nora), User.class);
            withUrl.setAvatar(avatarUrl);
            new UserResource().updateUser(withUrl);
            // Signing in again makes the application's user the server's updated one, with the
            // avatar URL.
            signIn("nora@app.example");
            MainContainerActivity main = openTab(R.id.itemProfile);
            main.findViewById(R.id.image_hamb_menu).performClick();
            // With an always-true condition waitFor only advances the looper 50 ms once, enough to
            // show the menu dialog.
            waitFor(() -> true);
            DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("");
            menu.getDialog().findViewById(R.id.linear_layout_edit_profile).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
            // The editor is built from the intent the menu item started for a result, so its
            // result can later go back to the main activity.
            UserProfileActivity form = Robolectric.buildActivity(UserProfileActivity.class, edit.intent).setup().get();
            // The form fills in only after the server's copy of the user loads, hence the wait on
            // the name field.
            waitFor("Nora North", () -> text(form, R.id.edit_full_name));
            assertEquals("nora.pay@app.example", text(form, R.id.edtEmailPayPal));
            assertEquals("Paddington", text(form, R.id.edtFavMovie));
            Spinner proximity = form.findViewById(R.id.spnProximity);
            // The spinner's selected item shows the stored proximity of 5.
            assertEquals("5", proximity.getSelectedItem().toString());
            assertEquals(avatarUrl, glideModel(form.findViewById(R.id.image_view_avatar)));

            type(form, R.id.edit_full_name, "Nora Northcott");
            type(form, R.id.edit_location, "Barrie, ON");
            type(form, R.id.edtPassion, "Canoeing");
            type(form, R.id.edtFavMovie, "Amelie");
            // The value has no "@", so saving must fail validation.
            type(form, R.id.edtEmailPayPal, "nora.app.example");
            form.findViewById(R.id.btnSave).performClick();
            // Validation sets the format error on the field and keeps the activity open, so
            // nothing was sent.
            assertEquals(form.getString(R.string.email_format_error), ((TextView) form.findViewById(R.id.edtEmailPayPal)).getError());
            assertFalse(form.isFinishing());

            type(form, R.id.edtEmailPayPal, "nora@app.example");
            // proximityIndex turns the value 25 into its position in the proximity array, since
            // the spinner selects by index.
            proximity.setSelection(proximityIndex(form, 25));
            form.findViewById(R.id.btnSave).performClick();
            // A valid save finishes the activity only after the server call; the server's copy is
            // then read back for uid 5.
            waitFor(form::isFinishing);
            User saved = new UserResource().getUserData("5", "");
            // The whole full name is stored as the first name and the last name is left empty.
            assertEquals("Nora Northcott", saved.getFirstName());
            assertEquals("", saved.getLastName());
            assertEquals("Barrie, ON", saved.getLocation());
            assertEquals("nora@app.example", saved.getPaypalEmail());
            assertEquals("Canoeing", saved.getPassion());
            assertEquals("Amelie", saved.getFaveMovie());
            assertEquals("25", saved.getProximity());

            View avatar = main.findViewById(R.id.image_view_avatar);
            // Clearing the tag lets the test tell a new Glide request apart: the tag is set again
            // only when the profile tab loads the picture anew.
            avatar.setTag(null);
            // The editor's result is handed to the main activity by hand, which shows the toast
            // and refreshes the profile tab.
            shadowOf(main).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            assertEquals("Profile saved!", ShadowToast.getTextOfLatestToast());
            // The menu dialog must be gone and a new image request made; glideModel would fail on
            // a null tag, so this wait comes first.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") == null && avatar.getTag() != null);
            assertEquals("the refreshed picture keeps its URL", avatarUrl, glideModel(avatar));
        } finally {
            // Putting the original user back on the server keeps later tests seeing the seeded
            // profile.
            new UserResource().updateUser(nora);
        }
    }

    @Test
    public void editProfileWhoseUserCannotBeLoadedDisablesSave() throws Exception {
        User unknown = new User();
        // uid 999999 is not on the server, so loading the form's user fails.
        unknown.setUid("999999");
        land.setUser(unknown);
        // Built without an intent, the editor reads the user straight from the application.
        UserProfileActivity form = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // A failed load leaves Save disabled and shows the retrieve error toast.
        waitFor(() -> !form.findViewById(R.id.btnSave).isEnabled());
        assertEquals(form.getString(R.string.error_retrieve_info_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfileWithoutAnAvatarShowsThePlaceholderAndAnUnreadablePictureEndsTheSave() throws Exception {
        signIn("nora@app.example");
        // Only the local user loses its avatar; the editor then shows the placeholder drawable,
        // checked by its resource id.
        land.getCurrentUser().setAvatar(null);
        UserProfileActivity form = openEditProfile();
        android.widget.ImageView avatar = form.findViewById(R.id.image_view_avatar);
        assertEquals(R.drawable.profile_placeholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        pickImage(form, R.id.image_pencil_menu);
        // The picked file is deleted through its file: URI, so the upload on save cannot read it;
        // the assertion also proves the file existed.
        assertTrue(new File(Uri.parse(glideModel(avatar)).getPath()).delete());
        form.findViewById(R.id.btnSave).performClick();
        // The save ends once the progress view hides; the window must be touchable again and the
        // activity still open.
        waitFor(() -> form.findViewById(R.id.relative_layout_progressbar).getVisibility() == View.GONE);
        // Masking the window flags with FLAG_NOT_TOUCHABLE gives 0 only when that flag was cleared
        // again.
        assertEquals(0, form.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(form.isFinishing());
    }

    @Test
    public void pictureAndBackgroundGoThroughTheCropperAndUploadOnSave() throws Exception {
        User nora = signIn("nora@app.example");
        try {
            UserProfileActivity form = openEditProfile();
            pickImage(form, R.id.image_pencil_menu);
            pickImage(form, R.id.button_change_background);
            // Before saving, the avatar view loads the local cropped file, so its model is a file:
            // URI.
            assertTrue(glideModel(form.findViewById(R.id.image_view_avatar)).startsWith("file:"));
            form.findViewById(R.id.btnSave).performClick();
            waitFor(form::isFinishing);
            User saved = new UserResource().getUserData("5", "");
            // On save both pictures are uploaded and stored under names like upload_ followed by
            // word characters and .jpg.
            assertTrue(saved.getAvatar(), saved.getAvatar().matches("upload_\\w+\\.jpg"));
            assertTrue(saved.getBackground(), saved.getBackground().matches("upload_\\w+\\.jpg"));
            // read() returns a byte or -1 at end of stream, so a result of 0 or more means the
            // server serves at least one byte of the upload.
            assertTrue(new java.net.URL("https://api.app.example/uploads/" + saved.getAvatar()).openStream().read() >= 0);

            // a picture picked and then removed is not uploaded either
            form = openEditProfile();
            // Removing right after picking must clear the choice, so the server ends with an empty
            // avatar.
            pickImage(form, R.id.image_pencil_menu);
            removeImage(form, R.id.image_pencil_menu);
            form.findViewById(R.id.btnSave).performClick();
            waitFor(form::isFinishing);
            assertEquals("", new UserResource().getUserData("5", "").getAvatar());
            // without a picture (nor a Facebook one) the profile shows the placeholder, and still its background
            MainContainerActivity main = openTab(R.id.itemProfile);
            // glideModel turns the resource id into a string, so the placeholder is compared as
            // String.valueOf of its id.
            assertEquals(String.valueOf(R.drawable.profile_placeholder), glideModel(main.findViewById(R.id.image_view_avatar)));
            // The background keeps its uploaded name, loaded under the server's uploads prefix.
            assertEquals("https://api.app.example/uploads/" + saved.getBackground(), glideModel(main.findViewById(R.id.image_cover)));
        } finally {
            new UserResource().updateUser(nora);
        }
    }

    @Test
    public void yourFeedTabListsFollowedCreatorsGuidesPurchasesAndFavourites() throws Exception {
        signIn("nora@app.example");
        MainContainerActivity main = openTab(R.id.itemFaved);
        TabLayout tabs = main.findViewById(R.id.tabsYourFeed);
        assertEquals("Following|Purchased|Favourites", titles(tabs));
        // The first tab lists guides of creators the user follows.
        waitFor("[Lakeshore Park Loop]", () -> tourTitles(main));

        tabs.getTabAt(1).select();
        // The second tab lists what the user bought, the third the user's favourites; the seed
        // gives one guide each.
        waitFor("[Saturday Market Tasting]", () -> tourTitles(main));

        tabs.getTabAt(2).select();
        waitFor("[Old Town Walk]", () -> tourTitles(main));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void clearingTheSearchRightAfterAPageArrivesKeepsTheList() throws Exception {
        signIn("guide@app.example");
        MainContainerActivity main = openTab(R.id.itemCreators);
        RecyclerView list = main.findViewById(R.id.listCreators);
        // Up to 400 idle calls run until the first page arrives; unlike waitFor this loop never
        // fails by itself.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
        SearchView search = main.findViewById(R.id.sv_find_creator);
        // Setting and clearing the query with no looper run in between races the search with the
        // loaded page.
        search.setQuery("b", false);
        search.setQuery("", false);
        // The list must still hold the unfiltered page, with the expected row laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && row(list, "Ben Baker") != null);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs in as the launcher does with e-mail (Facebook's SDK set up, the server's user becomes the application's).
     * Returns a copy that puts the user back as it was when saved.
     */
    private User signIn(String email) throws InterruptedException {
        // The SDK is initialised first, as the launcher does, before the login view model is used.
        FacebookSdk.sdkInitialize(land);
        LoginViewModel login = new LoginViewModel();
        // An always-active no-op observer keeps login active while it is awaited.
        login.login.observeForever(response -> { });
        login.setUser(Pair.create(email, "secret"));
        // The server's answer carries the signed-in user as the first item of its response
        // collection.
        User user = await(login.login).getResponseCollection().get(0);
        land.setUser(user);
        // A Gson round trip gives a detached copy, so later changes to the application's user
        // don't reach the returned one.
        return new Gson().fromJson(new Gson().toJson(user), User.class);
    }

    /** The main screen with the given bottom tab tapped. */
    private MainContainerActivity openTab(int item) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its bottom navigation
        // can be clicked.
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        main.findViewById(item).performClick();
        // One 50 ms looper advance lets the tab's fragment transaction run.
        waitFor(() -> true);
        return main;
    }

    /** Guides, then the back key: the creators tab made again, once its first page has come. */
    private static RecyclerView shownAgain(MainContainerActivity main) throws InterruptedException {
        // The view model belongs to the fragment in mainContainer, so its creators LiveData is the
        // one the tab fills.
        LiveData<List<Creators>> creators = ViewModelProviders.of(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer))
                .get(CreatorsViewModel.class).creators;
        // The current list object is kept so a newly loaded page is noticed by identity, not by
        // content.
        List<Creators> shown = creators.getValue();
        main.findViewById(R.id.itemGuides).performClick();
        waitFor(() -> true);
        main.onBackPressed();
        // Returning with back makes the tab load its first page again, giving the LiveData a new
        // list.
        waitFor(() -> creators.getValue() != shown);
        // The list view is looked up again because the tab's views were rebuilt.
        return main.findViewById(R.id.listCreators);
    }

    /** The profile editor as the menu opens it, once the server's copy has filled the form. */
    private UserProfileActivity openEditProfile() throws InterruptedException {
        UserProfileActivity form = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // An empty name field means the server's copy hasn't loaded yet.
        waitFor(() -> !text(form, R.id.edit_full_name).isEmpty());
        return form;
    }

    /** Pencil or background button → "existing image" → the cropper's picker returns a picture. */
    private void pickImage(UserProfileActivity form, int button) throws Exception {
        form.findViewById(button).performClick();
        waitFor(() -> true);
        // The editor's menus use the platform DialogFragment through getFragmentManager, not the
        // support library's.
        android.app.DialogFragment menu = (android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("");
        menu.getDialog().findViewById(R.id.linear_layout_existing).performClick();
        Intent cropIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        // The cropper's class comes from the started intent's component, loaded by name and built
        // with that intent.
        Activity cropper = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cropIntent.getComponent().getClassName()), cropIntent).setup().get();
        // nanoTime makes the name unique, so picks within one test don't overwrite each other.
        File picture = new File(form.getCacheDir(), "picked" + System.nanoTime() + ".png");
        // AWT writes a 300 by 200 PNG on the JVM the test runs on; its pixels are left as the
        // image was created.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);
        // The cropper starts its own picker for a result, answered here with the file's URI as if
        // the user chose it.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The cropper's result is passed to the editor, which loads the cropped picture and closes
        // its menu.
        shadowOf(form).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> form.getFragmentManager().findFragmentByTag("") == null);
    }

    /** Pencil or background button → delete → confirmed. */
    private void removeImage(UserProfileActivity form, int button) throws Exception {
        form.findViewById(button).performClick();
        waitFor(() -> true);
        android.app.DialogFragment menu = (android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("");
        // Choosing delete opens a confirmation AlertDialog, and its positive button is what
        // removes the picture.
        menu.getDialog().findViewById(R.id.linear_layout_delete).performClick();
        waitFor(() -> true);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> form.getFragmentManager().findFragmentByTag("") == null);
    }

    /** The fragment in My tours' frame. */
    private static Fragment myTours(MainContainerActivity main) {
        // The frame sits two fragments deep: the tab's fragment, then its first child fragment,
        // then frameMyGuides.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getChildFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentById(R.id.frameMyGuides);
    }

    /** Taps the profile tab; its list, loaded when the pager made it, is asked for again now that it shows. */
    private static void select(TabLayout tabs, int tab, RecyclerView list) throws InterruptedException {
        // The list gets an adapter when the pager first builds its page; that adapter is kept.
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> loaded = list.getAdapter();
        tabs.getTabAt(tab).select();
        // Selecting the tab makes the list load again with a new adapter, detected by identity.
        waitFor(() -> list.getAdapter() != loaded);
    }

    /** Runs the main looper until the text shown is the one expected. */
    private static void waitFor(String expected, Supplier<String> shown) throws InterruptedException {
        // Each of up to 200 rounds advances the looper clock 50 ms and sleeps 25 ms of real time,
        // so 10 s of clock and about 5 s of wall time.
        for (int i = 0; i < 200 && !expected.equals(shown.get()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // assertEquals, not assertTrue, so a timeout shows the last text read beside the expected
        // one.
        assertEquals(expected, shown.get());
    }

    /** Runs the main looper, its clock included, until the condition holds (at most ten seconds). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Same rounds as the text variant; the sleep gives background threads time to post back to
        // the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // One more advance after the loop runs work posted by the change that made the condition
        // true, such as rebinding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The creators the user follows, as the server has them. */
    private static List<String> following(String uid) {
        List<String> ids = new ArrayList<>();
        // Inside a BooleanSupplier no checked exception may escape, so InterruptedException
        // becomes an AssertionError.
        try {
            // The follow list is fetched from the server on each call, never from cached views.
            for (Creators creator : await(new CreatorsRepository().getFollowingCreators(uid))) {
                ids.add(creator.getId());
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    /** "name | n guides | Follow or Unfollow" of a creator row. */
    private static String describe(View row) {
        // A null row gives "", so endsWith checks stay false and waitFor keeps polling instead of
        // throwing.
        return row == null ? "" : ((TextView) row.findViewById(R.id.txtCreatorName)).getText() + " | "
                + ((TextView) row.findViewById(R.id.txtGuides)).getText() + " | "
                + (row.findViewById(R.id.btnFollow).getVisibility() == View.VISIBLE ? "Follow" : "Unfollow");
    }

    private static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, and a null list gives null; the name must match
        // exactly.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtCreatorName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String names(Activity activity, int listId) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        // List.toString gives forms like "[a, b]" or "[]", which the tests compare as plain
        // strings.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtCreatorName)).getText().toString());
        }
        return names.toString();
    }

    /** The shown tour list's row with the title. */
    private static View tourRow(Activity activity, String title) {
        // Rows are looked up in the on-screen list only, so a neighbour page's list with the same
        // title is skipped.
        RecyclerView list = shownTourList(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.text_view_tour_title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String tourTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = shownTourList(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view_tour_title)).getText().toString());
        }
        return titles.toString();
    }

    /** The tour list that is on screen: a pager keeps its neighbours' lists too. */
    private static RecyclerView shownTourList(Activity activity) {
        // Every tours_recycler_view in the window is collected in depth-first order; the first one
        // that is shown and on its pager's current page wins, else null.
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        for (View view : found) {
            if (view.isShown() && onCurrentPage(view)) {
                return (RecyclerView) view;
            }
        }
        return null;
    }

    /** Whether every pager around the view shows the page it is on (pagers don't scroll without drawing). */
    private static boolean onCurrentPage(View view) {
        // The walk climbs parents until it reaches a parent that isn't a View, checking each child
        // that sits directly in a ViewPager.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof ViewPager) {
                ViewPager pager = (ViewPager) v.getParent();
                // Pages lie side by side at index × width, so on current item 2 of a 1080-wide
                // pager the shown page's left is 2160.
                if (v.getLeft() != pager.getCurrentItem() * pager.getWidth()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collect(View view, List<View> found) {
        // The view itself is tested before its children, which gives the depth-first order
        // shownTourList relies on.
        if (view.getId() == R.id.tours_recycler_view) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String titles(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        // Titles are joined with "|", for example three tabs give "A|B|C".
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static int proximityIndex(Activity activity, int value) {
        // The proximity array holds spinner values; the first position holding the value is
        // returned, and a missing value fails the test.
        int[] values = activity.getResources().getIntArray(R.array.proximity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        throw new AssertionError("no proximity " + value);
    }

    /** What Glide was last asked to load into the view (Glide 3 keeps its request in the view's tag). */
    private static String glideModel(View view) throws Exception {
        Object request = view.getTag();
        // The request in the tag is read through its private "model" field by reflection; a null
        // tag makes this throw.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        // String.valueOf turns URIs, URLs and resource ids alike into strings for comparison.
        return String.valueOf(model.get(request));
    }
}
