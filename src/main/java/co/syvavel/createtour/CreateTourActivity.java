/*
 * Form for one guide. onCreate picks edit mode when a Tour extra is present, or otherwise builds a
 * new guide, prefilled from a Book extra if one is given. It then fills the fields, the type
 * spinner, the image strip and, when editing, the location list. Save stays disabled until
 * backgroundGetCategories has filled the category spinner. Saving validates the form, confirms the
 * merchant account when the price is above zero, uploads the pending images one at a time, and
 * finally lets backgroundSaveTour create or update the guide and return it as the result.
 */
package co.syvavel.createtour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.activities.CreateLocationActivity;
import co.syvavel.activities.LocationDataDetailActivity;
import co.syvavel.adapters.CategorySpinnerAdapter;
import co.syvavel.adapters.ImagesRecyclerViewAdapter;
import co.syvavel.adapters.ListLocationRecyclerAdapter;
import co.syvavel.adapters.TourTypeAdapter;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Book;
import co.syvavel.entities.Categories;
import co.syvavel.entities.Category;
import co.syvavel.entities.ImageTourBackground;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.ImageAction;
import co.syvavel.enums.TourType;
import co.syvavel.fragments.ConfirmMerchantAccountFragment;
import co.syvavel.interfaces.OnLocationSelected;
import co.syvavel.interfaces.OnUploadCompleted;
import co.syvavel.interfaces.TourCarouselAction;
import co.syvavel.resources.CategoryResource;
import co.syvavel.resources.TourResource;
import co.syvavel.utils.Convert;
import co.syvavel.utils.ImageUtils;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a guide, claims a book as a Book guide (BOOK_TO_CREATE) or edits the owner's guide
 * (TOUR_TO_EDIT). New images are uploaded one after another before the tour is saved; the cover
 * image becomes image_cover and the first image image1. The categories are the server's. An edited
 * guide also lists its locations, which open or are added from here.
 */
