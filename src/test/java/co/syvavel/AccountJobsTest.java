package co.syvavel;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.chip.ChipGroup;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import co.syvavel.activities.AboutActivity;
import co.syvavel.activities.AddMediaActivity;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.activities.LoginActivity;
import co.syvavel.activities.PasswordRecoveryActivity;
import co.syvavel.activities.ProcessDealActivity;
import co.syvavel.activities.ServiceTestActivity;
import co.syvavel.activities.TermsAndConditionsActivity;
import co.syvavel.activities.UserProfileActivity;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;
import co.syvavel.entities.Trending;
import co.syvavel.entities.User;
import co.syvavel.feed.MenuCategory.MenuCategoryViewModel;
import co.syvavel.fragments.GenericDialogFragment;
import co.syvavel.fragments.MenuDialogFragment;
import co.syvavel.fragments.SignupFragment;
import co.syvavel.login.LoginFragment;
import co.syvavel.login.LoginViewModel;
import co.syvavel.login.NewPasswordDialog;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.main.categories.CategoryFragment;
import co.syvavel.main.creators.CreatorsFragment;
import co.syvavel.main.creators.CreatorsViewModel;
import co.syvavel.main.userProfile.UserProfileFragment;
import co.syvavel.main.yourFeed.YourFeedFragment;
import co.syvavel.onboarding.OnboardingActivity;
import co.syvavel.onboarding.OnboardingFinalActivity;
import co.syvavel.resources.CategoryResource;
import co.syvavel.resources.UserResource;
import co.syvavel.tour.TourDetailActivity;
import co.syvavel.user.deleteAccount.DeleteAccountActivity;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area A: start and account jobs, each from where the user starts it, against the stand-in server. */
public class AccountJobsTest extends ServerTest {

    private Land land;
    private SharedPreferences prefs;

