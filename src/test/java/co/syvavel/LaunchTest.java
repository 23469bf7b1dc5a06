package co.syvavel;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.entities.Land;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.main.categories.CategoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ServerTest {

    @Test
    public void launcherSignsInAndShowsTheGuidesTab() throws Exception {
        Land land = (Land) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean("AGREED", true)
                .putString("email", "guide@app.example").putString("password", "secret").commit();
        Intent launch = land.getPackageManager().getLaunchIntentForPackage(land.getPackageName());
        assertEquals(LoadScreenActivity.class.getName(), launch.getComponent().getClassName());

        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, launch).setup().get();
        loadScreen.findViewById(R.id.text_view_email_login).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && (next = shadowOf(loadScreen).getNextStartedActivity()) == null; i++) {
            idle();
        }

        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", land.getCurrentUser().getUid());
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationMenu);
        assertEquals(R.id.itemGuides, tabs.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof CategoryFragment);
    }
}
