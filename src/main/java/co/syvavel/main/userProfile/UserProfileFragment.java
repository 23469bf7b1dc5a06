/*
 * Shows a profile screen, either for the signed-in user or for a creator named in the hosting
 * activity's intent under USER_CREATOR_TAG. onCreate saves the application's current user to
 * default shared preferences as JSON, or restores it from there when the application holds none.
 * onCreateView binds the views and registers the view-model observers first. For the own profile
 * it then fills avatar, cover, tabs and buttons at once; for a creator it asks loginViewModel for
 * that user and does the same setup when getDataUser answers OK. Follow and unfollow clicks go to
 * creatorViewModel, whose observers swap the two buttons and hand the updated creatorProfile to
 * CreatorProfileActivity.
 */
package co.syvavel.main.userProfile;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.CreatorProfileActivity;
import co.syvavel.adapters.UserProfileTabAdapter;
import co.syvavel.asynctasks.UserInfo;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Land;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.fragments.MenuDialogFragment;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.login.LoginViewModel;
import co.syvavel.main.creators.CreatorsViewModel;
import co.syvavel.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;

/**
 * Receives onUpdateCover from the menu dialog, which reloads avatar and cover; the OnTourSelected
 * callbacks take no action here.
 */
public class UserProfileFragment extends Fragment implements MenuDialogFragment.OnUpdateCoverListener, OnTourSelected {

    /**
     * Filled only by the getDataUser observer, so it is null on the own profile and until the
     * creator response arrives.
     */
    private User creatorUser;
    /**
     * Holds the creator's following flag: "1" means followed. It comes from the intent or is
     * rebuilt from a bare id, and the follow observers update it before passing it to the
     * activity.
     */
    private Creators creatorProfile;
    private User user;
    private LoginViewModel loginViewModel;
    private CreatorsViewModel creatorViewModel;

    /**
     * An empty creatorId left after onCreateView means the own profile is shown; userId ends as
     * the uid of whichever profile is displayed.
     */
    private String creatorId = "", userId = "";

    /**
     * Boxed and unset until onCreateView assigns it, so the methods that read it must run after
     * that point.
     */
    private Boolean isCreatorProfile;

    private Land application;
    private SharedPreferences sharedPreferences;

    /**
     * Token inside the Facebook avatar URL string resource; populateFields replaces it with the
     * user's Facebook id.
     */
    private static final String FACEBOOK_ID_REFERENCE = "FACEBOOK_ID_REFERENCE";

    /**
     * Preferences key under which the current user is kept as Gson JSON.
     */
    private static final String USER_TAG = "USER_ID";
    /**
     * Intent extra key whose value may be a whole Creators object or only a creator id String.
     */
    private static final String USER_CREATOR_TAG = "USER_CREATOR";

    @BindView(R.id.image_hamb_menu)
    ImageView imageMenu;

    @BindView(R.id.image_cover)
    ImageView imgCoverPhoto;

    @BindView(R.id.image_view_avatar)
    ImageView imgAvatar;

    @BindView(R.id.tabsUserProfile)
    TabLayout tabsUserProfile;

    @BindView(R.id.view_pager_profile)
    ViewPager viewPagerProfile;

    @BindView(R.id.fl_button_back)
    FloatingActionButton buttonBack;

    @BindView(R.id.button_follow_creator)
    MaterialButton buttonFollowCreator;

    @BindView(R.id.button_unfollow_creator)
    MaterialButton buttonUnfollowCreator;

