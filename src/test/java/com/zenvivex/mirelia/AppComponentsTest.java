/*
 * Checks that dependency injection reaches the application, an activity, a service and a long list
 * of fragments, and that each fragment's factory returns a view model. Robolectric creates the
 * application and FeedbackActivity. The activity's component then builds the fragment component,
 * so the activity must exist before any fragment is injected. The service component is built from
 * the application's component and applied by hand. Each fragment is created bare, injected through
 * the shared fragment component, and its factory is called with minimal Author, Book, ProductType
 * or integer inputs.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import app.resources.ActivityEntryComponent;
import app.resources.FragmentComponentBase;
import app.resources.ServiceComponentBase;
import com.google.gson.Gson;
import com.zenvivex.mirelia.infrastructure.models.Author;
import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.player.PlayerService;
import com.zenvivex.mirelia.infrastructure.utils.ProductType;
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity;
import com.zenvivex.mirelia.ui.search.SearchViewModel;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hand-written component wires the whole graph: the application, an activity, a service and
 * each fragment entry point get their fields, each assisted factory builds its view model, and the
 * Hilt view-model factory finds SearchViewModel by its class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {
  @Test
  public void everyEntryPointInjectsAndEveryFactoryBuilds() {
    // The generic return type is inferred as MireliaApplication, so this line throws
    // ClassCastException if Robolectric started a different application class.
    MireliaApplication app = ApplicationProvider.getApplicationContext();
    assertNotNull(app.router);
    assertNotNull(app.adsManager);
    FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).create().get();
    assertNotNull(activity.booksManager);
    // ViewModelProvider with only an owner uses the activity's default factory. A non-null result
    // shows that factory can build SearchViewModel with no arguments passed here.
    assertNotNull(new ViewModelProvider(activity).get(SearchViewModel.class));
    // The activity is cast to GeneratedComponentManager to reach its generated component. The
    // result is kept as ActivityEntryComponent only to get the fragment component builder used
    // further down.
    ActivityEntryComponent a = (ActivityEntryComponent) ((GeneratedComponentManager<?>) activity).generatedComponent();

    // Constructed directly rather than through a Robolectric service controller, so onCreate does
    // not run. Its fields are filled only by the explicit injectService call below.
    PlayerService service = new PlayerService();
    // The application's generated component is cast to Hilt's service builder entry point. The
    // PlayerService instance is bound into the builder before build().
    ServiceComponentBase s = (ServiceComponentBase) ((ServiceComponentManager.ServiceComponentBuilderEntryPoint) app.generatedComponent())
        .serviceComponentBuilder().service(service).build();
    s.injectService(service);
    assertNotNull(service.playbackListener);
    assertNotNull(service.sessionCallbacks);

    // The bare Fragment only seeds the component's fragment binding. The single component f then
    // injects every fragment class below.
    FragmentComponentBase f = (FragmentComponentBase) a.fragmentComponentBuilder().fragment(new Fragment()).build();
    // Any constant will do; the factories are only checked for a non-null result. This throws if
    // ProductType has no constants.
    ProductType type = ProductType.values()[0];
    // Only the fields named in the JSON are set; the view models are built from these minimal
    // models.
    Author author = new Gson().fromJson("{\"id\":1,\"name\":\"A\"}", Author.class);
    Book book = new Gson().fromJson("{\"id\":1,\"title\":\"B\"}", Book.class);
    com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment authorBooks = new com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment();
    f.inject(authorBooks);
    // One ProgressSync for the whole app: the singletons are shared across components.
    assertSame(activity.booksManager, authorBooks.booksManager);
    // Each assisted factory takes a different argument list, here an Author and a ProductType. The
    // call must match that fragment's factory signature.
    assertNotNull(authorBooks.viewModelFactory.create(author, type));
    com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment authorInfo = new com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment();
    f.inject(authorInfo);
    assertNotNull(authorInfo.viewModelFactory.create(author));
    app.book.BookDetailsFragment bookDetails = new app.book.BookDetailsFragment();
    f.inject(bookDetails);
    assertNotNull(bookDetails.viewModelFactory.create(book));
    app.catalog.CatalogFragment catalog = new app.catalog.CatalogFragment();
    f.inject(catalog);
    assertNotNull(catalog.viewModelFactory.create(type));
    app.catalog.GenreFragment2 genre = new app.catalog.GenreFragment2();
    f.inject(genre);
    // The integer 1 goes into the factory's first argument alongside the type; only a non-null
    // result is checked.
    assertNotNull(genre.viewModelFactory.create(1, type));
    app.catalog.GenreListFragment genreList = new app.catalog.GenreListFragment();
    f.inject(genreList);
    assertNotNull(genreList.viewModelFactory.create(1, type));
    app.collection.ui.CollectionFragment collection = new app.collection.ui.CollectionFragment();
    f.inject(collection);
    // This factory takes only the integer, with no ProductType.
    assertNotNull(collection.viewModelFactory.create(1));
    app.collection.ui.CollectionsFragment collections = new app.collection.ui.CollectionsFragment();
    f.inject(collections);
    assertNotNull(collections.viewModelFactory.create(1, type));
    app.noteworthy.NoteworthyFragment noteworthy = new app.noteworthy.NoteworthyFragment();
    f.inject(noteworthy);
    assertNotNull(noteworthy.viewModelFactory.create(type));
    com.zenvivex.mirelia.ui.mybooks.DownloadedBooksFragment downloaded = new com.zenvivex.mirelia.ui.mybooks.DownloadedBooksFragment();
    // These four My books fragments use the separately named injection methods below rather than
    // the inject overload.
    f.injectMyBooksPage(downloaded);
    assertNotNull(downloaded.viewModelFactory.create(type));
    com.zenvivex.mirelia.ui.mybooks.FavoritesFragment favorites = new com.zenvivex.mirelia.ui.mybooks.FavoritesFragment();
    f.injectMyBooksFragment(favorites);
    assertNotNull(favorites.viewModelFactory.create(type));
    com.zenvivex.mirelia.ui.mybooks.RecommendationsFragment recommendations = new com.zenvivex.mirelia.ui.mybooks.RecommendationsFragment();
    f.injectMyBooksDetailsPage(recommendations);
    assertNotNull(recommendations.viewModelFactory.create(type));
    com.zenvivex.mirelia.ui.mybooks.RemoteBooksFragment remote = new com.zenvivex.mirelia.ui.mybooks.RemoteBooksFragment();
    f.injectMyBooksDetailsFragment(remote);
    assertNotNull(remote.viewModelFactory.create(type));
    com.zenvivex.mirelia.ui.player.BookmarksFragment bookmarks = new com.zenvivex.mirelia.ui.player.BookmarksFragment();
    f.inject(bookmarks);
    assertNotNull(bookmarks.viewModelFactory.create(book));
    com.zenvivex.mirelia.ui.player.PlayerFragment player = new com.zenvivex.mirelia.ui.player.PlayerFragment();
    f.inject(player);
    assertNotNull(player.viewModelFactory.create(book));
    com.zenvivex.mirelia.ui.profile.ProfileBooksFragment purchased = new com.zenvivex.mirelia.ui.profile.ProfileBooksFragment();
    f.inject(purchased);
    // This fragment's assisted factory field has its own name rather than viewModelFactory.
    assertNotNull(purchased.purchasedBooksViewModelAssistedFactory.create(type));
    com.zenvivex.mirelia.ui.dialogs.WatchAdsDialog watchAds = new com.zenvivex.mirelia.ui.dialogs.WatchAdsDialog();
    f.inject(watchAds);
    // The two dialogs have no view-model factory, so one injected field each is checked instead.
    assertNotNull(watchAds.prefUtils);
    com.zenvivex.mirelia.ui.dialogs.DownloadDialog download = new com.zenvivex.mirelia.ui.dialogs.DownloadDialog();
    f.inject(download);
    assertNotNull(download.inAppHelper);
  }
}
