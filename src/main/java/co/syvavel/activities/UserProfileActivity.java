/*
 * Shows and edits the current user's profile: name, location, PayPal email, favourites, a
 * proximity choice, and avatar and cover images. onCreate resolves the user, falling back to a
 * JSON copy kept in default shared preferences. It then starts backgroundGetUserInfo, whose result
 * fills the form through populateForm. setImage and removeImage only change local state and the
 * views. Save runs validateForm and then uploadImages, and saveProfile is reached either at once
 * or from onUploadCompleted after every pending upload has finished. The avatar and background
 * values seen at start are kept, so leaving with back discards unsaved image changes on the user
 * object.
 */
package co.syvavel.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.asynctasks.SaveUserInfo;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.User;
import co.syvavel.enums.ImageAction;
import co.syvavel.fragments.ChangeBackgroundMenuDialog;
import co.syvavel.interfaces.OnUploadCompleted;
import co.syvavel.resources.UserResource;
import co.syvavel.user.deleteAccount.DeleteAccountActivity;
import co.syvavel.utils.ImageUtils;
import co.syvavel.utils.IntegerUtils;
import co.syvavel.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class UserProfileActivity  extends BaseActivity implements OnUploadCompleted, Cloneable {

    /**
     * Key of the shared-preferences entry that holds the whole user serialized as JSON.
     */
    private final static String USER_TAG = "USER_ID";
    /**
     * Bundle key that tells ChangeBackgroundMenuDialog which ImageType it was opened for.
     */
    private final static String IMAGE_TYPE_TAG = "IMAGE_TYPE";
    /**
     * Value written to the user's avatar or background when that image is removed.
     */
    private final static String EMPTY_IMAGE_TAG = "";

    public enum ImageType {
        Avatar,
        Background,
    }

    private ProgressBar progressBar;
    private RelativeLayout relativeLayoutProgressBar;
    private Toolbar toolbar;
    private ImageView imgAvatar;
    private ImageView imgBackground;
    private EditText edtFullName;
    private EditText edtLocation;
    private EditText edtEmailPayPal;
    private EditText edtPassion;
    private EditText edtFavMovie;
    private EditText edtFavBook;
    private EditText edtFavRestaurant;
    private EditText edtFavArtist;
    private EditText edtFavActor;
    private Spinner spnProximity;
    private Button btnSave;


    private User user;
    private SharedPreferences sharedPreferences;

    /**
     * Images picked but not yet uploaded. Null means there is no new image for that slot, and
     * uploadImages only uploads the non-null ones.
     */
    private Uri avatarUri;
    private Uri backgroundUri;

    /**
     * Image values seen in onCreate, which onBackPressed writes back. The avatar falls back to ""
     * when absent, while the background is kept as it was, null included.
     */
    private String backupAvatar;
    private String backupBackground;

    /**
     * True while a picked image still awaits upload. onUploadCompleted saves the profile only
     * after both are false.
     */
    private boolean setUploadAvatar = false;
    private boolean setUploadBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);

        final Land application = (Land)getApplication();
        user = application.getCurrentUser();

        Gson gson = new Gson();

        // A present user is saved as JSON with commit, which writes synchronously. Without one,
        // the last saved copy is read back and also set on the application.
        if (user != null){
            String userJSON = gson.toJson(user);
            @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
            editor.putString(USER_TAG, userJSON).commit();
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
            String userJSON = sharedPreferences.getString(USER_TAG, "");
            user = gson.fromJson(userJSON, User.class);
            application.setUser(user);
        }

        backupAvatar = user.getAvatar() != null ? user.getAvatar() : "";
        backupBackground = user.getBackground();

        initComponents();

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setTitle("");
        toolbar.setSubtitle("");

        // Spinner entries are the integers from R.array.proximity. populateForm selects among
        // them, and saveProfile stores the selected one as a string.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, IntegerUtils.intToIntegerArray(getResources().getIntArray(R.array.proximity)));

        spnProximity.setAdapter(adapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    uploadImages();
                }
            }
        });

        // The text fields are filled only when this fetch completes, through handleUserInfo.
        backgroundGetUserInfo task = new backgroundGetUserInfo();
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete-account action is offered only when a user was resolved.
        if (user != null) {
            getMenuInflater().inflate(R.menu.toolbar_user_profile_actions, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.toolbar_delete_account:{
                selectDeleteAccountMenu();
                return true;
            }

            case android.R.id.home: {
                // Routed through onBackPressed so the image backups are restored here too.
                this.onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("SpellCheckingInspection")
    @OnClick(R.id.fl_button_back)
    public void onClickButtonBack() {
        this.onBackPressed();
    }

    @SuppressWarnings("SpellCheckingInspection")
    @OnClick(R.id.image_pencil_menu)
    public void onImagePencilClicked() {
        // The dialog learns from IMAGE_TYPE_TAG that it works on the avatar. The background button
        // below differs only in passing ImageType.Background.
        ChangeBackgroundMenuDialog menuDialog = new ChangeBackgroundMenuDialog();
        Bundle mArgs = new Bundle();
        mArgs.putSerializable(IMAGE_TYPE_TAG, ImageType.Avatar);
        menuDialog.setArguments(mArgs);
        menuDialog.show(this.getFragmentManager(), "");
    }

    @SuppressWarnings("SpellCheckingInspection")
    @OnClick(R.id.button_change_background)
    public void onButtonChangeBackgroundClicked() {
        ChangeBackgroundMenuDialog menuDialog = new ChangeBackgroundMenuDialog();
        Bundle mArgs = new Bundle();
        mArgs.putSerializable(IMAGE_TYPE_TAG, ImageType.Background);
        menuDialog.setArguments(mArgs);
        menuDialog.show(this.getFragmentManager(), "");
    }

    /**
     * Looks up every view the form uses. It must run after setContentView and before anything
     * touches these fields.
     */
    private void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        imgAvatar = findViewById(R.id.image_view_avatar);
        imgBackground = findViewById(R.id.image_view_cover);
        edtFullName = findViewById(R.id.edit_full_name);
        edtEmailPayPal = findViewById(R.id.edtEmailPayPal);
        edtPassion = findViewById(R.id.edtPassion);
        edtFavMovie = findViewById(R.id.edtFavMovie);
        edtFavBook = findViewById(R.id.edtFavBook);
        edtFavRestaurant = findViewById(R.id.edtFavRestaurant);
        edtFavArtist = findViewById(R.id.edtFavArtist);
        edtFavActor = findViewById(R.id.edtFavActor);
        spnProximity = findViewById(R.id.spnProximity);
        btnSave = findViewById(R.id.btnSave);
        edtLocation = findViewById(R.id.edit_location);
    }


    private void selectDeleteAccountMenu() {
        Intent deleteAccount = new Intent(this, DeleteAccountActivity.class);
        startActivity(deleteAccount);
    }

    public void populateForm(User user) {
        // Images come from the activity's user, the text fields from the fetched one. No avatar, or
        // one of "blank" (any case) or "", shows the placeholder. A full URL is loaded as it
        // stands; any other value is appended to the uploads base.
        if ((this.user.getAvatar() == null) || (this.user.getAvatar().equalsIgnoreCase("blank")) || (this.user.getAvatar().equalsIgnoreCase(""))) {
            imgAvatar.setImageResource(R.drawable.profile_placeholder);
        } else {
            Glide.with(this).load(StringUtils.regexValidation("fullUrl", this.user.getAvatar()) ? this.user.getAvatar() : "https://api.app.example/uploads/" + this.user.getAvatar()).fitCenter().into(imgAvatar);
        }
        // The background follows a similar prefix rule, except that a value containing fbcdn.net
        // is loaded as it stands. For example, "cover.jpg" becomes the uploads base plus
        // "cover.jpg".
        if (this.user.isBackgroundEmpty()) {
            imgBackground.setBackgroundColor(getResources().getColor(R.color.window_background));
        } else {
            if ((this.user.getBackground().compareTo("") != 0) && (!this.user.getBackground().contains("fbcdn.net"))) {
                Glide.with(this).load("https://api.app.example/uploads/" + this.user.getBackground()).fitCenter().into(imgBackground);
            } else {
                Glide.with(this).load(this.user.getBackground()).fitCenter().into(imgBackground);
            }
        }

        // First and last name share one field. saveProfile puts the whole text into the first name
        // and clears the last name, so first "X" and last "Y" show as "X Y" and are saved back as
        // first name "X Y" with an empty last name.
        edtFullName.setText(user.getFirstName().concat(" ").concat(user.getLastName()));
        edtLocation.setText(user.getLocation());
        edtEmailPayPal.setText(user.getPaypalEmail());
        edtPassion.setText(user.getPassion());
        edtFavMovie.setText(user.getFaveMovie());
        edtFavBook.setText(user.getFaveBook());
        edtFavRestaurant.setText(user.getFaveRestaurant());
        edtFavArtist.setText(user.getFaveArtist());
        edtFavActor.setText(user.getFaveActor());

        // The stored proximity is parsed as an integer and mapped to its index in the proximity
        // array. An empty value leaves the spinner's current selection.
        if (user.getProximity().compareTo("") != 0) {
            spnProximity.setSelection(IntegerUtils.getIndexByValue(IntegerUtils.intToIntegerArray(getResources().getIntArray(R.array.proximity)), Integer.parseInt(user.getProximity())));
        }

    }

    public void saveProfile() {
        // Copies every form field into the user object before sending it. The full-name text goes
        // into the first name, and the last name is cleared to match.
        user.setFirstName(edtFullName.getText().toString());
        user.setLastName("");
        user.setLocation(edtLocation.getText().toString());
        user.setPaypalEmail(edtEmailPayPal.getText().toString());
        user.setProximity(spnProximity.getSelectedItem().toString());
        user.setPassion(edtPassion.getText().toString());
        user.setFaveMovie(edtFavMovie.getText().toString());
        user.setFaveBook(edtFavBook.getText().toString());
        user.setFaveRestaurant(edtFavRestaurant.getText().toString());
        user.setFaveArtist(edtFavArtist.getText().toString());
        user.setFaveActor(edtFavActor.getText().toString());

        // The callback ends the progress overlay in either case. A non-null user means success,
        // reported as RESULT_OK before finishing, while null keeps the screen open with an error
        // toast.
        SaveUserInfo saveUserInfo = new SaveUserInfo(new SaveUserInfo.OnUserInfoSaved() {
            @Override
            public void onUserInfoSaved(User user) {
                stopProgressBar();
                if (user != null) {
                    setResult(RESULT_OK);
                    UserProfileActivity.this.finish();
                }
                else {
                    Toast.makeText(UserProfileActivity.this, getString(R.string.error_saving_profile_message), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        saveUserInfo.execute(user);
    }

    /**
     * Each chosen image is scaled on the main thread and uploaded on its own thread. Results
     * arrive in onUploadCompleted, which saves once both pending flags are clear; an image that
     * cannot be scaled goes to onUploadFailed. With no new image, the profile is saved at once.
     */
    public void uploadImages() {
        startProgressBar();

        // Scaling happens here on the calling thread, inside the try, so a failure is reported
        // through onUploadFailed. Only the upload itself runs on the new thread.
        if (avatarUri != null) {
            try {
                final Bitmap bitmap = ImageUtils.scaleDown(this, avatarUri);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtils.upload(UserProfileActivity.this, bitmap, ImageAction.UploadAvatar);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                onUploadFailed(e.toString(), ImageAction.UploadAvatar);
            }
        }
        if (backgroundUri != null) {
            try {
                final Bitmap bitmap = ImageUtils.scaleDown(this, backgroundUri);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtils.upload(UserProfileActivity.this, bitmap, ImageAction.UploadProfileBackground);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                onUploadFailed(e.toString(), ImageAction.UploadProfileBackground);
            }
        }
        // No onUploadCompleted callback will arrive in this case, so the save cannot wait for one.
        if (avatarUri == null && backgroundUri == null) {
            saveProfile();
        }
    }

    public boolean validateForm() {

        // The PayPal email is optional. An empty field passes, and only non-empty text must match
        // the "email" pattern of StringUtils.regexValidation.
        if (edtEmailPayPal.getText().toString().length() > 0 && !StringUtils.regexValidation("email", edtEmailPayPal.getText().toString())) {
            edtEmailPayPal.setError(getString(R.string.email_format_error));
            Toast.makeText(this, getString(R.string.validation_error_message), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Clears the stored value, any image picked for it and the view. The change reaches the server
     * only with the next save.
     */
    public void removeImage(ImageType imgType) {
        if (imgType == ImageType.Background) {
            user.setBackground(EMPTY_IMAGE_TAG);
            backgroundUri = null;
            // Clearing the pending flag keeps onUploadCompleted from waiting on an upload that
            // will not happen.
            setUploadBackground = false;
            imgBackground.setImageResource(android.R.color.transparent);
        } else {
            user.setAvatar(EMPTY_IMAGE_TAG);
            avatarUri = null;
            setUploadAvatar = false;
            imgAvatar.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        }
    }

    /**
     * Shows the picked image at once and marks it for upload on the next save. Picking again
     * replaces the earlier Uri, and a null imgType changes nothing.
     */
    public void setImage(Uri path, ImageType imgType) {
        if (imgType == ImageType.Background) {
            Glide.with(this).load(path).fitCenter().into(imgBackground);
            backgroundUri = path;
            setUploadBackground = true;
        } else if (imgType == ImageType.Avatar) {
            Glide.with(this).load(path).fitCenter().into(imgAvatar);
            avatarUri = path;
            setUploadAvatar = true;
        }
    }

    public void startProgressBar() {
        // Each call adds a fresh 100 by 100 spinner centred in the overlay layout.
        // FLAG_NOT_TOUCHABLE stops the window from receiving touches until stopProgressBar clears
        // it.
        relativeLayoutProgressBar = findViewById(R.id.relative_layout_progressbar);
        relativeLayoutProgressBar.setVisibility(View.VISIBLE);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayoutProgressBar.addView(progressBar, params);
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void stopProgressBar() {
        relativeLayoutProgressBar = findViewById(R.id.relative_layout_progressbar);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        // Hiding the overlay layout also hides the spinners added to it, and clearing the flag
        // gives touch input back.
        relativeLayoutProgressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The single-argument callbacks of OnUploadCompleted do nothing here. This screen acts only on
     * the overloads that carry an ImageAction.
     */
    @Override
    public void onUploadCompleted(String url) {

    }

    @Override
    public void onUploadFailed(String error) {

    }

    @Override
    public void onUploadCompleted(String path, ImageAction imgAction) {
        // Stores the returned path on the user and clears that slot's flag. With both images
        // picked, the first completion finds the other flag still true and does nothing more, and
        // the second one triggers saveProfile.
        if (imgAction == ImageAction.UploadAvatar) {
            user.setAvatar(path);
            setUploadAvatar = false;
        }
        else if (imgAction == ImageAction.UploadProfileBackground) {
            user.setBackground(path);
            setUploadBackground = false;
        }

        if (!setUploadAvatar && !setUploadBackground) {
            saveProfile();
        }
    }


    @Override
    public void onUploadFailed(String errorMsg, ImageAction type) {
        // A failed upload ends the overlay and logs the error. The profile is not saved and the
        // picked Uris stay set, so a later Save uploads them again.
        stopProgressBar();
        Log.d("ERROR", errorMsg);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Puts back the avatar and background seen in onCreate, dropping any picks or removals
        // that were never saved.
        user.setAvatar(backupAvatar);
        user.setBackground(backupBackground);
        super.onBackPressed();
    }

    public class backgroundGetUserInfo extends AsyncTask<Void, Void, User> {

        @Override
        protected User doInBackground(Void... params) {
            return   fetchUserData(params);
        }

        @Override
        protected void onPostExecute(User user) {
            handleUserInfo(user);
        }


        /**
         * Asks the server for the profile of the current uid and copies the returned uid back onto
         * the activity's user. A null result is passed through to handleUserInfo.
         */
        protected User fetchUserData(Void... params) {
            UserResource resource = new UserResource();
            User user = resource.getUserData(UserProfileActivity.this.user.getUid(),"");
            if (user != null) {
                UserProfileActivity.this.user.setUid(user.getUid());
                return user;
            }
            else {
                return null;
            }
        }

        protected void handleUserInfo(User user) {
            // Without fetched data the save button is disabled, so a form that was never filled
            // from the server cannot be saved.
            if (user == null) {
                Toast.makeText(UserProfileActivity.this, getString(R.string.error_retrieve_info_message), Toast.LENGTH_SHORT)
                        .show();
                btnSave.setEnabled(false);
            }
            else{
                populateForm(user);
            }
        }
    }

}
