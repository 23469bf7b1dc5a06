/*
 * Offers two choices for a profile image of the type passed in its arguments: pick and crop a new
 * image, or delete the current one. onCreate reads the image type from the "IMAGE_TYPE" argument,
 * so the dialog must be created with that argument set. Picking starts the cropper with a request
 * code that marks background or avatar; onActivityResult then scales and saves the crop and hands
 * a URI to the hosting UserProfileActivity, which also handles deletion. Both paths cast the host
 * activity to UserProfileActivity.
 */
package co.syvavel.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import co.syvavel.R;
import co.syvavel.activities.UserProfileActivity;
import co.syvavel.utils.IOUtils;
import co.syvavel.utils.ImageUtils;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ChangeBackgroundMenuDialog extends DialogFragment {

    /**
     * Argument key for the image type; the argument bundle must carry an ImageType under it.
     */
    private static String IMAGE_TYPE_TAG = "IMAGE_TYPE";
    private UserProfileActivity.ImageType imageType;

    /**
     * These request codes tell onActivityResult which image the crop belongs to, so the two must
     * stay distinct.
     */
    private static int BACKGROUND_IMAGE_CODE = 500;
    private static int AVATAR_IMAGE_CODE = 600;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws if the dialog was created without an argument bundle.
        imageType = (UserProfileActivity.ImageType) getArguments().getSerializable(IMAGE_TYPE_TAG);

    }

    @Override
    public void onStart()
    {

        super.onStart();

        // center the dialog on the screen
        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Only the gravity changes; the other window attributes are written back as they were
        // read.
        window.setGravity(Gravity.CENTER);

        window.setAttributes(params);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_change_background, null);

        LinearLayout existingImageLayout = view.findViewById(R.id.linear_layout_existing);
        LinearLayout deleteImageLayout = view.findViewById(R.id.linear_layout_delete);

        existingImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imageType == UserProfileActivity.ImageType.Background) {

                    Intent intent = CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).getIntent(getActivity());
                    startActivityForResult(intent, BACKGROUND_IMAGE_CODE);

                } else {

                    // Avatar crops use an oval frame below Android P and a rectangle on P and
                    // later.
                    Intent intent = CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setCropShape(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? CropImageView.CropShape.RECTANGLE :  CropImageView.CropShape.OVAL).getIntent(getActivity());
                    startActivityForResult(intent, AVATAR_IMAGE_CODE);

                }

            }
        });

        deleteImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.delete_image_title))
                        .setIcon(R.drawable.ic_delete)
                        .setCancelable(false)
                        .setMessage(getString(R.string.delete_image_message))
                        .setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((UserProfileActivity)getActivity()).removeImage(imageType);
                                dialog.dismiss();
                                // Closes this menu dialog as well as the confirmation, after the
                                // activity has removed the image.
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();

            }
        });

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)  {
        try {

            // The result is read before resultCode is checked; any exception in this block is only
            // logged, and the dialog stays open.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                // The crop is scaled down and written to a new image file; only the background
                // path passes that file on, while the avatar gets the unscaled crop URI.
                Bitmap originalImage = ImageUtils.scaleDown(getActivity(), result.getUri());
                Uri scaledImagePath = IOUtils.createImageFile(getActivity(), originalImage);

                if (requestCode == BACKGROUND_IMAGE_CODE) {

                    ((UserProfileActivity)getActivity()).setImage(scaledImagePath, UserProfileActivity.ImageType.Background);

                } else if (requestCode == AVATAR_IMAGE_CODE) {

                    ((UserProfileActivity)getActivity()).setImage(result.getUri(), UserProfileActivity.ImageType.Avatar);

                }

                // Dismissed only on RESULT_OK, so a cancelled crop leaves the menu open.
                getDialog().dismiss();

            }
        } catch (Exception e)
        {
            Log.d("CROP_ERROR", "onActivityResult: " + e.getMessage());
        }

    }

}
