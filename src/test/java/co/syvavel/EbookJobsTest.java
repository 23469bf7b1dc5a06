/*
 * Robolectric tests for the e-book features, run against the inherited ServerTest setup: browsing
 * and searching the book catalogue, claiming books, storing the user's books at sign-in, and the
 * reader with its menu, table of contents and settings. Most tests first sign in through the load
 * screen, since that is what fills land.bis, the local book list that the reader and the
 * assertions depend on. Screens are started by hand from the intents their predecessors queued,
 * because Robolectric records started activities without launching them. The helpers then lay out
 * lists, tap views and wait on background work between steps.
 */
package co.syvavel;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.skytree.epub.BookInformation;
import com.skytree.epub.BookView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import co.syvavel.activities.ExploreGuidesActivity;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.activities.LocationDataDetailActivity;
import co.syvavel.activities.LoginActivity;
import co.syvavel.activities.SearchBookActivity;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.ebook.BookViewActivity;
import co.syvavel.ebook.SettingsActivity;
import co.syvavel.ebook.TableContentsActivity;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.SkySetting;
import co.syvavel.entities.Tour;
import co.syvavel.resources.LocationDataResource;
import co.syvavel.resources.TourResource;
import co.syvavel.tour.TourDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area G: the e-book catalogue, claiming, the local book store and the reader.
 */
public class EbookJobsTest extends ServerTest {

    /**
     * The application object, cast to Land, gives every test and helper the same signed-in user,
     * book list (bis) and skyDatabase.
     */
    private final Land land = (Land) RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------- catalogue

