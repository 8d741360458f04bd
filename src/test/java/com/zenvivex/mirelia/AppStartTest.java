/*
 * Starts MireliaApplication and MainActivity through AppRun.startMain, then checks the bottom
 * navigation and the screen container. The online test expects the noteworthy tab with the
 * backend's collections. It then taps each tab by its id name and checks both the selected item
 * and a text in the container. The offline test stops the backend and removes the internet
 * capability before starting, then expects the My books tab.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvivex.mirelia.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The start: MireliaApplication and MainActivity as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnNoteworthyWithTheBackendsCollectionsAndBooks_andEachTabOpensItsScreen() throws Exception {
        MainActivity activity = AppRun.startMain(new Intent());
        View screen = activity.getWindow().getDecorView();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // With the backend up, the start tab is noteworthy.
        assertEquals(R.id.nav_noteworthy, nav.getSelectedItemId());
        assertNotNull(AppRun.find(screen, "recent_collections"));
        assertTrue(AppRun.shows(screen, "Start Small"));                 // the newest collection
        assertTrue(AppRun.shows(screen, "Stars of the Outer Ring"));     // the editors' choice "now" shelf

        // Each pair is a bottom-navigation id name and a text that tab's screen must show. The
        // final return to noteworthy checks that the first screen shows its collection again.
        String[][] tabs = {{"nav_catalog", "Fiction"}, {"nav_my_books", "Вам может понравиться"},
                {"nav_profile", "Бесплатный доступ с рекламой"}, {"nav_noteworthy", "Start Small"}};
        for (String[] tab : tabs) {
            assertTrue(tab[0], AppRun.tap(activity, tab[0]));
            // getIdentifier turns the id name back into the resource id so it can be compared with
            // the selected item. tab[0] in the message names the failing tab.
            assertEquals(tab[0], activity.getResources().getIdentifier(tab[0], "id", activity.getPackageName()),
                    nav.getSelectedItemId());
            // The search is limited to the container so that a bottom-navigation label cannot
            // satisfy it.
            assertTrue(tab[0] + " shows " + tab[1], AppRun.shows(activity.findViewById(R.id.container), tab[1]));
        }
    }

    @Test
    public void startedOfflineItOpensMyBooks() throws Exception {
        // No backend and no internet capability: the network is down.
        HostApplication.backend.stop();
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // A capabilities object with nothing added leaves the active network without an internet
        // capability.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        MainActivity activity = AppRun.startMain(new Intent());
        assertEquals(R.id.nav_my_books, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // This view id is looked up only inside the container, so it must come from the My books
        // screen.
        assertNotNull(AppRun.find(activity.findViewById(R.id.container), "segment_button_audiobooks"));
    }
}
