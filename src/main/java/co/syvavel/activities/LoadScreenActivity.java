/*
 * Runs the launch screen. It gates entry on a stored terms-accepted flag, starts loading the
 * category tree into the application object, and offers either a Facebook login or a login with
 * stored email credentials. Facebook login looks the user up on the server, creates the user there
 * if there is no match, then fetches that user's tours; the tours listener then runs a timed
 * progress task whose end routes either to media sharing or to a location-provider check. Email
 * login goes through LoginViewModel, whose observers pick the next screen. The launch intent is
 * examined several times: shared plain text, activation links, password-recovery links and tour
 * links with an "id" query parameter each get their own route.
 */
package co.syvavel.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.asynctasks.GetAllUserTours;
import co.syvavel.asynctasks.GetTour;
import co.syvavel.asynctasks.SaveUserInfo;
import co.syvavel.asynctasks.UserInfo;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.TourType;
import co.syvavel.login.LoginViewModel;
import co.syvavel.login.NewPasswordDialog;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.resources.CategoryResource;
import co.syvavel.resources.UserResource;
import co.syvavel.tour.TourDetailActivity;
import co.syvavel.utils.DateUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.skytree.epub.BookInformation;
import com.unnamed.b.atv.model.TreeNode;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoadScreenActivity extends BaseActivity {

    /**
     * Sent as the value of the "fields" parameter on both profile requests; these are the keys
     * later read from the response when a new server user is built.
     */
    private static final String FACEBOOK_FETCH_FIELDS = "id,name,email,first_name,last_name,hometown,gender,location,birthday";
    private static final String FACEBOOK_FIELDS_TAG = "fields";
    /**
     * Preference key for whether the terms were agreed; onAgreeButtonClicked writes it and
     * onCreate reads it.
     */
    private static final String AGREED_TERMS_TAG = "AGREED";
    private ImageView imgLoadingScreen;
    private ProgressBar progressBar;
    private LoadViewTask loadViewTask;
    private Land land;

    private View view;
    private LocationManager lm;
    /**
     * Both start false and keep their last value if a provider query throws, so on the first check
     * a failed query counts as disabled.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    /**
     * Starts as an empty User. When the server has no match, setupCredentials fills this same
     * instance, whereas the login-dialog path replaces it with a User built from the profile.
     */
    private User user = new User();
    private UserResource userResource = new UserResource();
    /**
     * Root of the category tree. It is handed to the application in onCreate before it has any
     * children, and GetCategoryList adds children later, so anything reading the application's
     * tree may see it only partly filled.
     */
    private TreeNode root = TreeNode.root();
    private CallbackManager callbackManager;
    /**
     * Shared completion point of the Facebook paths that find a user and then fetch tours. It
     * stores the tours in the application and starts both the progress task and the tour deep-link
     * check.
     */
    private GetAllUserTours.OnGetTours listener;
    private boolean isTermsCondAccepted;
    private SharedPreferences sharedPreferences;
    private LoginViewModel viewModel;
    private String recoveryToken;
    /**
     * Captured by checkDeepLinkEmail on the main thread and read by activateAccount on a separate
     * thread that starts right after it is set.
     */
    private String activationToken;


    @BindView(R.id.text_view_start)
    TextView txtStartNow;
    @BindView(R.id.text_view_email_login)
    TextView txtEmailLogin;
    @BindView(R.id.check_box_terms_conditions)
    CheckBox chkTermsAndConditions;
    @BindView(R.id.linear_layout_terms)
    LinearLayout linearLayoutTerms;
    @BindView(R.id.button_agree)
    Button btnAgree;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before setContentView, because
        // requestWindowFeature must be called before content is added.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loadscreen_layout);
        view = this.findViewById(android.R.id.content).getRootView();
        ButterKnife.bind(this);

        land = (Land) getApplication();
        // Category loading starts immediately and runs independently of login, so the tree can
        // fill while the user is still on this screen.
        Thread categoryThread = new Thread(new Runnable() {
            @Override
            public void run() {

                setupCategories();

            }
        });
        categoryThread.start();


        land.setTreeNodeCategories(root);

        // The SDK and the callback manager must exist before initCallbackManager registers the
        // login callback and before onActivityResult forwards results to it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setIsDebugEnabled(true);
        callbackManager = CallbackManager.Factory.create();

        initCallbackManager();

        imgLoadingScreen = findViewById(R.id.img_loadscreen);
        Configuration configuration = getResources().getConfiguration();
        // The drawable is looked up by name for the current orientation; onRestoreInstanceState
        // repeats the same choice.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imgLoadingScreen.setImageResource(getResources().getIdentifier("img_loadscreen_portrait", "drawable", getPackageName()));
        } else {
            imgLoadingScreen.setImageResource(getResources().getIdentifier("img_loadscreen_landscape", "drawable", getPackageName()));
        }

        progressBar = findViewById(R.id.progressBar);

        // When the tour fetch completes, it triggers both the timed progress task, whose end
        // leaves this screen, and the tour deep-link check, which can open TourDetailActivity at
        // the same time.
        listener = new GetAllUserTours.OnGetTours() {
            @Override
            public void onGetToursReady(List<Tour> tourList) {
                land.onGetToursReady(tourList);


                loadViewTask = (LoadViewTask) new LoadViewTask().execute();
                checkDeepLink();

            }
        };


        // Kept in a field for onLoginWithEmailClicked, which reads stored credentials from these
        // same default preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(land);
        isTermsCondAccepted = sharedPreferences.getBoolean(AGREED_TERMS_TAG, false);

        // The agreed flag only switches which views are shown; the login handlers stay bound
        // either way.
        if (!isTermsCondAccepted) {
            showTermsAndConditions();

        } else {
            hideTermsAndConditions();
        }

        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        setupObserver();
        checkForRecoveryToken();
    }

    private void setupObserver(){
        // If the response is missing or its status is not OK, the user is sent to LoginActivity; a
        // null status does nothing. On OK, the first user in the response collection becomes the
        // current user, that user's tours are requested, and MainContainerActivity opens. Every
        // destination goes through checkDeepLinkEmail, so a pending share or link is carried
        // along.
        viewModel.login.observe(this, new Observer<Response<User>>() {
            @Override
            public void onChanged(Response<User> userResponse) {
                if(userResponse != null) {
                    if(userResponse.getStatus()!=null) {
                        if(userResponse.getStatus().equalsIgnoreCase("OK")) {
                            land.setUser(userResponse.getResponseCollection().get(0));
                            // This tour request is given the application object instead of the
                            // shared listener, and navigation does not wait for it to finish.
                            new GetAllUserTours(land).execute(land.getCurrentUser().getUid());
                            checkDeepLinkEmail(MainContainerActivity.class);

                        } else {
                            checkDeepLinkEmail(LoginActivity.class);
                        }
                    }
                } else {
                    checkDeepLinkEmail(LoginActivity.class);
                }
            }
        });

        // Only an OK recovery response leads to an action: its first user becomes current and the
        // new-password dialog opens. Any other outcome is ignored apart from the log line.
        viewModel.recoveryUser.observe(this, new Observer<Response<User>>() {
            @Override
            public void onChanged(Response<User> userResponse) {
                Log.e("Recovery", "onChanged accessed");
                if(userResponse!=null) {
                    if (userResponse.getStatus() != null) {
                        if (userResponse.getStatus().equalsIgnoreCase("OK")) {

                            land.setUser(userResponse.getResponseCollection().get(0));
                            openNewPasswordDialog();
                        }
                    }
                }
            }
        });

    }

    @OnClick(R.id.button_login_facebook)
    public void onLoginButtonClicked() {

        // With a cached access token the login dialog is skipped and the profile is read directly
        // through setupCredentials. Otherwise the SDK login flow starts, and its result comes back
        // through onActivityResult to the callback registered in initCallbackManager.
        if (isNetworkConnected()) {
            if (isLoggedIn()) {
                progressBar.setVisibility(View.VISIBLE);
                setupCredentials();
            } else {
                LoginManager.getInstance()
                        .logInWithReadPermissions(
                                this,
                                Arrays.asList(getResources().getStringArray(R.array.facebook_requests)));
            }
        } else {

            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick(R.id.button_agree)
    public void onAgreeButtonClicked() {
        if (chkTermsAndConditions.isChecked()) {


            // commit writes synchronously, so the flag is stored before recreate runs onCreate
            // again; onCreate then reads true and hides the terms views.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(land).edit();
            editor.putBoolean(AGREED_TERMS_TAG, true);
            editor.commit();

            recreate();
        } else {
            Toast.makeText(land, R.string.terms_condtions_unchecked, Toast.LENGTH_LONG).show();
        }

    }

    @OnClick(R.id.text_view_eula)
    public void onEulaTextClicked() {

        Intent startTermsAndConditionActivityIntent = new Intent(this, TermsAndConditionsActivity.class);
        startActivity(startTermsAndConditionActivityIntent);
    }


    private void showTermsAndConditions() {
        txtStartNow.setVisibility(View.GONE);
        txtEmailLogin.setVisibility(View.GONE);
        linearLayoutTerms.setVisibility(View.VISIBLE);


    }

    /**
     * The agree button is hidden explicitly here, while showTermsAndConditions leaves its
     * visibility as the layout sets it.
     */
    private void hideTermsAndConditions() {

        linearLayoutTerms.setVisibility(View.GONE);
        btnAgree.setVisibility(View.GONE);
    }

    @OnClick(R.id.text_view_email_login)
    public void onLoginWithEmailClicked() {
        // Credentials are read from the default preferences under "email" and "password", and both
        // must be present. Otherwise the user is routed to LoginActivity, with any pending link or
        // share kept.
        String email = sharedPreferences.getString("email", null);
        String password = sharedPreferences.getString("password", null);
        if (email != null && password != null) {
            Pair<String, String> userPair = new Pair<>(email, password);
            viewModel.setUser(userPair);
        } else {
            checkDeepLinkEmail(LoginActivity.class);
        }

    }


    /**
     * Runs only after a tour fetch or a user save on the Facebook paths. An intent with data but
     * no "id" parameter passes null to GetTour, and a null tour opens nothing.
     */
    private void checkDeepLink() {
        if (getIntent() != null && getIntent().getData() != null) { // Meaning it's a deep link

            String tourId = getIntent().getData().getQueryParameter("id");

            GetTour getTour = new GetTour(new GetTour.OnGetTour() {
                @Override
                public void onGetTourReady(Tour tour) {
                    if (tour != null) {
                        Intent startTourDetailActivityIntent = new Intent(LoadScreenActivity.this, TourDetailActivity.class);
                        startTourDetailActivityIntent.putExtra("TOUR_TO_DISPLAY", tour);
                        startActivity(startTourDetailActivityIntent);
                    }
                }
            });
            getTour.execute(tourId);
        }
    }

    /**
     * Three cases are checked in order. A plain-text share opens the target with the whole launch
     * intent under "MEDIA_URL" and finishes this activity, while a share of another type opens
     * nothing. An intent with data runs the activation check and then, independently, the tour-id
     * check, so one link can start the target twice or not at all. Any other intent simply opens
     * the target without finishing this activity.
     */
    private void checkDeepLinkEmail(final Class<?> activityClass) {
        // Routes the launch intent (shared text, activation link or tour link) to the given activity
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // if intent is a send intent
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                Intent mediaIntent = new Intent(this, activityClass);
                mediaIntent.putExtra("MEDIA_URL", intent);
                startActivity(mediaIntent);
                finish();
            }
        }
        else if (getIntent() != null && getIntent().getData() != null) { // Meaning it's a deep link


            if (Intent.ACTION_VIEW.equals(action)) {
                String linkString = getIntent().getData().toString();
                // For data ending in "/activate/abc_1", group 1 is "/activate/abc_1" with the
                // prefix included, and that whole string becomes activationToken.
                Pattern pattern = Pattern.compile("https://app.example(/activate/[a-zA-Z0-9_]+)");
                Matcher matcher = pattern.matcher(linkString);

                if (matcher.find()) {
                    activationToken = matcher.group(1);

                    // Activation runs on its own thread while the target activity opens straight
                    // away; ActivateEmailAccount shows the result toast when it completes.
                    Thread activateThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activateAccount();
                        }
                    });

                    activateThread.start();

                    Intent startIntent = new Intent(this, activityClass);
                    startActivity(startIntent);
                }
            }

            // This check runs whether or not the activation pattern matched, and only when the
            // link carries an "id" query parameter.
            String tourId = getIntent().getData().getQueryParameter("id");
            if (tourId != null) {

                GetTour getTour = new GetTour(new GetTour.OnGetTour() {
                    @Override
                    public void onGetTourReady(Tour tour) {
                        if (tour != null) {
                            Intent tourIntent = new Intent(LoadScreenActivity.this, activityClass);
                            tourIntent.putExtra("TOUR_TO_DISPLAY", tour);
                            startActivity(tourIntent);

                        }
                    }
                });
                getTour.execute(tourId);
            }
        } else {
            Intent startIntent = new Intent(this, activityClass);
            startActivity(startIntent);
        }
    }

    /**
     * Does nothing unless checkDeepLinkEmail has captured a token first.
     */
    private void activateAccount(){
        if(activationToken!=null){
            ActivateEmailAccount activateEmailAccount = new ActivateEmailAccount();
            activateEmailAccount.execute(activationToken);
        }
    }

    /**
     * Unlike the activation pattern, the group here holds only the token, so for "/recover/abc_1"
     * the view model receives "abc_1". Its answer arrives through the recoveryUser observer.
     */
    private void checkForRecoveryToken(){
        String action = getIntent().getAction();
        if (getIntent() != null && getIntent().getData() != null) { // Meaning it's a deep link


            if (Intent.ACTION_VIEW.equals(action)) {
                String linkString = getIntent().getData().toString();
                Pattern pattern = Pattern.compile("https://app.example/recover/([a-zA-Z0-9_]+)");
                Matcher matcher = pattern.matcher(linkString);

                if (matcher.find()) {
                    viewModel.setTokenForRecovery(matcher.group(1));

                }
            }

        }


    }

    /**
     * The dialog receives the current user's uid under "userId", and setCancelable(false) stops it
     * from being dismissed by back or by an outside tap.
     */
    private void openNewPasswordDialog(){
        NewPasswordDialog newPasswordDialog = new NewPasswordDialog();
        Bundle args = new Bundle();
        args.putString("userId", land.getCurrentUser().getUid());
        newPasswordDialog.setArguments(args);
        newPasswordDialog.setCancelable(false);
        newPasswordDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Only checks that a cached token exists.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    private void initCallbackManager() {

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // After the SDK reports success, the profile is requested with the fetch fields,
                // and the server is then asked for a user by the profile "id" with source "fb". A
                // found user goes to the shared tour listener. Otherwise a user is built from the
                // current Profile plus email and gender from the response, then saved, and the
                // save callback starts the progress task and the tour link check itself without
                // fetching tours.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject jsonObject, final GraphResponse graphResponse) {


                        try {

                            UserInfo userInfo = new UserInfo(new UserInfo.OnRetrieveUserInfo() {
                                @Override
                                public void onUserInfoRetrieved(User serverUser) {

                                    if (serverUser != null) {
                                        user = serverUser;
                                        land.setUser(user);

                                        GetAllUserTours getAllUserTours = new GetAllUserTours(listener);
                                        getAllUserTours.execute(user.getUid());

                                    } else {
                                        user = userResource.getUser(Profile.getCurrentProfile());

                                        user.setUserEmail(graphResponse.getJSONObject().optString("email", ""));
                                        user.setGender(graphResponse.getJSONObject().optString("gender", ""));

                                        SaveUserInfo saveUserInfo = new SaveUserInfo(new SaveUserInfo.OnUserInfoSaved() {
                                            @Override
                                            public void onUserInfoSaved(User newUser) {
                                                land.setUser(newUser);

                                                loadViewTask = (LoadViewTask) new LoadViewTask().execute();

                                                checkDeepLink();
                                            }
                                        });
                                        saveUserInfo.execute(user);
                                    }
                                }
                            });
                            userInfo.execute(graphResponse.getJSONObject().opt("id").toString(), "fb");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                Bundle bundle = new Bundle();
                bundle.putString(FACEBOOK_FIELDS_TAG, FACEBOOK_FETCH_FIELDS);
                graphRequest.setParameters(bundle);
                graphRequest.executeAsync();
            }

            // Cancel and error leave the screen as it is.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
    }

    /**
     * Path for an already cached token: the same server lookup as the login callback, keyed by the
     * current Profile id. When no server user exists, the user field is filled from the response
     * (names, gender, location, formatted birthday), marked as not existing, and saved. Tours are
     * then fetched through the shared listener for the uid held by that user field.
     */
    public void setupCredentials() {
        Bundle bundleParams = new Bundle();
        bundleParams.putString(FACEBOOK_FIELDS_TAG, FACEBOOK_FETCH_FIELDS);
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/", bundleParams, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(final GraphResponse graphResponse) {
                try {

                    UserInfo userInfo = new UserInfo(new UserInfo.OnRetrieveUserInfo() {
                        @Override
                        public void onUserInfoRetrieved(User serverUser) {
                            if (serverUser != null) {
                                user = serverUser;
                                land.setUser(user);

                                GetAllUserTours getAllUserTours = new GetAllUserTours(listener);
                                getAllUserTours.execute(user.getUid());

                            } else {


                                user.setFirstName(graphResponse.getJSONObject().optString("first_name", ""));
                                user.setLastName(graphResponse.getJSONObject().optString("last_name", ""));

                                user.setGender(graphResponse.getJSONObject().optString("gender", ""));
                                user.setLocation(graphResponse.getJSONObject().optString("location", ""));
                                user.setFacebookId(Profile.getCurrentProfile().getId());
                                user.setExists(false);


                                // optString without a default returns an empty string when the
                                // response has no birthday, and that string is what
                                // DateUtils.formatDate receives.
                                user.setDateOfBirth(DateUtils.formatDate(graphResponse.getJSONObject().optString("birthday")));

                                SaveUserInfo saveUserInfo = new SaveUserInfo(new SaveUserInfo.OnUserInfoSaved() {
                                    @Override
                                    public void onUserInfoSaved(User newUser) {
                                        land.setUser(newUser);

                                        GetAllUserTours getAllUserTours = new GetAllUserTours(listener);
                                        getAllUserTours.execute(user.getUid());
                                    }
                                });
                                saveUserInfo.execute(user);
                            }
                        }
                    });
                    userInfo.execute(Profile.getCurrentProfile().getId(), "fb");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        graphRequest.executeAsync();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * The loading image is chosen again for the current orientation after state is restored.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imgLoadingScreen.setImageResource(getResources().getIdentifier("img_loadscreen_portrait", "drawable", getPackageName()));
        } else {
            imgLoadingScreen.setImageResource(getResources().getIdentifier("img_loadscreen_landscape", "drawable", getPackageName()));
        }
    }

    /**
     * Both providers must be enabled to reach MainContainerActivity. Otherwise ServiceTestActivity
     * receives each flag: for example, GPS on and network off gives LOC true and WEB false.
     */
    public void testConnections() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (gps_enabled && network_enabled == true) {
            Intent sIntent = new Intent(this, MainContainerActivity.class);
            startActivity(sIntent);
        } else {
            Context context = this;
            Intent intent = new Intent(context, ServiceTestActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("WEB", network_enabled);
            extras.putBoolean("LOC", gps_enabled);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the SDK callback only when the result is RESULT_OK. The
        // progress bar is shown first, so it stays up during the profile and server lookups that
        // follow.
        if (resultCode == RESULT_OK) {
            progressBar.setVisibility(View.VISIBLE);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) interrupts the waiting task, which then returns early. A cancelled
        // AsyncTask calls onCancelled instead of onPostExecute, so leaving the screen stops the
        // delayed navigation.
        if (loadViewTask != null) {
            loadViewTask.cancel(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Timed progress: five waits of 850 ms each, about 4.25 s in total, publishing 20, 40, 60, 80
     * and 100, after which it routes onward on the main thread.
     */
    private class LoadViewTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // wait needs this task's monitor, hence the synchronized block. Nothing in this
                // class calls notify on it, so each wait ends on its timeout.
                synchronized (this) {
                    int counter = 0;
                    // counter takes the values 0 to 4 before each increment, so the loop runs five
                    // times and the last published value is 5 * 20 = 100.
                    while (counter <= 4) {
                        this.wait(850);
                        counter++;
                        publishProgress(counter * 20);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // A plain-text share goes to AddMediaActivity with the launch intent under
            // "MEDIA_URL". A share of another type does nothing and leaves this screen open. Any
            // other intent goes through testConnections, and this activity finishes.
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    Intent startAddMediaActivityIntent = new Intent(LoadScreenActivity.this, AddMediaActivity.class);
                    startAddMediaActivityIntent.putExtra("MEDIA_URL", intent);
                    startActivity(startAddMediaActivityIntent);
                    finish();
                }
            } else {
                testConnections();
                finish();
            }
        }
    }

    /**
     * Category loading begins with parent id "0"; a separate task per node then loads the
     * subcategories of each returned category.
     */
    public void setupCategories() {

        GetCategoryList getCategoryList = new GetCategoryList();
        getCategoryList.execute("0");

    }

    public class GetCategoryList extends AsyncTask<String, Integer, List<Category>> {


        @Override
        protected List<Category> doInBackground(String... params) {
            return fetchCategories(params);
        }

        @Override
        protected void onPostExecute(List<Category> result) {

            addCategoryNodes(result);


        }

        protected List<Category> fetchCategories(String... params) {

            CategoryResource categoryResource = new CategoryResource();


            // Both arguments are passed through unchanged; the first comes from setupCategories as
            // "0".
            return categoryResource.getCategoryList(params[0], "0");
        }

        /**
         * A null list adds nothing; otherwise each category becomes a direct child of root, in
         * list order.
         */
        protected void addCategoryNodes(List<Category> result) {
            if (result != null) {


                for (int i = 0; i < result.size(); i++) {
                    TreeNode node = new TreeNode(result.get(i));
                    root.addChild(node);
                    // The category's subcategories are loaded under its node.
                    new co.syvavel.adapters.GetCategoryList(node).execute(new String[]{String.valueOf(result.get(i).getId())});
                }

            }

        }
    }

    /**
     * Calls the activation endpoint with the captured token off the main thread and reports the
     * outcome in a toast.
     */
    public class ActivateEmailAccount extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            return requestActivation(params);
        }

        @Override
        protected void onPostExecute(String result) {

            showActivationResult(result);


        }

        protected String requestActivation(String... params) {

            UserResource userResource = new UserResource();

            return userResource.activateAccount(params[0]);
        }

        protected void showActivationResult(String result) {
            // There are three outcomes by status text, ignoring case: "OK" shows success, the
            // exact already-activated message is shown as received, and anything else shows
            // failure.
            if(result.equalsIgnoreCase("OK")){
                Toast.makeText(getApplicationContext(), getString(R.string.account_activation) + " Successful", Toast.LENGTH_LONG).show();
            } else if(result.equalsIgnoreCase("This account has already been activated.")){
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.account_activation) + " Failed", Toast.LENGTH_LONG).show();
            }


        }

    }


}
