/*
 * Checks, against the server the ServerTest base reaches, that the app's launcher entry is the
 * load screen, and that signing in as the guide with uid 1 lands on the main screen. That screen
 * must have the guides tab selected and the category list in its main container.
 */
package co.syvavel;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.entities.Land;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.main.categories.CategoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends ServerTest {

    @Test
    public void launcherSignsInAndShowsTheGuidesTab() throws Exception {
        Land land = (Land) RuntimeEnvironment.getApplication();
        Intent launch = land.getPackageManager().getLaunchIntentForPackage(land.getPackageName());
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so this fails if
        // any other activity takes the launcher entry.
        assertEquals(LoadScreenActivity.class.getName(), launch.getComponent().getClassName());

        MainContainerActivity main = signInAsGuide();
        assertEquals("1", land.getCurrentUser().getUid());
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationMenu);
        assertEquals(R.id.itemGuides, tabs.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof CategoryFragment);
    }
}
