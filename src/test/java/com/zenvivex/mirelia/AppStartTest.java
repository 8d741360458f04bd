package com.zenvivex.mirelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.zenvivex.mirelia.ui.MainActivity;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The start (issue 13): MireliaApplication and MainActivity as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void startsOnNoteworthyWithTheBackendsCollectionsAndBooks_andEachTabOpensItsScreen() throws Exception {
        backend = AppRun.startBackend(Paths.get("stubs/backend/catalog.json"));
        MainActivity activity = AppRun.startMain(new Intent());
        View screen = activity.getWindow().getDecorView();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.nav_noteworthy, nav.getSelectedItemId());
        assertNotNull(AppRun.find(screen, "recent_collections"));
        assertTrue(AppRun.shows(screen, "Start Small"));                 // the newest collection
        assertTrue(AppRun.shows(screen, "Stars of the Outer Ring"));     // the editors' choice "now" shelf

        String[][] tabs = {{"nav_catalog", "Fiction"}, {"nav_my_books", "Вам может понравиться"},
                {"nav_profile", "Бесплатный доступ с рекламой"}, {"nav_noteworthy", "Start Small"}};
        for (String[] tab : tabs) {
            assertTrue(tab[0], AppRun.tap(activity, tab[0]));
            assertEquals(tab[0], activity.getResources().getIdentifier(tab[0], "id", activity.getPackageName()),
                    nav.getSelectedItemId());
            assertTrue(tab[0] + " shows " + tab[1], AppRun.shows(activity.findViewById(R.id.container), tab[1]));
        }
    }

    @Test
    public void startedOfflineItOpensMyBooks() throws Exception {
        // No backend and no internet capability: the network is down.
        HostApplication.backend.stop();
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenvivex.mirelia.com.squareup.picasso");
        MainActivity activity = AppRun.startMain(new Intent());
        assertEquals(R.id.nav_my_books, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertNotNull(AppRun.find(activity.findViewById(R.id.container), "segment_button_audiobooks"));
    }
}
