/*
 * Lets the user add and list media entries of one type for a single location. onCreate reads the
 * tour, location and media type from the launching intent, shapes the form for that type,
 * subscribes to three view-model streams and only then asks the view model to load the location's
 * media. Saving sends the description plus, by type, a validated URL or the uploaded PDF address
 * to the view model. The save and delete results reload the list and show a dialog. Each loaded
 * list is filtered by the current type and shown through a freshly built adapter.
 */
package co.syvavel.media;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.adapters.MediaRecyclerViewAdapter;
import co.syvavel.asynctasks.CreateLocation;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Tour;
import co.syvavel.enums.ImageAction;
import co.syvavel.enums.MediaType;
import co.syvavel.interfaces.OnMediaSelected;
import co.syvavel.interfaces.OnUploadCompleted;
import co.syvavel.location.LocationViewModel;
import co.syvavel.utils.FileUtils;
import co.syvavel.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list adapter's delete callback through OnMediaSelected and receives upload results
 * through OnUploadCompleted; of these callbacks, only the one-argument success callback changes
 * state, by storing the PDF address a File save needs.
 */
public class MediaActivity extends AppCompatActivity implements OnMediaSelected, OnUploadCompleted {

    /**
     * Passed to startActivityForResult by the PDF picker and matched in onActivityResult to
     * recognise that picker's answer.
     */
    public static int PICK_FILE_REQUEST_CODE = 600;

    /**
     * Intent extra keys; a launching caller must put its Serializable values under these exact
     * keys for onCreate to find them.
     */
    private static final String TOUR_TAG = "TOUR";
    private static final String DATA_LOCATION = "DATA_LOCATION";
    private static final String MEDIA_TYPE = "MEDIA_TYPE";

    /**
     * Taken from the MEDIA_TYPE extra and left unset when that extra is absent; it drives the form
     * layout, the save branch and the list filter.
     */
    private MediaType mediaType;
    private Tour tour;
    /**
     * Its id keys every load, save and reload call; an empty LocationData is used when the extra
     * is missing.
     */
    private LocationData locationData;

    private MediaRecyclerViewAdapter mediaAdapter;
    /**
     * Holds only the entries that passed the filter for the current type, replaced as a whole on
     * each load.
     */
    private List<MediaLink> mediaLinkList;

    private CreateLocation.OnCreateLocation onCreateLocationListener;


    /**
     * Address reported by onUploadCompleted(String); while it is empty a File save does nothing,
     * and it is reset after each successful save so the next PDF needs a new upload.
     */
    private String pdfFileName ="";

    //View Model
    private LocationViewModel viewModel;

    //Interfaz
    @BindView(R.id.txtTitleMedia)
    TextView txtTitleMedia;
    @BindView(R.id.txtUrl)
    TextView txtUrlTitle;
    @BindView(R.id.edit_text_video_url)
    EditText textUrlContain;
    @BindView(R.id.edit_text_description)
    EditText textDescription;
    @BindView(R.id.uploadFile)
    LinearLayout uploadFile;

    @BindView(R.id.recyclerMediaContent)
    RecyclerView recyclerMediaContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ButterKnife.bind(this);

        // Scoped to this activity, so the same view model and its LiveData are returned after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(LocationViewModel.class);
        if(getIntent()!=null) {
            if(getIntent().getSerializableExtra(TOUR_TAG)!=null){
                tour = (Tour) getIntent().getSerializableExtra(TOUR_TAG);
            }else{
                // The fallback objects keep the later getId calls and the save branches from
                // dereferencing null when an extra is missing.
                tour = new Tour();
            }

            if(getIntent().getSerializableExtra(DATA_LOCATION)!=null){
                locationData = (LocationData) getIntent().getSerializableExtra(DATA_LOCATION);
            }else{
                locationData = new LocationData();
            }

            if(getIntent().getSerializableExtra(MEDIA_TYPE)!=null){
                mediaType = (MediaType) getIntent().getSerializableExtra(MEDIA_TYPE);
            }
        }
        // Order matters: the form setup needs mediaType, and the observers are registered before
        // the load request so its result reaches filterMedia.
        setupViewMedia();
        setupObserver();
        viewModel.setMediaLinks(locationData.getId()); //Llamada a listado de media
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The try only covers starting the thread. A file that can't be read is reported from
        // run().
        try {
            // Cancelled picks and results for other request codes are ignored.
            if (resultCode == RESULT_OK && requestCode == PICK_FILE_REQUEST_CODE) {
                // Path lookup and upload run off the UI thread; the error toast is posted back
                // with runOnUiThread because a Toast must be shown from the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null path means the picked URI could not be mapped to a file, which is
                        // reported with the PDF error message instead of uploading.
                        String path = FileUtils.getPath(getContext(),data.getData());
                        if (path == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), getResources().getString(R.string.error_message_pdf), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // The upload result is kept only if onUploadCompleted(String) is later
                            // called with the file address.
                            FileUtils.uploadPdfFile(getContext(),new File(path));
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            Log.e("Error", e.getMessage());
        }

    }


