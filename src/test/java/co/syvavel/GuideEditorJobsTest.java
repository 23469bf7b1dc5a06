package co.syvavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Categories;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.resources.TourResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating and editing a guide, the creator dashboard and the CSR form (area D2).
 */
public class GuideEditorJobsTest extends ServerTest {

    @Test
    public void myGuidesAddButtonCreatesAGuideWithItsCoverAndReloadsTheList() throws Exception {
        MainContainerActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemProfile);
        waitFor(() -> main.findViewById(R.id.fab_add_tour) != null);
        main.findViewById(R.id.fab_add_tour).performClick();
        Intent createIntent = started(main, CreateTourActivity.class);
        CreateTourActivity create = Robolectric.buildActivity(CreateTourActivity.class, createIntent).setup().get();

        fill(create, "Harbour Lights Walk", "Harbours");
        ((EditText) create.findViewById(R.id.edtTourPrice)).setText("2.50");
        create.findViewById(R.id.btnAddTourImage).performClick();
        pickImage(create, started(create, CropImageActivity.class));
        create.findViewById(R.id.btnSaveTour).performClick();
        waitFor(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Tour saved = (Tour) shadowOf(create).getResultIntent().getSerializableExtra("TOUR_EDITED");
        Tour stored = new TourResource().getTour(saved.getId());
        assertEquals("Harbour Lights Walk", stored.getTitle());
        assertEquals("6", stored.getCategory());
        assertEquals("2.50", stored.getPrice());
        assertTrue(stored.getImageCover().endsWith(".jpg"));
        shadowOf(main).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        waitFor(() -> shownAtEnd(main.findViewById(R.id.frameMyGuides), "Harbour Lights Walk"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in through the launcher as the seeded guide, as LaunchTest does, and opens the main screen. */
    private static MainContainerActivity signIn() throws Exception {
        Land land = (Land) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean("AGREED", true)
                .putString("email", "guide@app.example").putString("password", "secret").commit();
        Intent launch = land.getPackageManager().getLaunchIntentForPackage(land.getPackageName());
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, launch).setup().get();
        loadScreen.findViewById(R.id.text_view_email_login).performClick();
        Intent next = started(loadScreen, MainContainerActivity.class);
        return Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
    }

    /** Waits for the next screen the activity starts, which must be of the given class. */
    private static Intent started(Activity activity, Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 400 && !met; i++) {
            idle();
            met = condition.call();
        }
        assertTrue(met);
    }

    /** Types the title and a description and picks the category by name once the server's list is in. */
    private static void fill(CreateTourActivity create, String title, String category) throws Exception {
        Spinner categories = create.findViewById(R.id.spinnerCategory);
        waitFor(() -> categories.getCount() > 1);
        ((EditText) create.findViewById(R.id.edtTourTitle)).setText(title);
        ((EditText) create.findViewById(R.id.edtTourDescription)).setText("Lamps along the water after dark.");
        for (int i = 0; i < categories.getCount(); i++) {
            if (((Categories.Category) categories.getItemAtPosition(i)).getName().equals(category)) {
                categories.setSelection(i);
            }
        }
    }

    /** The user picks a picture in the cropper, which hands it back uncropped. */
    private static void pickImage(Activity activity, Intent cropIntent) throws Exception {
        File file = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Scrolls the first list in the view to its last row, as the user does, and looks for the text there. */
    private static boolean shownAtEnd(View view, String text) throws Exception {
        RecyclerView list = first(view, RecyclerView.class);
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return false;
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        return findText(list, text) != null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