public class CreateTourActivity extends BaseActivity implements TourCarouselAction, OnUploadCompleted,
        OnLocationSelected, ConfirmMerchantAccountFragment.OnPaymentAccountConfirmed {

    /**
     * Intent extra keys: TOUR_EDITED carries the saved guide back to the caller, and
     * LOCATION_TO_DISPLAY carries a location both to the detail screen and back from
     * CreateLocationActivity.
     */
    private static final String BOOK_TO_CREATE_TAG = "BOOK_TO_CREATE";
    private static final String TOUR_TO_EDIT_TAG = "TOUR_TO_EDIT";
    private static final String TOUR_EDITED = "TOUR_EDITED";
    private static final String TOUR_TAG = "TOUR";
    private static final String LOCATION_TO_DISPLAY_TAG = "LOCATION_TO_DISPLAY";
    /**
     * The stored cover's file name is appended to this base to show it.
     */
    private static final String UPLOADS_URL = "https://api.guide-app.example/uploads/";
    /**
     * A cover whose name contains this suffix is an e-book cover and is not listed as an editable
     * image.
     */
    private static final String EBOOK_EXTENSION = ".cover.medium.jpg";
    /**
     * Request codes that tell the cropper's result apart from the location screen's in
     * onActivityResult.
     */
    private static final int TOUR_IMAGE_CODE = 300;
    private static final int TOUR_LOCATION_CODE = 301;

    private EditText edtTitle;
    private EditText edtDescription;
    private EditText edtPrice;
    private CheckBox chkPublic;
    private Spinner spinnerTourType;
    private Spinner spinnerCategory;
    private Button btnSave;

    private TourTypeAdapter tourTypeAdapter;
    private CategorySpinnerAdapter categoryAdapter;
    private ImagesRecyclerViewAdapter imagesAdapter;
    private ListLocationRecyclerAdapter locationsAdapter;
    /**
     * Images in strip order: index 0 becomes image1, and the one flagged as cover becomes
     * image_cover. An entry with an empty file name has not been uploaded yet.
     */
    private List<ImageTourBackground> imageList = new ArrayList<>();
    /**
     * The image whose upload is running, so onUploadCompleted knows which entry receives the
     * returned file name; null when none is running.
     */
    private ImageTourBackground uploadingImage;

    private Tour tour;
    /**
     * Kept apart from tour until saveTour, so the spinner can change it freely; the category
     * adapter is built with it too.
     */
    private TourType tourType;
    /**
     * True when a TOUR_TO_EDIT extra was given; it decides between update and create.
     */
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tour);

        // Null when the extra is absent, which means a new guide.
        tour = (Tour) getIntent().getSerializableExtra(TOUR_TO_EDIT_TAG);
        editing = tour != null;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(editing ? "Edit guide" : "New guide");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtTitle = findViewById(R.id.edtTourTitle);
        edtDescription = findViewById(R.id.edtTourDescription);
        edtPrice = findViewById(R.id.edtTourPrice);
        chkPublic = findViewById(R.id.chkPublicTour);
        spinnerTourType = findViewById(R.id.spinnerTourType);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        btnSave = findViewById(R.id.btnSaveTour);

        if (!editing) {
            User user = ((Land) getApplication()).getCurrentUser();
            tour = new Tour();
            // A new guide belongs to the signed-in user and starts public.
            tour.setUid(user.getUid());
            tour.setPublicTour("1");
            Book book = (Book) getIntent().getSerializableExtra(BOOK_TO_CREATE_TAG);
            if (book != null) {
                // A claimed book becomes a Book guide bound to the book's e-text.
                tour.setType(String.valueOf(TourType.Book.ordinal()));
                tour.setTitle(book.getTitle());
                tour.setEtext(book.getEtext());
            }
        }
        // Read after the Book branch, so a claimed book already has the Book type here.
        tourType = tour.getType();

        edtTitle.setText(tour.getTitle());
        edtDescription.setText(tour.getDescription());
        edtPrice.setText(tour.getPrice());
        // New guides start public; edited guides show their stored flag.
        chkPublic.setChecked(!editing || tour.isPublic());

        setupTourType();
        setupImages();
        if (editing) {
            setupLocations();
        }
        // Saving waits for the category list.
        btnSave.setEnabled(false);
        // The request runs in the background, and its onPostExecute enables Save again.
        new backgroundGetCategories().execute();

        findViewById(R.id.btnAddTourImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cropper with guidelines shown; the cropped image comes back under
                // TOUR_IMAGE_CODE.
                Intent intent = CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).getIntent(CreateTourActivity.this);
                startActivityForResult(intent, TOUR_IMAGE_CODE);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    // Disabled to stop a second save while one runs; each failure path enables it
                    // again.
                    btnSave.setEnabled(false);
                    // Only a price above zero needs the account confirmation; a price of 0 goes
                    // straight to the uploads.
                    if (Convert.toDoubleN(edtPrice.getText().toString()) > 0) {
                        // A guide for sale pays its creator through PayPal: the account is confirmed first.
                        ConfirmMerchantAccountFragment confirm = new ConfirmMerchantAccountFragment();
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("user", ((Land) getApplication()).getCurrentUser());
                        confirm.setArguments(arguments);
                        // The tag "TOUR" is how onAccountConfirmed finds this dialog again.
                        confirm.show(getFragmentManager(), "TOUR");
                    } else {
                        uploadNextImage();
                    }
                }
            }
        });
    }

    /**
     * The type list has no Book entry, so a Book guide keeps its type and only picks a category.
     */
    private void setupTourType() {
        if (tourType == TourType.Book) {
            findViewById(R.id.txtTourTypeLabel).setVisibility(View.GONE);
            spinnerTourType.setVisibility(View.GONE);
            return;
        }
        tourTypeAdapter = new TourTypeAdapter(this, TourType.values());
        spinnerTourType.setAdapter(tourTypeAdapter);
        // Selects the entry equal to the current type; if none matches, the first entry stays
        // selected.
        for (int i = 0; i < tourTypeAdapter.getCount(); i++) {
            if (tourTypeAdapter.getItem(i) == tourType) {
                spinnerTourType.setSelection(i);
            }
        }
        spinnerTourType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the field changes here; tour receives the type in saveTour.
                tourType = (TourType) tourTypeAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupCategories(List<Categories.Category> categories) {
        categoryAdapter = new CategorySpinnerAdapter(this, categories, tourType);
        spinnerCategory.setAdapter(categoryAdapter);
        // getPosition gives a negative value when the stored category is not in the list, and the
        // prompt at entry 0 is selected instead.
        int position = categoryAdapter.getPosition(Integer.valueOf(tour.getCategory()));
        spinnerCategory.setSelection(position < 0 ? 0 : position);
    }

    private void setupLocations() {
        // Made visible only here, so only an edited guide shows its locations.
        findViewById(R.id.layoutTourLocations).setVisibility(View.VISIBLE);
        locationsAdapter = new ListLocationRecyclerAdapter(this, tour.getLocationData());
        RecyclerView recyclerView = findViewById(R.id.recyclerViewTourLocations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(locationsAdapter);
        findViewById(R.id.btnAddTourLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateTourActivity.this, CreateLocationActivity.class);
                // The guide is passed so the new location is made for it; the location comes back
                // under TOUR_LOCATION_CODE.
                intent.putExtra(TOUR_TAG, tour);
                startActivityForResult(intent, TOUR_LOCATION_CODE);
            }
        });
    }

    /**
     * The location screen reads the guide from the application, as when it is opened from the
     * guide's detail.
     */
    @Override
    public void onLocationSelected(LocationData locationData) {
        ((Land) getApplication()).setCurrentTour(tour);
        Intent intent = new Intent(this, LocationDataDetailActivity.class);
        intent.putExtra(LOCATION_TO_DISPLAY_TAG, locationData);
        intent.putExtra(TOUR_TAG, tour);
        startActivity(intent);
    }

    private void setupImages() {
        // An edited guide shows its stored cover; it is kept unless the owner deletes it.
        if (editing && tour.getImageCover().compareTo("") != 0 && !tour.getImageCover().contains(EBOOK_EXTENSION)) {
            // Already stored, so its file name is set and uploadNextImage skips it. A cover
            // skipped for containing EBOOK_EXTENSION is not in the list, so saveTour stores an
            // empty cover unless another image is chosen.
            ImageTourBackground cover = new ImageTourBackground();
            cover.setFileName(tour.getImageCover());
            cover.setFileUri(Uri.parse(UPLOADS_URL + tour.getImageCover()));
            cover.setCover(true);
            imageList.add(cover);
        }
        imagesAdapter = new ImagesRecyclerViewAdapter(this, imageList);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewTourImages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imagesAdapter);
    }

    private boolean validateForm() {
        // Every check runs even after one fails, so all bad fields show their errors at once.
        boolean valid = true;
        if (edtTitle.getText().toString().trim().isEmpty()) {
            edtTitle.setError(getString(R.string.label_field_required));
            valid = false;
        }
        if (edtDescription.getText().toString().trim().isEmpty()) {
            edtDescription.setError(getString(R.string.label_field_required));
            valid = false;
        }
        // Entry 0 of the category list is the "Select a Category" prompt.
        if (spinnerCategory.getSelectedItemId() <= 0) {
            categoryAdapter.setError(spinnerCategory.getSelectedView(), getString(R.string.label_field_required));
            valid = false;
        }
        String price = edtPrice.getText().toString().trim();
        // An empty price is allowed and saved as "0"; otherwise it must parse as a double, e.g.
        // "12.5" passes and "12,5" fails.
        if (!price.isEmpty()) {
            try {
                Double.valueOf(price);
            } catch (NumberFormatException e) {
                edtPrice.setError(getString(R.string.label_not_valid));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Uploads the first image that has no stored file name yet; when all are stored the tour is
     * saved. Each upload reports back through onUploadCompleted.
     */
    private void uploadNextImage() {
        // Reset so that, once every image is stored, no upload counts as running.
        uploadingImage = null;
        for (ImageTourBackground image : imageList) {
            if (image.getFileName().compareTo("") == 0) {
                uploadingImage = image;
                break;
            }
        }
        if (uploadingImage == null) {
            saveTour();
            return;
        }
        try {
            // Scaled on the main thread before the upload thread starts; an exception while
            // scaling is reported as a failed upload.
            final Bitmap bitmap = ImageUtils.scaleDown(this, uploadingImage.getUri());
            // The upload runs off the main thread and gets this activity as its OnUploadCompleted
            // listener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageUtils.upload(CreateTourActivity.this, bitmap, ImageAction.UploadTour);
                }
            }).start();
        } catch (Exception e) {
            onUploadFailed(e.getMessage(), ImageAction.UploadTour);
        }
    }

    private void saveTour() {
        tour.setTitle(edtTitle.getText().toString().trim());
        tour.setDescription(edtDescription.getText().toString().trim());
        // The type is stored by its ordinal as a string, e.g. the first TourType value gives "0".
        tour.setType(String.valueOf(tourType.ordinal()));
        Categories.Category category = (Categories.Category) spinnerCategory.getSelectedItem();
        tour.setCategory(String.valueOf(category.getId()));
        tour.setCategoryTitle(category.getName());
        String price = edtPrice.getText().toString().trim();
        tour.setPrice(price.isEmpty() ? "0" : price);
        tour.setPublicTour(chkPublic.isChecked() ? "1" : "0");
        // Both are cleared first, so a deleted cover or an emptied strip is saved as empty.
        tour.setImageCover("");
        tour.setImage1("");
        for (ImageTourBackground image : imageList) {
            // At most one image carries the flag, since new images, onSetCoverImage and
            // onDeleteImage all keep a single cover.
            if (image.isCover()) {
                tour.setImageCover(image.getFileName());
            }
        }
        if (!imageList.isEmpty()) {
            tour.setImage1(imageList.get(0).getFileName());
        }
        new backgroundSaveTour().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TOUR_IMAGE_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            ImageTourBackground image = new ImageTourBackground();
            image.setFileUri(result.getUri());
            // The first image is the cover until another one is chosen.
            image.setCover(imageList.isEmpty());
            imageList.add(image);
            imagesAdapter.notifyDataSetChanged();
        } else if (requestCode == TOUR_LOCATION_CODE && resultCode == RESULT_OK) {
            // The new location is added to the guide's list so it shows at once.
            tour.getLocationData().add((LocationData) data.getSerializableExtra(LOCATION_TO_DISPLAY_TAG));
            locationsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetCoverImage(ImageTourBackground image) {
        // Compared by reference, so exactly the given entry becomes the cover and all others lose
        // the flag.
        for (ImageTourBackground item : imageList) {
            item.setCover(item == image);
        }
        imagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteImage(int id) {
        // id is the position in imageList. Deleting the cover of [cover, B, C], for example, makes
        // B the cover.
        boolean wasCover = imageList.get(id).isCover();
        imageList.remove(id);
        if (wasCover && !imageList.isEmpty()) {
            imageList.get(0).setCover(true);
        }
        imagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadCompleted(String linkMobile) {
        // The one-argument callback is treated as a guide image upload.
        onUploadCompleted(linkMobile, ImageAction.UploadTour);
    }

    @Override
    public void onUploadCompleted(String linkMobile, ImageAction imageAction) {
        // Ignored when no upload is running or the action is another one, so a stray callback
        // cannot rename an image.
        if (imageAction == ImageAction.UploadTour && uploadingImage != null) {
            uploadingImage.setFileName(linkMobile);
            // Chains on to the next pending image; when none is left, uploadNextImage saves the
            // guide.
            uploadNextImage();
        }
    }

    @Override
    public void onUploadFailed(String error) {
        onUploadFailed(error, ImageAction.UploadTour);
    }

    @Override
    public void onUploadFailed(String error, ImageAction imageAction) {
        // Stops the chain. Images already uploaded keep their file names, so the next save uploads
        // only the rest.
        btnSave.setEnabled(true);
        Toast.makeText(this, getString(R.string.image_upload_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAccountConfirmed() {
        ((ConfirmMerchantAccountFragment) getFragmentManager().findFragmentByTag("TOUR")).dismiss();
        // After confirmation, the same path as a free guide.
        uploadNextImage();
    }

    @Override
    public void onAccountRejected() {
        // No upload has started yet, so only Save needs to be enabled again.
        btnSave.setEnabled(true);
        Toast.makeText(this, "The PayPal account could not be saved", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The server's categories, each followed by its subcategories, after the "Select a Category"
     * prompt. A failed request leaves only the prompt.
     */
    private class backgroundGetCategories extends AsyncTask<Void, Void, List<Categories.Category>> {
        @Override
        protected List<Categories.Category> doInBackground(Void... params) {
            CategoryResource categoryResource = new CategoryResource();
            List<Categories.Category> categories = new ArrayList<>();
            // The prompt has id 0, which validateForm rejects as no choice.
            categories.add(new Categories.Category(0, "Select a Category", null));
            // The first argument is the parent id, as with the children below; "0" lists the
            // top-level categories. Parent A with child B, for example, gives [prompt, A, B].
            List<Category> parents = categoryResource.getCategoryList("0", "0");
            for (Category parent : parents == null ? new ArrayList<Category>() : parents) {
                categories.add(new Categories.Category(parent.getId(), parent.getTitle(), tourType));
                // One request per parent, so n parents make n + 1 requests in all.
                List<Category> children = categoryResource.getCategoryList(String.valueOf(parent.getId()), "0");
                for (Category child : children == null ? new ArrayList<Category>() : children) {
                    categories.add(new Categories.Category(child.getId(), child.getTitle(), tourType));
                }
            }
            return categories;
        }

        @Override
        protected void onPostExecute(List<Categories.Category> categories) {
            // Runs on the main thread once the whole list is built.
            setupCategories(categories);
            btnSave.setEnabled(true);
        }
    }

    /**
     * Creates or updates the tour. On success the saved tour goes back as TOUR_EDITED with
     * RESULT_OK.
     */
    private class backgroundSaveTour extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            TourResource tourResource = new TourResource();
            // editing decides whether the stored guide is updated or a new one is created.
            return editing ? tourResource.updateTour(tour) : tourResource.createTour(tour);
        }

        @Override
        protected void onPostExecute(String result) {
            btnSave.setEnabled(true);
            // The reply is a plain string: "DUPLICATE TITLE", an error text, or the numeric guide
            // id on success.
            if (result.compareTo("DUPLICATE TITLE") == 0) {
                edtTitle.setError("A guide with this title already exists");
            } else if (result.compareTo("") == 0 || !result.matches("\\d+")) {
                Toast.makeText(CreateTourActivity.this, "The guide could not be saved. " + result, Toast.LENGTH_LONG).show();
            } else {
                // The returned id is stored, so the caller receives the guide with its id, whether
                // new or kept.
                tour.setId(result);
                Toast.makeText(CreateTourActivity.this, "Guide saved", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra(TOUR_EDITED, tour);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