    /*
     * LIFE CYCLE
     * */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be Land, or it throws
        // ClassCastException.
        application = (Land) getActivity().getApplication();
        user = application.getCurrentUser();
        Gson gson = new Gson();
        // commit() writes synchronously, so the saved JSON is on disk before the view is created;
        // the else branch reads that copy back and also puts it into the application.
        if (user != null) {
            String userJson = gson.toJson(user);
            PreferenceManager.getDefaultSharedPreferences(application).edit().putString(USER_TAG, userJson).commit();
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
            String userJson = sharedPreferences.getString(USER_TAG, "");
            user = gson.fromJson(userJson, User.class);
            application.setUser(user);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ButterKnife.bind(this, view);

        // Both view models are scoped to this fragment, not to the activity.
        creatorViewModel = ViewModelProviders.of(this).get(CreatorsViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        // Observers are registered before setUserId and setParamsFollowingCreator are called
        // below, so the results of those requests reach them.
        setupObserver();

        if(getActivity() != null && getActivity().getIntent() != null) {
            if(getActivity().getIntent().getSerializableExtra(USER_CREATOR_TAG) != null) {
                // A Creators object already carries its following flag; a bare id String does not,
                // so only that branch requests the list of creators the user follows to learn it.
                if(getActivity().getIntent().getSerializableExtra(USER_CREATOR_TAG) instanceof Creators) {
                    creatorProfile = (Creators) getActivity().getIntent().getSerializableExtra(USER_CREATOR_TAG);
                    creatorId = creatorProfile.getId();
                } else if(getActivity().getIntent().getSerializableExtra(USER_CREATOR_TAG) instanceof String) {
                    creatorId = getActivity().getIntent().getStringExtra(USER_CREATOR_TAG);
                    creatorProfile = new Creators();
                    creatorProfile.setId(creatorId);
                    // Recover the following information for the current creator
                    creatorViewModel.setParamsFollowingCreator(user.getUid());
                }
            }
        }

        // Own profile: user is already known, so setup runs now. Creator profile: setup waits
        // until getDataUser delivers creatorUser for creatorId.
        if(creatorId.isEmpty()) {
            userId = user.getUid();
            isCreatorProfile = false;
            populateFields();
            setupTabs();
            setupProfileCreatorConfig();
        } else {
            userId = creatorId;
            isCreatorProfile = true;
            loginViewModel.setUserId(creatorId);
        }

        return view;
    }

    private void setupTabs() {
        // The adapter gets whichever user is shown, plus the mode flag, to build its pages.
        User profileUser = isCreatorProfile?creatorUser:user;
        UserProfileTabAdapter tabAdapter = new UserProfileTabAdapter(getChildFragmentManager(),profileUser, isCreatorProfile);
        viewPagerProfile.setAdapter(tabAdapter);
        tabsUserProfile.setupWithViewPager(viewPagerProfile);
        // Titles are set after setupWithViewPager, which rebuilds the tabs from the adapter;
        // indexes 0 to 2 assume the adapter supplies three pages.
        if(isCreatorProfile) {
            tabsUserProfile.getTabAt(0).setText(getResources().getString(R.string.tours_creator_button));

        } else {
            tabsUserProfile.getTabAt(0).setText(getResources().getString(R.string.my_tours_button));
        }
        tabsUserProfile.getTabAt(1).setText(getResources().getString(R.string.followers_tours_button));
        tabsUserProfile.getTabAt(2).setText(getResources().getString(R.string.following_tours_button));
    }

    /*
    * OBSERVERS
    * */
    private void setupObserver() {
        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed and
        // each onCreateView registers them again.
        loginViewModel.getDataUser.observe(getViewLifecycleOwner(), new Observer<Response<User>>() {
            @Override
            public void onChanged(@Nullable Response<User> user) {
                if(user!=null && user.getStatus()!=null)
                    if(user.getStatus().equalsIgnoreCase("OK")) {
                        // The status check ignores case; only the first user in the response
                        // collection is used.
                        creatorUser = user.getResponseCollection().get(0);
                        populateFields();
                        setupTabs();
                        setupProfileCreatorConfig();
                    }
            }
        });

        creatorViewModel.getFollowingCreators.observe(getViewLifecycleOwner(), new Observer<List<Creators>>() {
            @Override
            public void onChanged(@Nullable List<Creators> creators) {
                if(creators!=null) {

                    // look for the current profile creator
                    for(Creators creator : creators) {
                        // A match swaps the buttons and replaces creatorProfile with the listed
                        // creator marked "1", so a later setupProfileCreatorConfig keeps unfollow
                        // shown. No match leaves the buttons untouched.
                        if(creator.getId().equals(creatorId)) {
                            buttonFollowCreator.setVisibility(View.GONE);
                            buttonUnfollowCreator.setVisibility(View.VISIBLE);
                            creator.setFollowing("1");
                            creatorProfile = creator;
                            break;
                        }
                    }

                }
            }
        });

        creatorViewModel.setFollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // Only a true result changes anything: the creator is marked followed and passed
                // to CreatorProfileActivity, so the cast needs that activity as host.
                if(result) {
                    buttonFollowCreator.setVisibility(View.GONE);
                    buttonUnfollowCreator.setVisibility(View.VISIBLE);
                    creatorProfile.setFollowing("1");
                    ((CreatorProfileActivity) getActivity()).setParameterReturn(creatorProfile);
                }
            }
        });

        creatorViewModel.setUnfollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // Mirror of the follow observer: the follow button returns and the flag becomes
                // "0".
                if(result) {
                    buttonFollowCreator.setVisibility(View.VISIBLE);
                    buttonUnfollowCreator.setVisibility(View.GONE);
                    creatorProfile.setFollowing("0");
                    ((CreatorProfileActivity)getActivity()).setParameterReturn(creatorProfile);
                }
            }
        });

    }

    /*
    * SETUP SCREEN
    * */
    private void setupProfileCreatorConfig() {
        // Creator mode shows back and follow and hides the menu; when creatorProfile exists, its
        // flag then decides which of follow or unfollow stays visible.
        if(isCreatorProfile) {
            buttonBack.show();
            imageMenu.setVisibility(View.GONE);
            buttonFollowCreator.setVisibility(View.VISIBLE);
            if(creatorProfile != null) {
                // Only exactly "1" shows unfollow; "0" or any other string shows follow.
                switch (creatorProfile.getFollowing()) {
                    case "1":
                        buttonFollowCreator.setVisibility(View.GONE);
                        buttonUnfollowCreator.setVisibility(View.VISIBLE);
                        break;
                    default:
                        buttonFollowCreator.setVisibility(View.VISIBLE);
                        buttonUnfollowCreator.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            // Own profile: back hidden, menu shown; the follow buttons keep the visibility the
            // layout gives them.
            buttonBack.hide();
            imageMenu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Avatar source rules. An empty avatar on the own profile falls back to the Facebook profile
     * picture at 256x256, or to the placeholder without a Facebook profile. A full URL containing
     * the Facebook marker is rebuilt by putting the Facebook id in place of FACEBOOK_ID_REFERENCE.
     * Any other full URL is used as is. A bare name such as "a.jpg" is appended to the uploads base.
     */
    private void populateFields() {
        // Any exception from a missing avatar or background is caught and logged, which can leave
        // the images only partly set.
        try {
            User profileUser = isCreatorProfile?creatorUser:user;
            String defaultUrl = "https://api.app.example/uploads/" + profileUser.getAvatar();
            if (!profileUser.getAvatar().equalsIgnoreCase("")) {
                String profileAvatar;

                // The "fullUrl" pattern decides whether the stored avatar is an absolute URL or a
                // bare upload name.
                if(StringUtils.regexValidation("fullUrl", profileUser.getAvatar())){
                    if(profileUser.getAvatar().contains(getString(R.string.string_validate_facebook_url))){
                        profileAvatar = getString(R.string.facefook_avatar_image_url)
                                .replace(FACEBOOK_ID_REFERENCE, profileUser.getFacebookId());
                    }else {
                        profileAvatar = profileUser.getAvatar();
                    }
                }else {
                    profileAvatar = defaultUrl;
                }

                // Skipping Glide's memory cache makes a reload after updateCover fetch the avatar
                // again instead of reusing the in-memory image.
                Glide.with(getContext())
                        .load(profileAvatar)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.profile_placeholder)
                        .dontAnimate()
                        .into(imgAvatar);
            } else if (!isCreatorProfile && Profile.getCurrentProfile() != null) {
                Glide.with(this)
                        .load(Profile.getCurrentProfile().getProfilePictureUri(256, 256))
                        .placeholder(R.drawable.profile_placeholder)
                        .dontAnimate()
                        .into(imgAvatar);
            } else {
                Glide.with(this).load(R.drawable.profile_placeholder).dontAnimate().into(imgAvatar);
            }
            // Covers follow the same rule without the Facebook case. An empty cover is requested
            // from the Graph API only on the own profile; a creator's empty cover is left as it
            // is.
            if (!profileUser.getBackground().equalsIgnoreCase("")) {
                String backgroundUrl = "https://api.app.example/uploads/" + profileUser.getBackground();
                if(StringUtils.regexValidation("fullUrl", profileUser.getBackground())) {
                    backgroundUrl = profileUser.getBackground();
                }
                Glide.with(this)
                        .load(backgroundUrl)
                        .placeholder(R.drawable.ph_background_image)
                        .dontAnimate()
                        .into(imgCoverPhoto);
            } else if (!isCreatorProfile) {
                getFacebookCoverPhoto(profileUser);
            }
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }

    }

    /**
     * Asks the Graph API for the id and cover fields of the user's Facebook node with the current
     * access token; the callback runs after executeAsync returns. No cover field loads a
     * transparent image; a non-empty source is shown and stored as the current user's background,
     * so the next populateFields treats it as a full URL.
     */
    private void getFacebookCoverPhoto(User user) {
        Bundle params = new Bundle();
        params.putString("fields", "id,cover");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/" + user.getFacebookId(),
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // A null JSON body, as on a failed request, leaves the cover
                            // unchanged; an empty source does too.
                            if (response.getJSONObject() != null) {
                                if (!response.getJSONObject().has("cover")) {
                                    Glide.with(getActivity())
                                            .load(R.drawable.transparent_placeholder)
                                            .dontAnimate()
                                            .into(imgCoverPhoto);
                                } else if (response.getJSONObject().getJSONObject("cover").getString("source").compareTo("") != 0) {
                                    Glide.with(getActivity())
                                            .load(response.getJSONObject().getJSONObject("cover").getString("source"))
                                            .into(imgCoverPhoto);
                                    if(!isCreatorProfile){
                                        application.getCurrentUser().setBackground(response.getJSONObject().getJSONObject("cover").getString("source"));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Reloads avatar and cover for the profile user, fetched by uid through UserInfo, by the rules
     * of populateFields. Nothing changes when the user cannot be fetched.
     */
    public void updateCover() {

        // The final reference lets the callback update the same object populateFields then reads;
        // only avatar and background are copied, in place.
        final User profileUser = isCreatorProfile ? creatorUser : user;

        new UserInfo(new UserInfo.OnRetrieveUserInfo() {
            @Override
            public void onUserInfoRetrieved(User user) {
                if (user != null) {
                    profileUser.setAvatar(user.getAvatar());
                    profileUser.setBackground(user.getBackground());
                    populateFields();
                }
            }
        }).execute(profileUser.getUid());
    }


    /*
     * CLICK HANDLER
     * */

    @OnClick(R.id.fl_button_back)
    public void onClickBackButton(){
        // Finishes the host activity; the back button is shown only in creator mode.
        getActivity().finish();
    }

    @OnClick(R.id.image_hamb_menu)
    public void onClickMenuProfile(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogFragment dialogFragment = new MenuDialogFragment();
        // Registers this fragment as the dialog's target with request code 0; the dialog is shown
        // under an empty tag.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(fragmentManager, "");
    }

    @OnClick(R.id.button_follow_creator)
    public void onClickButtonFollowCreator() {
        // creatorId is the id getDataUser loads creatorUser by, so this click does not wait for
        // that response.
        creatorViewModel.setParamsFollowCreator(user.getUid(),creatorId);
    }

    @OnClick(R.id.button_unfollow_creator)
    public void onClickButtonUnfollowCreator() {
        // Sends the signed-in user's uid and the creator id; the buttons change only when
        // setUnfollowCreator reports true.
        creatorViewModel.setParamsUnfollowCreator(user.getUid(),creatorId);
    }

    @Override
    public void onUpdateCover() {
        // Reached from the menu dialog through OnUpdateCoverListener.
        updateCover();
    }

    @Override
    public void onTourSelected(Tour tour) {

    }

    @Override
    public void onReviewSelected(Tour tour) {

    }

    @Override
    public void onCreatorSelected(Tour tour) {

    }

    @Override
    public void onFavourited(Tour tour, boolean favourited) {

    }

    @Override
    public void onNewTourSelected() {

    }
}