    @Test
    public void exploreBookModeBrowsesByLetterAndSearchesByKeyword() throws Exception {
        // Signs in first only if no user is set, then switches the screen to book mode and waits
        // for the "A" books.
        ExploreGuidesActivity explore = openExplore();
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        // Book mode starts at "A"
        assertEquals("[A Tale of Two Cities: Claim, Alice's Adventures in Wonderland: Claim]", books(list).toString());

        // Tapping "P" starts a new query, so the test waits for its titles instead of asserting at
        // once.
        tapLetter(explore, "P");
        waitFor(() -> books(list).toString().contains("Pride"));
        assertEquals("[Pride and Prejudice: View]", books(list).toString());

        // Keyword search goes through the keyboard's search action rather than a button, so
        // onEditorAction stands in for pressing the search key.
        EditText keyword = explore.findViewById(R.id.edit_search_keyword);
        keyword.setText("adventures");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two rows is the expected match count for "adventures", so this wait ends when the search
        // result has replaced the "P" list.
        waitFor(() -> books(list).size() == 2);
        assertEquals("[Alice's Adventures in Wonderland: Claim, The Adventures of Sherlock Holmes: Claim]", books(list).toString());
        // The latest dialog is the search's progress dialog, which must be closed once results
        // arrive.
        assertFalse("the search's progress dialog is dismissed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void catalogueOpensTheGuideOfAClaimedBookAndClaimsAnUnclaimedOne() throws Exception {
        // Signs in explicitly because the controller is kept so the activity can be recreated at
        // the end.
        signIn();
        ActivityController<ExploreGuidesActivity> controller = Robolectric.buildActivity(ExploreGuidesActivity.class, exploreIntent()).setup();
        ExploreGuidesActivity explore = showBooks(controller.get());
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);

        // Row 0 of the "A" list is the unclaimed "A Tale of Two Cities", whose tap starts a claim
        // through CreateTourActivity, not the guide detail.
        rows(list).get(0).performClick();
        Intent claim = shadowOf(explore).getNextStartedActivity();
        assertEquals(CreateTourActivity.class.getName(), claim.getComponent().getClassName());
        // The recorded claim intent is started by hand to check that the new tour is prefilled
        // from the book.
        CreateTourActivity create = Robolectric.buildActivity(CreateTourActivity.class, claim).setup().get();
        assertEquals("A Tale of Two Cities", ((TextView) create.findViewById(R.id.edtTourTitle)).getText().toString());
        // A tour created from a book has its tour type fixed, so the type spinner is hidden.
        assertEquals(View.GONE, create.findViewById(R.id.spinnerTourType).getVisibility());

        tapLetter(explore, "P");
        waitFor(() -> books(list).toString().contains("Pride"));
        // Under "P", row 0 is the claimed "Pride and Prejudice", whose visible View button opens
        // the existing guide with id "4".
        rows(list).get(0).findViewById(R.id.button_book_based).performClick();
        Intent detail = waitForStart(explore);
        assertEquals(TourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", ((Tour) detail.getSerializableExtra("TOUR_TO_DISPLAY")).getId());

        // A new view of the list is handed the last tour again; only a tap opens the detail
        controller.recreate();
        // Twenty idle rounds give any restored state a chance to start an activity; nothing may be
        // started without a tap.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aRecycledRowOfAClaimedBookOffersOnlyTheClaimForAnUnclaimedBook() throws Exception {
        // Keeps the adapter of the "A" list, whose books are unclaimed, before tapping "P"
        // replaces it.
        ExploreGuidesActivity explore = openExplore();
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        RecyclerView.Adapter unclaimedBooks = list.getAdapter();
        tapLetter(explore, "P");
        waitFor(() -> books(list).toString().contains("Pride"));
        // Takes the view holder of a claimed row, which currently shows View and hides Claim.
        RecyclerView.ViewHolder claimedRow = list.getChildViewHolder(rows(list).get(0));

        // Rebinding that holder with position 0 of the unclaimed list must reset both buttons, not
        // just set one; otherwise a reused row would show both.
        unclaimedBooks.onBindViewHolder(claimedRow, 0);
        assertEquals(View.VISIBLE, claimedRow.itemView.findViewById(R.id.button_claim_tour).getVisibility());
        assertEquals(View.GONE, claimedRow.itemView.findViewById(R.id.button_book_based).getVisibility());
    }

    @Test
    public void searchBooksScreenFindsABookByItsAuthorAndOpensItsGuide() throws Exception {
        signIn();
        ExploreGuidesActivity explore = Robolectric.buildActivity(ExploreGuidesActivity.class, exploreIntent()).setup().get();
        // performIdentifierAction returns true only if the toolbar's menu handled the search-books
        // item.
        assertTrue(((Toolbar) explore.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_search_books, 0));
        // waitForStart takes the intent that the toolbar action queued and starts the search
        // screen with it.
        SearchBookActivity search = Robolectric.buildActivity(SearchBookActivity.class, waitForStart(explore)).setup().get();
        EditText text = search.findViewById(R.id.txtSearchBooks);
        text.setText("austen");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerViewBooks);
        // Waits for any result, because the list stays empty until the author search returns.
        waitFor(() -> !books(list).isEmpty());
        assertEquals("[Pride and Prejudice: View]", books(list).toString());

        rows(list).get(0).performClick();
        Intent detail = waitForStart(search);
        assertEquals(TourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Pride and Prejudice", ((Tour) detail.getSerializableExtra("TOUR_TO_DISPLAY")).getTitle());
        // The detail screen is told which screen opened it through the SOURCE extra.
        assertEquals("SearchBookActivity", detail.getStringExtra("SOURCE"));
    }

    @Test
    public void theExploreScreensQueriesLoadOnOnePoolPerViewModelWhichClosingTheScreenEnds() throws Exception {
        signIn();
        // Threads that already exist, for example from earlier tests in this JVM, are noted so
        // that only threads this screen starts are counted.
        Set<Thread> before = poolThreads();
        ActivityController<ExploreGuidesActivity> controller = Robolectric.buildActivity(ExploreGuidesActivity.class, exploreIntent()).setup();
        ExploreGuidesActivity explore = controller.get();
        // Each tap on the favourites icon switches between favourites and suggested guides, so
        // four taps load each list twice.
        for (int i = 0; i < 4; i++) { // favourites, suggested guides, favourites, suggested guides
            explore.findViewById(R.id.image_view_search_favs).performClick();
            idle();
        }
        showBooks(explore);
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        tapLetter(explore, "P");
        waitFor(() -> books(list).toString().contains("Pride"));
        EditText keyword = explore.findViewById(R.id.edit_search_keyword);
        keyword.setText("adventures");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> books(list).size() == 2);

        // The set difference leaves only pool threads started since the snapshot.
        Set<Thread> started = poolThreads();
        started.removeAll(before);
        Set<String> pools = new HashSet<>();
        for (Thread thread : started) {
            // Default executor thread names are "pool-N-thread-M", so the second dash-separated
            // part is the pool number: "pool-3-thread-2" gives "3".
            pools.add(thread.getName().split("-")[1]);
        }
        // Repeated tour queries and the letter and keyword book queries must reuse the same two
        // pools; a new executor per query would raise the count.
        assertEquals("the tours' and the books' pools", 2, pools.size());
        controller.pause().stop().destroy();
        // Destroying the activity must shut the pools down, so every counted thread has to end.
        waitFor(() -> started.stream().noneMatch(Thread::isAlive));
    }