    @Before
    public void agreedAndLocated() {
        land = (Land) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(land);
        prefs.edit().putBoolean("AGREED", true).putBoolean(land.getString(R.string.firsTimeApp), true).commit();
        locationServices(true, true);
        shadowOf(land).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs what the taps posted (ButterKnife takes taps again only then), so that the next test's taps count. */
    @After
    public void settle() throws InterruptedException {
        idle();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void firstStartShowsTheTermsUntilAgreed() throws Exception {
        prefs.edit().remove("AGREED").commit();
        ActivityController<LoadScreenActivity> controller = Robolectric.buildActivity(LoadScreenActivity.class, launcher()).setup();
        LoadScreenActivity loadScreen = controller.get();
        assertEquals(View.VISIBLE, loadScreen.findViewById(R.id.linear_layout_terms).getVisibility());
        assertEquals(View.GONE, loadScreen.findViewById(R.id.text_view_email_login).getVisibility());

        click(loadScreen.findViewById(R.id.button_agree));
        assertEquals(land.getString(R.string.terms_condtions_unchecked), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("AGREED", false));

        click(loadScreen.findViewById(R.id.text_view_eula));
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
                started(TermsAndConditionsActivity.class)).setup().get();
        String url = shadowOf((WebView) terms.findViewById(R.id.terms_conditions_web_view)).getLastLoadedUrl();
        assertTrue(read(land.getAssets().open(url.replace("file:///android_asset/", ""))).contains("Terms and Conditions"));
        click(terms.findViewById(R.id.fl_button_back));
        assertTrue(terms.isFinishing());

        click(loadScreen.findViewById(R.id.check_box_terms_conditions));
        click(loadScreen.findViewById(R.id.button_agree));
        assertTrue(prefs.getBoolean("AGREED", false));
        Activity agreed = controller.get();
        assertEquals(View.GONE, agreed.findViewById(R.id.linear_layout_terms).getVisibility());
        assertEquals(View.VISIBLE, agreed.findViewById(R.id.text_view_email_login).getVisibility());
    }

    @Test
    public void loginScreenChecksTheFieldsAndSignsIn() throws Exception {
        LoginActivity login = loginScreen();
        View form = fragment(login, LoginFragment.class).getView();
        click(form.findViewById(R.id.button_login));
        assertEquals(land.getString(R.string.label_field_required), ((EditText) form.findViewById(R.id.edit_text_email)).getError());

        logIn(login, "guide@app.example", "wrong");
        waitFor(() -> land.getString(R.string.invalid_login).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.findViewById(R.id.button_login).isEnabled());

        logIn(login, "guide@app.example", "secret");
        Intent main = started(MainContainerActivity.class);
        assertNull(main.getExtras());
        assertEquals("1", land.getCurrentUser().getUid());
        assertEquals("guide@app.example", prefs.getString("email", null));
        assertEquals("secret", prefs.getString("password", null));
        assertTrue("the login screen leaves the back stack", login.isFinishing());
    }

    @Test
    public void signUpCreatesAnAccountThatAwaitsActivation() throws Exception {
        LoginActivity login = loginScreen();
        ((TabLayout) login.findViewById(R.id.tabsLogin)).getTabAt(1).select();
        View form = fragment(login, SignupFragment.class).getView();
        String email = "new" + System.nanoTime() + "@app.example";
        type(form, R.id.edit_text_email, email);
        type(form, R.id.edit_text_password, "walk");
        type(form, R.id.edit_text_confirm_password, "talk");
        type(form, R.id.edit_text_first_name, "Nina");
        click(form.findViewById(R.id.button_signup));
        assertEquals("Passwords do not match", ((EditText) form.findViewById(R.id.edit_text_confirm_password)).getError());

        click(form.findViewById(R.id.edit_text_country));
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        String first = countries.getListView().getAdapter().getItem(0).toString();
        countries.getListView().performItemClick(null, 0, 0);
        assertEquals(first, ((EditText) form.findViewById(R.id.edit_text_country)).getText().toString());

        type(form, R.id.edit_text_confirm_password, "walk");
        click(form.findViewById(R.id.button_signup));
        waitFor(() -> !ApiServer.mailsTo(email).isEmpty());
        assertTrue(ApiServer.mailsTo(email).get(0).startsWith("https://app.example/activate/"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Account created"));
        assertEquals(0, ((android.support.v4.view.ViewPager) login.findViewById(R.id.viewPagerLogin)).getCurrentItem());
        assertEquals("100", new UserResource().loginWithEmail(email, "walk").getString("STATUS_CODE"));
    }

    @Test
    public void activationLinkActivatesTheAccount() throws Exception {
        String email = "act" + System.nanoTime() + "@app.example";
        newAccount(email, "walk");
        logIn(loginScreen(), email, "walk");
        waitFor(() -> land.getString(R.string.account_not_active).equals(ShadowToast.getTextOfLatestToast()));

        String activation = ApiServer.mailsTo(email).get(0);
        loginScreen(emailLoginFrom(link(activation)));
        waitFor(() -> (land.getString(R.string.account_activation) + " Successful").equals(ShadowToast.getTextOfLatestToast()));
        logIn(loginScreen(), email, "walk");
        started(MainContainerActivity.class);

        emailLoginFrom(link(activation));
        waitFor(() -> "This account has already been activated.".equals(ShadowToast.getTextOfLatestToast()));
        emailLoginFrom(link("https://app.example/activate/unknown0token"));
        waitFor(() -> (land.getString(R.string.account_activation) + " Failed").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgottenPasswordIsResetFromTheMailedLink() throws Exception {
        String email = "pw" + System.nanoTime() + "@app.example";
        newAccount(email, "old");
        new UserResource().activateAccount(ApiServer.mailsTo(email).get(0).replace("https://app.example", ""));

        click(fragment(loginScreen(), LoginFragment.class).getView().findViewById(R.id.text_view_forgot_pw));
        PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class,
                started(PasswordRecoveryActivity.class)).setup().get();
        ((EditText) recovery.findViewById(R.id.edit_text_recovery_email)).setText(email);
        click(recovery.findViewById(R.id.button_recover_password));
        waitFor(recovery::isFinishing);
        String reset = ApiServer.mailsTo(email).get(1);
        assertTrue(reset.startsWith("https://app.example/recover/"));

        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, link(reset)).setup().get();
        waitFor(() -> loadScreen.getSupportFragmentManager().findFragmentByTag("") instanceof NewPasswordDialog);
        View dialog = loadScreen.getSupportFragmentManager().findFragmentByTag("").getView();
        type(dialog, R.id.edit_text_new_password, "new");
        type(dialog, R.id.edit_text_new_confirmation, "New");
        click(dialog.findViewById(R.id.new_pw_button));
        for (int i = 0; i < 40; i++) {
            idle();
        }
        assertNull("mismatching passwords do nothing", nextScreen());
        type(dialog, R.id.edit_text_new_confirmation, "new");
        click(dialog.findViewById(R.id.new_pw_button));

        logIn(loginScreen(started(LoginActivity.class)), email, "new");
        started(MainContainerActivity.class);
        assertEquals("200", new UserResource().loginWithEmail(email, "old").getString("STATUS_CODE"));
    }

    @Test
    public void facebookSignsInNewAndKnownUsers() throws Exception {
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, launcher()).setup().get();
        AccessToken.setCurrentAccessToken(null);
        click(loadScreen.findViewById(R.id.button_login_facebook));
        started(FacebookActivity.class);

        String facebookId = facebookAccount();
        click(Robolectric.buildActivity(LoadScreenActivity.class, launcher()).setup().get().findViewById(R.id.button_login_facebook));
        started(MainContainerActivity.class);
        String uid = land.getCurrentUser().getUid();
        User created = new UserResource().getUserData(uid, "");
        assertEquals(facebookId, created.getFacebookId());
        assertEquals("Fisher", created.getLastName());
        assertEquals("Lisbon", created.getLocation());

        land.logout();
        click(Robolectric.buildActivity(LoadScreenActivity.class, launcher()).setup().get().findViewById(R.id.button_login_facebook));
        started(MainContainerActivity.class);
        assertEquals("the known user is found, not created again", uid, land.getCurrentUser().getUid());
    }

    @Test
    public void tourLinkOpensTheTourAfterSignIn() throws Exception {
        saveCredentials();
        Intent main = emailLoginFrom(link("https://app.example/tour?id=3"));
        assertEquals(MainContainerActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainContainerActivity.class, main).setup();
        Intent detail = started(TourDetailActivity.class);
        assertEquals("Lakeshore Park Loop", ((Tour) detail.getSerializableExtra("TOUR_TO_DISPLAY")).getTitle());
    }

    @Test
    public void sharedTextGoesThroughSignInToAddMedia() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/walk");
        share.setClassName(land, land.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, share).setup().get();
        click(loadScreen.findViewById(R.id.text_view_email_login));

        logIn(loginScreen(started(LoginActivity.class)), "guide@app.example", "secret");
        Robolectric.buildActivity(MainContainerActivity.class, started(MainContainerActivity.class)).setup();
        Intent media = started(AddMediaActivity.class).getParcelableExtra("MEDIA_URL");
        assertEquals("https://youtu.be/walk", media.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mainScreenTabsAndFirstVisitOnboarding() throws Exception {
        prefs.edit().remove(land.getString(R.string.firsTimeApp)).commit();
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, signedIn()).setup().get();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started(OnboardingActivity.class)).setup().get();
        ChipGroup chips = onboarding.findViewById(R.id.chipGroupOnboarding);
        waitFor(() -> chips.getChildCount() > 0);
        assertEquals(new CategoryResource().getCategoryList("0", "0").size(), chips.getChildCount());
        click(chips.getChildAt(0));
        click(onboarding.findViewById(R.id.btnContinue));
        OnboardingFinalActivity last = Robolectric.buildActivity(OnboardingFinalActivity.class, started(OnboardingFinalActivity.class)).setup().get();
        click(last.findViewById(R.id.bttFinishOnboarding));
        assertTrue(prefs.getBoolean(land.getString(R.string.firsTimeApp), false));
        Robolectric.buildActivity(MainContainerActivity.class, started(MainContainerActivity.class)).setup();
        assertNull("onboarding is not shown again", nextScreen());

        int[] tabs = {R.id.itemCreators, R.id.itemFaved, R.id.itemProfile, R.id.itemGuides};
        Class<?>[] shown = {CreatorsFragment.class, YourFeedFragment.class, UserProfileFragment.class, CategoryFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            assertTrue(shown[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer)));
        }
    }

