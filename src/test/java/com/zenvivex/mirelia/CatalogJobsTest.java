/*
 * Drives the real MainActivity through the catalog, the Noteworthy home and the collections,
 * against the sample catalog or a larger one built by bigCatalog on the test backend. Every step
 * goes through the screen: AppRun.tap and AppRun.shows search a view tree for a view id or a
 * visible text, and AppRun.settle lets pending loading and layout run before the next check. Lists
 * are scrolled before findViewByPosition is used, because a RecyclerView only holds views for rows
 * it has laid out. The local helpers pick the container, the visible pager page, or assert that a
 * tap found its target.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivex.mirelia.ui.MainActivity;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The catalog, the Noteworthy home, the collections. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {
    @Test
    public void catalogTabToProductTypeToGenreToSubgenreOrBooksToBookDetails() throws Exception {
        // The first test uses the sample catalog without starting a larger one, so the titles
        // below come from that data set.
        MainActivity activity = AppRun.startMain(new Intent());
        AppRun.tap(activity, "nav_catalog");
        AppRun.tap(activity, "Электронные книги");
        View ebooks = currentPage(activity);
        // Checked on the e-books page: a genre with no book of the chosen type is not shown as a
        // choice there.
        assertFalse(AppRun.shows(ebooks, "History"));                     // no e-book in History
        tapIn(ebooks, "Fiction");
        tapIn(container(activity), "Mystery");                             // a subgenre
        assertEquals("Mystery", activity.getSupportActionBar().getTitle());
        tapIn(container(activity), "The Harbour Light");                   // the e-book 1002
        assertEquals("The Harbour Light", activity.getSupportActionBar().getTitle());
        assertTrue(AppRun.shows(container(activity), "Sample Press"));     // the book's details

        AppRun.tap(activity, "nav_catalog");
        AppRun.tap(activity, "Аудиокниги");
        // History has no subgenres, so a single tap leads straight to its audiobooks without a
        // subgenre step.
        tapIn(currentPage(activity), "History");                           // no subgenres: its books
        assertTrue(AppRun.shows(container(activity), "Salt Roads"));
    }

    @Test
    public void noteworthyShowsCollectionsAndShelves_loadsRecommendationsEndlessly_andRefreshes() throws Exception {
        AppRun.startBackend(bigCatalog());
        MainActivity activity = AppRun.startMain(new Intent());
        assertTrue(AppRun.shows(container(activity), "Older 40"));      // the newest collection
        assertTrue(AppRun.shows(container(activity), "Сейчас слушают"));
        RecyclerView list = activity.findViewById(R.id.noteworthy_recycle_view);
        int firstPage = list.getAdapter().getItemCount();                  // 20 books, the headers, the loading row
        // Each pass scrolls to the current last row, the loading row while more pages remain, so
        // the list can ask for the next page. The settle lets that page arrive before the next
        // scroll.
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppRun.settle();
        }
        // Worked count: six added book rows and one removed loading row give firstPage + 5.
        assertEquals(firstPage + 6 - 1, list.getAdapter().getItemCount()); // 6 more books, no loading row
        assertTrue(AppRun.shows(list, "Extra"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        AppRun.settle();
        // After a refresh the list holds only a first page again, so the appended pages are
        // dropped instead of kept under it.
        assertEquals(firstPage, list.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void collectionsListAndACollectionsBooks() throws Exception {
        AppRun.startBackend(bigCatalog());
        MainActivity activity = AppRun.startMain(new Intent());
        RecyclerView row = activity.findViewById(R.id.recent_collections);
        int last = row.getAdapter().getItemCount() - 1;                    // 20 shown, then "more" for 23
        row.scrollToPosition(last);
        AppRun.settle();
        // This lookup works only because the scroll and settle above laid the last item out; an
        // item that is off screen gives null.
        View more = row.getLayoutManager().findViewByPosition(last);
        assertTrue(AppRun.shows(more, "23"));
        AppRun.find(more, "collection_name").performClick();
        AppRun.settle();
        assertTrue(AppRun.shows(container(activity), "An older one."));
        // The collections list shows the name in capitals, while the action bar title below keeps
        // the catalog's own spelling.
        tapIn(container(activity), "OLDER 40");
        assertEquals("Older 40", activity.getSupportActionBar().getTitle());
        assertTrue(AppRun.shows(container(activity), "An older one."));
        assertTrue(AppRun.shows(container(activity), "Quiet Mornings"));
    }

    @Test
    public void aCollectionWithoutNameOrDescriptionShowsEveryCoverAndBook() throws Exception {
        // The 21 added collections have only an id and three book ids, so every view they feed
        // must cope with no name and no description.
        AppRun.startBackend(AppRun.catalog(catalog -> {
            for (int i = 1; i <= 21; i++) {                                 // enough for the "more" item
                JsonObject collection = new JsonObject();
                collection.addProperty("id", 20 + i);
                collection.add("books", JsonParser.parseString("[1001, 1003, 1006]"));
                catalog.getAsJsonArray("collections").add(collection);
            }
        }));
        MainActivity activity = AppRun.startMain(new Intent());
        RecyclerView row = activity.findViewById(R.id.recent_collections);
        int last = row.getAdapter().getItemCount() - 1;
        row.scrollToPosition(last);
        AppRun.settle();
        AppRun.find(row.getLayoutManager().findViewByPosition(last), "collection_name").performClick();
        AppRun.settle();
        RecyclerView list = container(activity).findViewById(R.id.recycle_view);
        // The first collection on the opened list is one of the nameless ones, so this row is
        // drawn from its covers alone.
        View nameless = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(AppRun.find(nameless, "image_2"));                     // the third book's cover
        nameless.performClick();
        AppRun.settle();
        // The list is looked up again because the click replaced the container's content with the
        // collection's own screen.
        list = container(activity).findViewById(R.id.recycle_view);
        assertTrue(AppRun.shows(list.getLayoutManager().findViewByPosition(0), "The Harbour Light"));
        // Position 2 is the collection's third book; scrolling first makes sure its row exists
        // before it is read.
        list.scrollToPosition(2);
        AppRun.settle();
        assertTrue(AppRun.shows(list.getLayoutManager().findViewByPosition(2), "Salt Roads"));
    }

    /** Each tap of the switcher turns a genre's subgenres from list to plates and back. */
    @Test
    public void listPlateSwitcherSwitchesOnEachTap() throws Exception {
        MainActivity activity = AppRun.startMain(new Intent());
        AppRun.tap(activity, "nav_catalog");
        tapIn(currentPage(activity), "Fiction");
        // The switcher is searched in the whole decor view rather than the container, so a toolbar
        // item is found too.
        tapIn(activity.getWindow().getDecorView(), "list_plate_switcher");
        assertTrue(AppRun.shows(container(activity), "Все книги"));        // the plates
        tapIn(activity.getWindow().getDecorView(), "list_plate_switcher");
        assertFalse(AppRun.shows(container(activity), "Все книги"));       // the list again
    }

    /** The plates show the subgenres' books of the chosen type. */
    @Test
    public void platesShowTheSubgenresBooksOfTheType() throws Exception {
        MainActivity activity = AppRun.startMain(new Intent());
        AppRun.tap(activity, "nav_catalog");
        AppRun.tap(activity, "Электронные книги");
        tapIn(currentPage(activity), "Fiction");
        tapIn(activity.getWindow().getDecorView(), "list_plate_switcher");
        View plates = container(activity);
        assertTrue(AppRun.shows(plates, "The Harbour Light"));            // Mystery's e-book
        assertTrue(AppRun.shows(plates, "Stars of the Outer Ring"));      // Science Fiction's
        assertFalse(AppRun.shows(plates, "Fog over Marrow Bay"));         // an audiobook
    }

    /** The sample catalog with 21 more audiobooks (the least popular) and 20 more (older) collections. */
    private static Path bigCatalog() throws Exception {
        return AppRun.catalog(catalog -> {
            JsonArray books = catalog.getAsJsonArray("books");
            // The last book of the sample serves as a template. deepCopy keeps its other fields,
            // and the copies' edits never reach it.
            JsonObject model = books.get(books.size() - 1).getAsJsonObject();
            for (int i = 1; i <= 21; i++) {
                JsonObject book = model.deepCopy();
                book.addProperty("id", 2000 + i);
                book.addProperty("title", "Extra " + i);
                book.addProperty("popularity", 1);
                books.add(book);
            }
            JsonArray collections = catalog.getAsJsonArray("collections");
            // The ids run from 21 to 40, so "Older 40" has the largest id of the added
            // collections.
            for (int i = 1; i <= 20; i++) {
                JsonObject collection = new JsonObject();
                collection.addProperty("id", 20 + i);
                collection.addProperty("name", "Older " + (20 + i));
                collection.addProperty("description", "An older one.");
                JsonArray ids = new JsonArray();
                ids.add(1008);
                collection.add("books", ids);
                collections.add(collection);
            }
        });
    }

    private static View container(MainActivity activity) {
        return activity.findViewById(R.id.container);
    }

    /** The shown page of the catalog's product-type pager (ViewPager2 lays out its neighbour too). */
    private static View currentPage(MainActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.pager);
        // ViewPager2 keeps its pages in a RecyclerView that is its first child. The page is chosen
        // by the current item, because the neighbour is laid out as well.
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    private static void tapIn(View root, String text) throws InterruptedException {
        // AppRun.tap returns whether it found something to tap. The message names the missing text
        // when it found nothing.
        assertTrue("no '" + text + "' on screen", AppRun.tap(root, text));
    }
}
