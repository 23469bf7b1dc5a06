// Stand-in for the Android device that starts the app: Robolectric hosts it. Not part of the test suite;
// run with `mvn -B test -Dtest=Start` (see README).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server and the manifest's launcher activity, then does what a person
 * would: accepts the terms, signs in with e-mail as the seeded guide and reaches the main tabs.
 * Each screen's visible texts are printed and its picture is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private int screens;

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launch);

        CheckBox terms = find(activity, "check_box_terms_conditions");
        if (terms != null && terms.isShown()) {
            terms.setChecked(true);
            click(activity, "button_agree");
            activity = launch(launch);
        }
        click(activity, "text_view_email_login");
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An implicit intent, which has no component, is only printed and dropped here, while
            // a device would resolve it and could open another app.
            if (next.getComponent() == null) {
                System.out.println("== leaves the app: " + next);
                continue;
            }
            activity = launch(next);
            EditText email = find(activity, "edit_text_email");
            if (email != null && find(activity, "button_login") != null) {
                email.setText("guide@app.example");
                this.<EditText>find(activity, "edit_text_password").setText("secret");
                click(activity, "button_login");
            }
        }
        System.out.println("== " + screens + " screens, last: " + activity.getClass().getName());
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        return activity;
    }

    private void click(Activity activity, String id) {
        View view = find(activity, id);
        if (view != null && view.isShown()) {
            view.performClick();
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Activity activity, String id) {
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        return res == 0 ? null : (T) activity.getWindow().getDecorView().findViewById(res);
    }

    /** Lets background work and the main looper run, as a person waits for the screen. */
    private void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void show(Activity activity) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getSimpleName() + texts);
        // Lays the window out at a fixed 480 by 800 pixels, whatever display Robolectric
        // configures, whereas a device lays the decor view out at its own screen size, so every
        // saved picture has this one size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screens + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