    // ---------------------------------------------------------------- local library

    @Test
    public void signInStoresTheEbooksOfTheUsersBookGuides() throws Exception {
        // Signing in is what writes the user's books into the local store.
        signIn();
        // The signed-in user has one Book guide, so exactly one BookInformation is stored.
        assertEquals(1, land.bis.size());
        BookInformation book = land.bis.get(0);
        assertEquals("Pride and Prejudice", book.title);
        // The book's url holds the catalogue id "1342", not a full address, and its file name
        // comes from its local bookCode.
        assertEquals("1342", book.url);
        assertEquals(book.bookCode + ".epub", book.fileName);
        // Storing a book does not download it; the reader does that later.
        assertFalse(book.isDownloaded);
        // Reloading from the database proves the url was saved rather than only set in memory.
        land.reloadBookInformations();
        assertEquals("1342", land.bis.get(0).url);
    }

    @Test
    public void signInFromTheLoginScreenStoresTheBooksToo() throws Exception {
        // Runs the same sign-in through the login form instead of the load screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_email)).setText("guide@app.example");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        // The stored books arrive after the login request completes, so the test waits for them.
        waitFor(() -> !land.bis.isEmpty());
        assertEquals("1342", land.bis.get(0).url);
    }

    // ---------------------------------------------------------------- reader

    @Test
    public void guideOpensItsEbookInTheReaderWhichDownloadsIt() throws Exception {
        // openReader signs in, opens guide 4's detail and starts the reader, which must fetch the
        // book before it can show a page.
        BookViewActivity reader = openReader();
        assertTrue(page(reader).startsWith("Chapter 1\n"));
        assertTrue(page(reader).contains("It is a truth universally acknowledged"));
        // The page counter reads "current / total"; the book has three chapters and opens at the
        // first.
        assertEquals("1 / 3", ((TextView) reader.findViewById(R.id.textview_page_info)).getText().toString());
        BookInformation book = land.bis.get(0);
        // The downloaded file is saved in SkySetting's storage directory under the name fixed at
        // sign-in.
        assertTrue(new File(SkySetting.getStorageDirectory(), book.fileName).isFile());
        // Reloading shows the downloaded flag was also written to the database.
        land.reloadBookInformations();
        assertTrue("the store knows the book is downloaded", land.bis.get(0).isDownloaded);
    }