    @Test
    public void connectionCheckShowsWhichServiceIsOff() throws Exception {
        facebookAccount();
        locationServices(false, true);
        click(Robolectric.buildActivity(LoadScreenActivity.class, launcher()).setup().get().findViewById(R.id.button_login_facebook));
        Intent check = started(ServiceTestActivity.class);
        assertTrue(check.getBooleanExtra("WEB", false));
        assertFalse(check.getBooleanExtra("LOC", true));
        ServiceTestActivity service = Robolectric.buildActivity(ServiceTestActivity.class, check).setup().get();
        assertEquals("GPS location: off", ((TextView) service.findViewById(R.id.text_view_gps_status)).getText().toString());
        click(service.findViewById(R.id.button_continue));
        started(MainContainerActivity.class);
    }

    @Test
    public void profileMenuRows() throws Exception {
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, signedIn()).setup().get();
        click(main.findViewById(R.id.itemProfile));
        click(main.findViewById(R.id.image_hamb_menu));
        View menu = fragment(main, MenuDialogFragment.class).getView();

        click(menu.findViewById(R.id.linear_layout_process_deal));
        started(ProcessDealActivity.class);
        click(menu.findViewById(R.id.linear_layout_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.text_view_version)).getText().toString());
        click(menu.findViewById(R.id.linear_layout_logout));
        started(LoadScreenActivity.class);
        assertNull(prefs.getString("email", null));
        assertNull(prefs.getString("password", null));
        assertNull(land.getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deleteAccountNeedsTheExactWord() throws Exception {
        String email = "del" + System.nanoTime() + "@app.example";
        String uid = newAccount(email, "walk").getUid();
        land.setUser(new UserResource().getUserData(uid, ""));
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        shadowOf(profile).clickMenuItem(R.id.toolbar_delete_account);
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, started(DeleteAccountActivity.class)).setup().get();
        View button = delete.findViewById(R.id.btnDeleteAccount);

        ((EditText) delete.findViewById(R.id.edtConfirmDelete)).setText("delete");
        assertFalse(button.isEnabled());
        ((EditText) delete.findViewById(R.id.edtConfirmDelete)).setText("DELET");
        click(button);
        assertEquals(land.getString(R.string.error_text_confirm_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(new UserResource().getUserData(uid, "") != null);

        ((EditText) delete.findViewById(R.id.edtConfirmDelete)).setText(land.getString(R.string.text_to_confirm_delete));
        assertTrue(button.isEnabled());
        click(button);
        started(LoadScreenActivity.class);
        assertTrue(delete.isFinishing());
        assertNull(new UserResource().getUserData(uid, ""));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void loginScreenSurvivesAnAnswerWithoutBody() throws Exception {
        LoginActivity login = loginScreen();
        LoginFragment form = fragment(login, LoginFragment.class);
        type(form.getView(), R.id.edit_text_email, "guide@app.example");
        type(form.getView(), R.id.edit_text_password, "wrong");
        form.getView().findViewById(R.id.button_login).performClick();
        assertFalse(form.getView().findViewById(R.id.button_login).isEnabled());
        // a non-2xx answer: Retrofit hands on no body
        ((MutableLiveData) ViewModelProviders.of(form).get(LoginViewModel.class).login).setValue(null);
        assertEquals(land.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertTrue("the user can try again", form.getView().findViewById(R.id.button_login).isEnabled());

        idle();
        form.getView().findViewById(R.id.button_login).performClick();
        assertFalse(form.getView().findViewById(R.id.button_login).isEnabled());
        ((MutableLiveData) ViewModelProviders.of(form).get(LoginViewModel.class).login)
                .setValue(new Gson().fromJson("{\"status\":\"Error: No Result\"}", Response.class));
        assertTrue("an unknown status lets the user try again too", form.getView().findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void aFailedConnectionEndsTheWaitOfSignInDeletionAndCreators() throws Exception {
        LoginActivity login = loginScreen();
        land.setUser(new UserResource().getUserData(newAccount("off" + System.nanoTime() + "@app.example", "walk").getUid(), ""));
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        ((EditText) delete.findViewById(R.id.edtConfirmDelete)).setText(land.getString(R.string.text_to_confirm_delete));
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // the network is down: no new connection gets through
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 80)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            logIn(login, "guide@app.example", "secret");
            waitFor(() -> land.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(fragment(login, LoginFragment.class).getView().findViewById(R.id.button_login).isEnabled());
            click(delete.findViewById(R.id.btnDeleteAccount));
            waitFor(() -> land.getString(R.string.error_delete_account).equals(ShadowToast.getTextOfLatestToast()));
            MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
            click(main.findViewById(R.id.itemCreators));
            waitFor(() -> main.findViewById(R.id.progress_bar_feed).getVisibility() == View.GONE);
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    @Test
    public void onboardingShowsEachCategoryOnceAfterTheScreenTurns() throws Exception {
        prefs.edit().remove(land.getString(R.string.firsTimeApp)).commit();
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        ChipGroup chips = controller.get().findViewById(R.id.chipGroupOnboarding);
        waitFor(() -> chips.getChildCount() > 0);
        LiveData<List<Category>> categories = ViewModelProviders.of(controller.get()).get(MenuCategoryViewModel.class).getCategories;
        List<Category> shown = categories.getValue();
        controller.recreate();
        waitFor(() -> categories.getValue() != shown); // delivered again, then fetched again
        assertEquals(chips.getChildCount(), ((ChipGroup) controller.get().findViewById(R.id.chipGroupOnboarding)).getChildCount());
    }

    @Test
    public void tabsShownAgainByTheBackKeyListTheirRowsOnce() throws Exception {
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, signedIn()).setup().get();
        ChipGroup trending = main.findViewById(R.id.chipGroupTrending);
        waitFor(() -> trending.getChildCount() > 0);
        Fragment guides = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        LiveData<List<Trending>> trends = ViewModelProviders.of(guides).get(MenuCategoryViewModel.class).getTrending;
        List<Trending> shownTrends = trends.getValue();
        click(main.findViewById(R.id.itemCreators));
        main.onBackPressed();
        waitFor(() -> trends.getValue() != shownTrends);
        assertEquals(trending.getChildCount(), ((ChipGroup) main.findViewById(R.id.chipGroupTrending)).getChildCount());

        main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        click(main.findViewById(R.id.itemCreators));
        RecyclerView list = main.findViewById(R.id.listCreators);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        LiveData<List<?>> creators = (LiveData) ViewModelProviders.of(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer))
                .get(CreatorsViewModel.class).creators;
        List<?> shownCreators = creators.getValue();
        click(main.findViewById(R.id.itemGuides));
        main.onBackPressed();
        waitFor(() -> creators.getValue() != shownCreators);
        assertEquals(list.getAdapter().getItemCount(), ((RecyclerView) main.findViewById(R.id.listCreators)).getAdapter().getItemCount());
    }

    @Test
    public void alertDialogsCancelButtonCarriesItsLabelAndListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GenericDialogFragment alert = new GenericDialogFragment();
        boolean[] cancelled = {false};
        alert.setCancelLabel("Later");
        alert.setOnClickCancel(() -> cancelled[0] = true);
        alert.show(activity.getFragmentManager(), "");
        activity.getFragmentManager().executePendingTransactions();
        Button cancel = alert.getDialog().findViewById(R.id.button_cancel);
        assertEquals("Later", cancel.getText().toString());
        cancel.performClick();
        assertTrue(cancelled[0]);
    }

    @Test
    public void leavingTheLoadScreenStopsItsWayOn() throws Exception {
        facebookAccount();
        ActivityController<LoadScreenActivity> controller = Robolectric.buildActivity(LoadScreenActivity.class, launcher()).setup();
        ProgressBar progress = controller.get().findViewById(R.id.progressBar);
        click(controller.get().findViewById(R.id.button_login_facebook));
        waitFor(() -> progress.getProgress() > 0);
        controller.pause().stop();
        for (int i = 0; i < 200; i++) {
            idle();
        }
        assertNull(nextScreen());
    }

    // ------------------------------------------------------------------ helpers

    private Intent launcher() {
        return land.getPackageManager().getLaunchIntentForPackage(land.getPackageName());
    }

    /** A link as the system hands it to the app: it must resolve to the load screen. */
    private Intent link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(LoadScreenActivity.class.getName(), land.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
        return view.setClass(land, LoadScreenActivity.class);
    }

    /** Starts the load screen with the intent, taps the e-mail login and returns the screen it opens. */
    private Intent emailLoginFrom(Intent launch) throws InterruptedException {
        click(Robolectric.buildActivity(LoadScreenActivity.class, launch).setup().get().findViewById(R.id.text_view_email_login));
        return started(Activity.class);
    }

    /** Signs in from the launcher with the saved credentials of the seeded guide; returns the main screen's intent. */
    private Intent signedIn() throws InterruptedException {
        saveCredentials();
        return emailLoginFrom(launcher());
    }

    private void saveCredentials() {
        prefs.edit().putString("email", "guide@app.example").putString("password", "secret").commit();
    }

    /** The login screen as the load screen opens it without saved credentials. */
    private LoginActivity loginScreen() throws InterruptedException {
        return loginScreen(emailLoginFrom(launcher()));
    }

    private LoginActivity loginScreen(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void logIn(LoginActivity login, String email, String password) throws InterruptedException {
        View form = fragment(login, LoginFragment.class).getView();
        type(form, R.id.edit_text_email, email);
        type(form, R.id.edit_text_password, password);
        click(form.findViewById(R.id.button_login));
    }

    /** A tap; then the main looper runs, as between a user's taps (ButterKnife ignores taps until it has). */
    private static void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A new e-mail account on the server, not yet activated (its activation link is mailed). */
    private static User newAccount(String email, String password) {
        User user = new User();
        user.setUserEmail(email);
        user.setPassword(password);
        user.setFirstName("Ada");
        assertTrue(new UserResource().registerWithEmail(user));
        return user;
    }

    /** A Facebook account on the Graph stand-in, current in the SDK as if signed in earlier; returns its id. */
    private static String facebookAccount() {
        String id = String.valueOf(System.nanoTime());
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("first_name", "Fay");
        profile.addProperty("last_name", "Fisher");
        profile.addProperty("name", "Fay Fisher");
        profile.addProperty("email", "fay" + id + "@app.example");
        profile.addProperty("gender", "female");
        profile.addProperty("location", "Lisbon");
        profile.addProperty("birthday", "03/05/1990");
        String token = ApiServer.facebookAccount(profile);
        AccessToken.setCurrentAccessToken(new AccessToken(token, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                id, null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile(id, "Fay", null, "Fisher", "Fay Fisher", null));
        return id;
    }

    private void locationServices(boolean gps, boolean network) {
        LocationManager locationManager = (LocationManager) land.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    /** Waits for the next started activity, which must be of the given type (Activity: any). */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && (next = nextScreen()) == null; i++) {
            idle();
        }
        assertTrue("nothing was started", next != null);
        if (type != Activity.class) {
            assertEquals(type.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** The next screen started, passing over the system's permission requests (CategoryFragment asks each time). */
    private Intent nextScreen() {
        Intent next = shadowOf(land).getNextStartedActivity();
        return next == null || next.getComponent() != null ? next : nextScreen();
    }


    private static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