    @OnClick(R.id.fl_button_media_back)
    public void onClickBackMedia(){
        finish();
    }

    @OnClick(R.id.button_save_media)
    public void onClickSaveMedia(){
        // A description is required for every type; it is trimmed first, so text made only of
        // spaces counts as empty.
        if(!textDescription.getText().toString().trim().isEmpty()) {
            switch (mediaType) {
                // Text entries are saved with an empty URL, which is exactly what the Text filter
                // keeps.
                case Text:
                    viewModel.setParamSaveMedia(locationData.getId(), "", "",
                            textDescription.getText().toString().trim());
                    break;
                // The Image type saves nothing.
                case Image:
                    break;
                // Video and Link send the same parameters; which list an entry later shows in
                // depends only on how filterMedia classifies its URL.
                case Video:
                    if (validateUrl()) {
                        viewModel.setParamSaveMedia(locationData.getId(), textUrlContain.getText().toString().trim(), "",
                                textDescription.getText().toString().trim());
                    }
                    break;
                case Link:
                    if (validateUrl()) {
                        viewModel.setParamSaveMedia(locationData.getId(), textUrlContain.getText().toString().trim(),
                                "",textDescription.getText().toString().trim());
                    }
                    break;
                // Saves the uploaded PDF address as the URL; until an upload has reported its
                // address the button silently does nothing.
                case File:
                    if(!pdfFileName.isEmpty()){
                        viewModel.setParamSaveMedia(locationData.getId(), pdfFileName, "",
                                textDescription.getText().toString().trim());
                    }
                    break;
            }
        }else{
            Toast.makeText(this,getString(R.string.message_description_media_required), Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.imageview_pdf)
    public void onClickImagePdf(){
        startUploadFile();
    }

    @OnClick(R.id.text_imageview_pdf)
    public void onClickTextImagePdf(){
        startUploadFile();
    }

    /**
     * ACTION_GET_CONTENT with the PDF MIME type and CATEGORY_OPENABLE limits the choice to PDFs
     * that can be opened as a stream, shown in a titled chooser.
     */
    private void startUploadFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_open_file_media)), PICK_FILE_REQUEST_CODE);
    }

    /**
     * Returns true when the trimmed URL matches the StringUtils "url" rule; otherwise it shows a
     * dialog that must be closed with its button and returns false, so the caller skips the save.
     */
    private boolean validateUrl(){
        boolean status = false;
        if(StringUtils.regexValidation("url", textUrlContain.getText().toString().trim())){
            status = true;
        }else{
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.fail_url_media))
                    .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        return status;
    }

    private void setupObserver(){
        // Every new list from the view model causes a full refilter and adapter rebuild.
        viewModel.mediaLinks.observe(this, new Observer<List<MediaLink>>() {
            @Override
            public void onChanged(@Nullable List<MediaLink> mediaLinks) {
                filterMedia(mediaLinks);
            }
        });

        // A true result clears the form and the stored PDF address, reloads the list and confirms
        // with a dialog; a false result changes nothing.
        viewModel.saveMedia.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if(aBoolean){
                    textDescription.setText("");
                    textUrlContain.setText("");
                    pdfFileName = "";
                    viewModel.setMediaLinks(locationData.getId());
                    new AlertDialog.Builder(MediaActivity.this)
                            .setCancelable(false)
                            .setMessage(getString(R.string.success_create_media))
                            .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        // A confirmed delete reloads the list and shows the success dialog.
        viewModel.delete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if(!aBoolean) {
                    return;
                }
                viewModel.setMediaLinks(locationData.getId());
                new AlertDialog.Builder(MediaActivity.this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.success_delete_media))
                        .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        });
    }

    /**
     * Picks entries by URL alone: an empty URL belongs to Text, a URL passing the "url" rule goes
     * to Video when isVideoLink accepts it and to Link otherwise, and File takes any non-empty URL
     * that isPdfLink accepts. A PDF address that passes the "url" rule and is not a video link
     * therefore appears under both Link and File.
     */
    private void filterMedia(List<MediaLink> medias){
        List<MediaLink> filterLinks = new ArrayList<>();
        for(MediaLink media: medias){
            switch (mediaType) {
                case Text:
                    if(media.getUrl().isEmpty()){
                        filterLinks.add(media);
                    }

                    break;
                // Nothing is collected for Image, so its list is always empty.
                case Image:
                    break;
                case Video:
                    if(!media.getUrl().isEmpty() &&
                            StringUtils.regexValidation("url", media.getUrl()) &&
                            StringUtils.isVideoLink(media.getUrl())){
                        filterLinks.add(media);
                    }
                    break;
                case Link:
                    if(!media.getUrl().isEmpty() &&
                            StringUtils.regexValidation("url", media.getUrl()) &&
                            !StringUtils.isVideoLink(media.getUrl())){
                        filterLinks.add(media);
                    }
                    break;
                case File:
                    if(!media.getUrl().isEmpty()&&
                            StringUtils.isPdfLink(media.getUrl())){
                        filterLinks.add(media);
                    }
                    break;
                // Any other type is filtered the same way as Text.
                default:
                    if(media.getUrl().isEmpty()){
                        filterLinks.add(media);
                    }
                    break;
            }
        }
        // The filtered list replaces the previous one before the adapter is rebuilt from it.
        mediaLinkList = filterLinks;
        chargeMedia();
    }

    /**
     * The hint is cleared first because only Link sets one. Text, File and the default hide the
     * URL label and field, and only File shows the upload panel.
     */
    private void setupViewMedia(){
        textUrlContain.setHint("");
        switch (mediaType) {
            case Text:
                txtTitleMedia.setText(getString(R.string.text_add_text));
                txtUrlTitle.setVisibility(View.GONE);
                textUrlContain.setVisibility(View.GONE);
                break;
            case Image:
                break;
            case Video:
                txtTitleMedia.setText(getString(R.string.text_add_video));
                txtUrlTitle.setText(getString(R.string.media_video_description));
                break;
            case Link:
                txtTitleMedia.setText(getString(R.string.text_add_link));
                txtUrlTitle.setText(getString(R.string.media_link_description));
                textUrlContain.setHint(getString(R.string.media_link_hint));
                break;
            case File:
                txtTitleMedia.setText(getString(R.string.text_add_pdf));
                uploadFile.setVisibility(View.VISIBLE);
                txtUrlTitle.setVisibility(View.GONE);
                textUrlContain.setVisibility(View.GONE);
                break;
            default:
                txtTitleMedia.setText(getString(R.string.text_add_text));
                txtUrlTitle.setVisibility(View.GONE);
                textUrlContain.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Builds a new adapter on every call instead of updating the existing one, and reapplies the
     * layout manager each time.
     */
    private void chargeMedia(){
        mediaAdapter = new MediaRecyclerViewAdapter(this, mediaLinkList);
        recyclerMediaContent.setHasFixedSize(true);
        recyclerMediaContent.setLayoutManager(new LinearLayoutManager(this));
        recyclerMediaContent.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Only sends the delete request; the delete observer reloads the list and confirms once the
     * view model reports success.
     */
    @Override
    public void onMediaDelete(MediaLink mediaLink) {
        viewModel.deleteMediaLink(mediaLink.getId());
    }

    /**
     * Successful image uploads are ignored here.
     */
    @Override
    public void onUploadCompleted(String fileLink, ImageAction imageAction) {
    }

    /**
     * Any failed image upload is reported with a long toast; the message argument is not shown.
     */
    @Override
    public void onUploadFailed(String message, ImageAction imageAction) {
        Toast.makeText(this, getString(R.string.image_upload_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the uploaded PDF address used by the next File save.
     */
    @Override
    public void onUploadCompleted(String url) {
        pdfFileName = url;
    }

    /**
     * A failed PDF upload is ignored, so pdfFileName keeps its previous value.
     */
    @Override
    public void onUploadFailed(String message) {
    }

    /**
     * Used inside the anonymous Runnables, where this would refer to the Runnable instead of the
     * activity.
     */
    private Context getContext(){
        return this;
    }
}