    @Test
    public void placeOpensTheBookAtItsPage() throws Exception {
        signIn();
        // Place 6 is linked to a page of the e-book, so its detail screen shows the e-book
        // section.
        LocationData place = new LocationDataResource().getLocationData(6);
        LocationDataDetailActivity detail = Robolectric.buildActivity(LocationDataDetailActivity.class,
                new Intent().putExtra("LOCATION_TO_DISPLAY", place)).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_layout_ebook).getVisibility());
        detail.findViewById(R.id.image_open_book).performClick();

        BookViewActivity reader = startReader(detail);
        // The reader opens at the place's page: text from the second chapter and the counter at "2
        // / 3".
        assertTrue(page(reader).contains("Mr. Bennet was among the earliest"));
        assertEquals("2 / 3", ((TextView) reader.findViewById(R.id.textview_page_info)).getText().toString());
    }

    @Test
    public void tableOfContentsJumpsToThePickedChapter() throws Exception {
        BookViewActivity reader = openReader();
        // Opens the book menu and picks its table-of-contents row.
        menu(reader, R.id.linear_layout_table_content);
        Intent toc = shadowOf(reader).getNextStartedActivity();
        TableContentsActivity contents = Robolectric.buildActivity(TableContentsActivity.class, toc).setup().get();
        // The contents screen shows the book's title and author from the intent the reader built.
        assertEquals("Pride and Prejudice", ((TextView) contents.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Jane Austen", ((TextView) contents.findViewById(R.id.textview_author)).getText().toString());
        RecyclerView chapters = contents.findViewById(R.id.recyclerview_contents);
        List<String> titles = new ArrayList<>();
        for (View row : rows(chapters)) {
            titles.add(((TextView) row.findViewById(R.id.textview_chapter_title)).getText().toString());
        }
        assertEquals("[Chapter 1, Chapter 2, Chapter 3]", titles.toString());

        // Picking row 2, "Chapter 3", returns a result and finishes the contents screen.
        rows(chapters).get(2).performClick();
        assertTrue(contents.isFinishing());
        // Robolectric delivers no activity results on its own, so the contents screen's result is
        // passed back to the reader by hand.
        shadowOf(reader).receiveResult(toc, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        assertTrue(page(reader).startsWith("Chapter 3"));
        assertEquals("3 / 3", ((TextView) reader.findViewById(R.id.textview_page_info)).getText().toString());
    }

    @Test
    public void settingsReturnTheFontSizeAndBrightnessToTheReader() throws Exception {
        BookViewActivity reader = openReader();
        // Opens the settings through the book menu; the intent carries the reader's current font
        // size, 2.
        menu(reader, R.id.linear_layout_setting);
        Intent start = shadowOf(reader).getNextStartedActivity();
        assertEquals(2, start.getIntExtra("FONT_SIZE", 0));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();

        // The large-font tap raises the font size above the 2 received from the reader.
        settings.findViewById(R.id.imageview_font_large).performClick();
        ((Switch) settings.findViewById(R.id.switch_brightness)).setChecked(false);
        ((SeekBar) settings.findViewById(R.id.seek_bar)).setProgress(51);
        // Back is what sets the result, so the values are read only after it.
        settings.onBackPressed();
        shadowOf(reader).receiveResult(start, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        BookView book = bookView(reader);
        // getTextSize is in pixels; dividing by scaledDensity compares it in sp, where the raised
        // font size must give 27.75.
        assertEquals(27.75f, book.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // With automatic brightness off, seek bar progress 51 must reach the window as 0.2, which
        // is 51/255.
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void settingsKeepTheCallersAndTheUsersChoicesWithoutTheWritePermission() throws Exception {
        // Denying the write-settings app op makes the settings screen unable to change system
        // brightness.
        shadowOf((AppOpsManager) land.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), land.getPackageName(), AppOpsManager.MODE_ERRORED);
        // The caller's extras say font size 2, automatic brightness off and brightness 60.
        Intent start = new Intent(land, SettingsActivity.class).putExtra("FONT_SIZE", 2)
                .putExtra("AUTO_BRIGHTNESS", false).putExtra("BRIGHTNESS", 60);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, start).setup();
        SettingsActivity settings = controller.get();
        // Without the permission, the screen sends the user to the system write-settings page.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        // A second queued intent would mean the permission was requested twice.
        assertNull("the permission is asked once", shadowOf(settings).getNextStartedActivity());
        // The switch follows the caller's AUTO_BRIGHTNESS extra, not the system setting.
        assertFalse(((Switch) settings.findViewById(R.id.switch_brightness)).isChecked());

        settings.findViewById(R.id.imageview_font_large).performClick();
        // back from the system's write-settings screen
        controller.pause().stop().restart().start().resume();
        settings.onBackPressed();

        Intent result = shadowOf(settings).getResultIntent();
        // The screen reports its result with code 300.
        assertEquals(300, shadowOf(settings).getResultCode());
        // The large-font tap turned the caller's 2 into 4 and that choice survived the restart.
        assertEquals(4, result.getIntExtra("FONT_SIZE", 0));
        assertFalse(result.getBooleanExtra("AUTO_BRIGHTNESS", true));
        // Brightness 60 is handed back unchanged because the user never touched the switch or seek
        // bar.
        assertEquals(60, result.getIntExtra("BRIGHTNESS", 0));
    }

    @Test
    public void readerTellsWhenTheBookCannotBeDownloaded() throws Exception {
        // Adds a book straight to the local database, with no sign-in, so it is the only entry in
        // land.bis.
        int bookCode = land.skyDatabase.insertEmptyBook("", "", "", "", 0);
        BookInformation book = new BookInformation();
        book.bookCode = bookCode;
        // The file name comes from the database for the new bookCode, as signed-in books have it.
        book.fileName = land.skyDatabase.getFileNameByBookCode(bookCode);
        book.title = "Frankenstein";
        // Catalogue id "84" is one the test expects the download to fail for.
        book.url = "84";
        land.skyDatabase.updateBook(book);
        // The reader looks books up in land.bis, so the list is reloaded after the database
        // change.
        land.reloadBookInformations();

        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class,
                new Intent().putExtra("BOOKCODE", bookCode)).setup().get();
        TextView info = reader.findViewById(R.id.textview_page_info);
        // The page counter shows the error text instead of page numbers.
        waitFor(() -> info.getText().toString().startsWith("The book"));
        assertEquals("The book could not be downloaded.", info.getText().toString());
        // A failed download must leave the book marked as not downloaded.
        assertFalse(land.bis.get(0).isDownloaded);
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in with e-mail from the launcher's load screen and waits until the user's books are stored. */
    private void signIn() throws Exception {
        // AGREED skips the terms prompt and the stored credentials are what the e-mail login uses;
        // commit writes them before the load screen reads them.
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean("AGREED", true)
                .putString("email", "guide@app.example").putString("password", "secret").commit();
        // The launcher intent starts the load screen the way the home screen would.
        Intent launch = land.getPackageManager().getLaunchIntentForPackage(land.getPackageName());
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, launch).setup().get();
        loadScreen.findViewById(R.id.text_view_email_login).performClick();
        // Sign-in is done once land.bis holds books; callers rely on that.
        waitFor(() -> !land.bis.isEmpty());
        // Draining the queued intents keeps the main screen the load screen opened from being
        // taken for the next start.
        while (shadowOf(loadScreen).getNextStartedActivity() != null) {
            // the main screen it opened is not under test here
        }
    }

    private Intent exploreIntent() {
        // The explore screen needs a category; Gson builds one from JSON with id 49 and title
        // Classics.
        return new Intent(land, ExploreGuidesActivity.class)
                .putExtra("CATEGORY_TO_DISPLAY", new Gson().fromJson("{\"id\": 49, \"title\": \"Classics\"}", Category.class));
    }

    /**
     * Book mode is shown only to a signed-in user, so the test signs in once per test if needed.
     */
    private ExploreGuidesActivity openExplore() throws Exception {
        if (land.getCurrentUser() == null) {
            signIn();
        }
        return showBooks(Robolectric.buildActivity(ExploreGuidesActivity.class, exploreIntent()).setup().get());
    }

    /** Picks Book in the tour type spinner and waits for the first letter's books. */
    private ExploreGuidesActivity showBooks(ExploreGuidesActivity explore) throws Exception {
        Spinner type = explore.findViewById(R.id.spinner_tour_type);
        // Position 1 of the tour type spinner must be "Book"; the test checks this before
        // selecting by index.
        assertEquals("Book", String.valueOf(type.getAdapter().getItem(1)));
        type.setSelection(1);
        RecyclerView list = explore.findViewById(R.id.tours_recycler_view);
        // The adapter is replaced when book mode loads, so it may be null at first; the wait ends
        // when the first row is an "A" book.
        waitFor(() -> list.getAdapter() != null && !books(list).isEmpty() && books(list).get(0).startsWith("A"));
        return explore;
    }

    /** The threads of the executors made with Executors' default names ("pool-N-thread-M"). */
    private static Set<Thread> poolThreads() {
        // Collects every live thread, found through getAllStackTraces, whose name starts with the
        // default executor prefix.
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private void tapLetter(Activity activity, String letter) {
        // The letter buttons are the children of the carousel's first child.
        ViewGroup letters = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.alphabetic_carousel)).getChildAt(0);
        for (int i = 0; i < letters.getChildCount(); i++) {
            // Every letter whose text matches is tapped; an unknown letter taps nothing and the
            // list stays as it was.
            if (((TextView) letters.getChildAt(i)).getText().toString().equals(letter)) {
                letters.getChildAt(i).performClick();
            }
        }
    }

    /** The rows the list shows, laid out on a phone-sized screen. */
    private static List<View> rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 4000 px makes the RecyclerView create its row views,
        // which it does not do without a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Only rows that fit in the 4000 px height are returned.
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** "title: button" for each book row, the button being the visible one of Claim and View. */
    private static List<String> books(RecyclerView list) {
        List<String> books = new ArrayList<>();
        // Before the first query the list has no adapter and yields no books.
        if (list.getAdapter() == null) {
            return books;
        }
        for (View row : rows(list)) {
            TextView title = row.findViewById(R.id.text_view_tour_title);
            boolean claim = row.findViewById(R.id.button_claim_tour).getVisibility() == View.VISIBLE;
            boolean view = row.findViewById(R.id.button_book_based).getVisibility() == View.VISIBLE;
            // A row showing both buttons gives "title: Claim View" and one with neither gives
            // "title:", so a wrong state is visible in the text.
            books.add(title.getText() + ":" + (claim ? " Claim" : "") + (view ? " View" : ""));
        }
        return books;
    }

    /** Takes the BookViewActivity the screen started and waits until it shows a page. */
    private BookViewActivity startReader(Activity from) throws Exception {
        // The queued intent must be for the reader before it is started.
        Intent start = waitForStart(from);
        assertEquals(BookViewActivity.class.getName(), start.getComponent().getClassName());
        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class, start).setup().get();
        // The book view is added to the frame only once the book is loaded, so waiting for it
        // means a page is ready.
        waitFor(() -> bookView(reader) != null);
        return reader;
    }

    /** Signs in as the guide and opens the e-book of their Book guide from its detail screen. */
    private BookViewActivity openReader() throws Exception {
        signIn();
        // Tour "4" from TourResource is the guide based on the e-book, so its detail screen shows
        // the e-book section.
        TourDetailActivity detail = Robolectric.buildActivity(TourDetailActivity.class,
                new Intent().putExtra("TOUR_TO_DISPLAY", new TourResource().getTour("4"))).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relative_layout_ebook).getVisibility());
        detail.findViewById(R.id.button_open_ebook).performClick();
        return startReader(detail);
    }

    /** Taps the page, which opens the book menu, and picks one of its rows. */
    private static void menu(BookViewActivity reader, int row) throws Exception {
        View page = reader.findViewById(R.id.sky_layout);
        // A down and up at the same point, 50 ms apart, form a tap that opens the book menu.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The menu is a DialogFragment that exists only after the main looper runs.
        idle();
        DialogFragment dialog = (DialogFragment) reader.getFragmentManager().findFragmentByTag("BOOK_OPTIONS");
        // The row's click starts the next screen; the following idle lets it queue that intent.
        dialog.getView().findViewById(row).performClick();
        idle();
    }

    /**
     * Returns the first child of frame_book, or null while the frame is still empty.
     */
    private static BookView bookView(BookViewActivity reader) {
        FrameLayout frame = reader.findViewById(R.id.frame_book);
        return frame.getChildCount() == 0 ? null : (BookView) frame.getChildAt(0);
    }

    private static String page(BookViewActivity reader) {
        // Called only once startReader has seen a book view; with an empty frame it would have
        // none to read.
        return bookView(reader).getText().toString();
    }

    /**
     * Runs the looper up to 400 times until the activity queues a start, and returns null if
     * nothing was started by then.
     */
    private static Intent waitForStart(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 400 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return next;
    }

}
