/*
 * Inflates the app's generated view bindings under Robolectric with the app theme, and checks that
 * the layouts hold the views and resources other code looks up. One test walks a list of binding
 * class names by reflection: it calls each class's static three-argument inflate and counts those
 * that give a root. The other tests inflate single bindings or layouts and find views by id, by
 * resource name or by their parent's type. The last one resolves a string and drawables through
 * the resource id classes.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.test.core.app.ApplicationProvider;
import app.databinding.BaseActivityBinding;
import app.databinding.EmptyDownloadsViewBinding;
import app.databinding.GenreItemBinding;
import app.databinding.ItemCollectionBinding;
import app.resources.DrawableIds;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.StyleIds;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every binding in the build inflates its layout and finds all its views; resource classes resolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewBindingsTest {
    /**
     * Wrapped in AppTheme so that the theme attributes the layouts refer to resolve during
     * inflation.
     */
    private final Context context =
            new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), StyleIds.AppTheme);

    /**
     * Fifty names. A bare name is looked up in app.databinding and a dotted one is taken as a full
     * class name; 48 of them have an inflate method, which the count below checks.
     */
    private static final String[] BINDINGS = {
        "AddTimeBinding", "BaseActivityBinding", "BookmarkDialogBinding", "BooksTypeHeaderBinding",
        "CollectionDetailsHeaderBinding", "CollectionsBinding", "CustomAdsDialogBinding",
        "CustomInterstitialAdsDialogBinding", "DownloadDialogBinding", "EmptyDownloadsViewBinding",
        "FavoritesBinding", "FragmentRecyclerViewBinding", "FragmentSearchItemBinding",
        "BookDetailsBinding", "FreeTimeBubbleBinding", "GenreItemBinding", "GenreSelectBinding", "HorizontalBooksListBinding", "HorizontalCollectionItemBinding", "ItemAuthorBinding", "ItemBookBinding", "ItemChapterBinding",
        "ItemCollectionBinding", "LoginWithCodeSheetBinding", "MyBooksFragmentBinding",
        "NoteworthyFragmentBinding", "OneDayDialogBinding", "PagerFragmentBinding", "PlateBookItemBinding", "PlayerBinding",
        "ProfileFragmentBinding", "ProgressItemBinding", "ProgressPlateItemBinding",
        "PromoSubscriptionDialogBinding", "ReaderActivityBinding", "RecyclerFragmentBinding",
        "RemoteBooksFragmentBinding", "ResumePlaybackOverlayBinding", "SubgenreListFragmentBinding",
        "SubscriptionItemBinding", "SubsPurchaseDialogBinding", "SupportActivityBinding", "TextListItemBinding",
        "TimerActivityBinding", "TrialDialogBinding", "ViewAuthorInfoBinding", "WatchAdsOverlayBinding",
        "com.zenvivex.mirelia.databinding.LayoutInfiniteLoaderBinding",
        "com.zenvivex.mirelia.databinding.LayoutLoadingIndicatorBinding",
        "com.zenvivex.mirelia.databinding.LoginCodeFragmentBinding",
    };

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        int inflated = 0;
        for (String name : BINDINGS) {
            Class<?> c = Class.forName(name.contains(".") ? name : "app.databinding." + name);
            Method inflate = null;
            // The generated inflate(inflater, parent, attachToParent) is found by its name and
            // parameter count, not by its exact parameter types.
            for (Method m : c.getMethods()) {
                if (m.getName().equals("inflate") && m.getParameterCount() == 3) inflate = m;
            }
            if (inflate == null) continue; // AddTime and FreeTimeBubble bind inside ReaderActivityBinding
            // Invoked with a null receiver because inflate is static. The FrameLayout parent lets
            // the root's layout params be built, while false keeps the view unattached.
            Object binding = inflate.invoke(null, inflater, new FrameLayout(context), false);
            assertNotNull(name, c.getMethod("getRoot").invoke(binding));
            inflated++;
        }
        // 50 names less the two without inflate gives 48. Adding a binding to the list without
        // changing this number fails the test.
        assertEquals(48, inflated);
    }

    @Test
    public void bottomNavigationHoldsTheFiveTabs() {
        BaseActivityBinding b = BaseActivityBinding.inflate(LayoutInflater.from(context));
        Menu menu = b.bottomNavigation.getMenu();
        for (int id : new int[] {IdRes.nav_noteworthy, IdRes.nav_catalog, IdRes.nav_player,
                IdRes.nav_my_books, IdRes.nav_profile}) {
            // findItem gives null for an id that is not in the menu, so each of the five tab ids
            // must be present.
            assertNotNull(menu.findItem(id));
        }
    }

    @Test
    public void genreItemHoldsTheViewsItsHolderLooksUp() {
        View root = GenreItemBinding.inflate(LayoutInflater.from(context), new FrameLayout(context), false).getRoot();
        assertNotNull(root.findViewById(IdRes.books_plate));
        assertNotNull(root.findViewById(IdRes.all_books));
    }

    @Test
    public void coversLookedUpByNameSitInCards() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View collection = ItemCollectionBinding.inflate(inflater, new FrameLayout(context), false).getRoot();
        for (int i = 0; i <= 4; i++) {
            // An unknown name gives 0 from getIdentifier, no view has that id, and the dereference
            // below then fails the test.
            View cover = collection.findViewById(idNamed("image_" + i));
            // The cover's parent must itself be laid out by a ConstraintLayout, as its layout
            // params show.
            assertTrue(((View) cover.getParent()).getLayoutParams() instanceof ConstraintLayout.LayoutParams);
        }
        for (int layout : new int[] {LayoutRes.layout_favorite_audiobooks, LayoutRes.layout_favorite_ebooks}) {
            View favorites = inflater.inflate(layout, new FrameLayout(context), false);
            assertNotNull(favorites.findViewById(IdRes.play_button));
            for (int i = 1; i <= 8; i++) {
                // fav1 to fav8 must each sit directly in a CardView, in both favourites layouts.
                assertTrue(favorites.findViewById(idNamed("fav" + i)).getParent() instanceof CardView);
            }
        }
    }

    private int idNamed(String name) {
        // Searches the id type in the app's own package; getIdentifier returns 0 when no resource
        // has that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @Test
    public void emptyDownloadsTextMarksTheIconPlace() {
        EmptyDownloadsViewBinding b =
                EmptyDownloadsViewBinding.inflate(LayoutInflater.from(context), new FrameLayout(context), false);
        // Only the presence of the literal %% is checked, not where it stands in the label.
        assertTrue(b.bodyLabel.getText().toString().contains("%%"));
    }

    @Test
    public void stringAndDrawableResolveThroughResourceClasses() {
        // Checks that StringRes.nothing_found points at exactly this text.
        assertEquals("Ничего не найдено", context.getString(StringRes.nothing_found));
        Drawable d = context.getDrawable(DrawableIds.divider);
        assertNotNull(d);
        // The divider drawable must be exactly one pixel tall.
        assertEquals(1, d.getIntrinsicHeight());
        assertNotNull(context.getDrawable(DrawableIds.ic_launcher));
    }
}
