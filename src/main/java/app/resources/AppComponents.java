/*
 * Wires the app's dependency graph as a tree of nested components. At the top is an
 * application-wide singleton component. Below it sit a service component and an activity-retained
 * component, whose children are the view-model and activity components, and the activity component
 * in turn builds fragment, view and view-with-fragment components. AppComponentBuilder fills in
 * default modules, insists on the context module, and builds SingletonComponent2, whose
 * initialize() wraps every binding in a DoubleCheck over a SwitchingProvider id. Each child is
 * made by its own builder from its parents' references, reads singletons through the parent's
 * provider fields, and fills the members of one Android class through per-class injector helpers.
 * Nothing is created until a provider's first get(), so the order in which consumers first ask for
 * bindings, not field order, decides when each singleton is built.
 */
package app.resources;

import android.app.Activity;
import android.app.Service;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.zenvivex.mirelia.MireliaApplication;
import com.zenvivex.mirelia.infrastructure.ads.ChannelPromoDialog;
import com.zenvivex.mirelia.infrastructure.ads.RewardedAdDialog;
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager;
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManagerMembersInjector;
import com.zenvivex.mirelia.infrastructure.fcm.MireliaFcmService;
import com.zenvivex.mirelia.infrastructure.fcm.MireliaFcmServiceMembersInjector;
import com.zenvivex.mirelia.infrastructure.models.Author;
import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.PurchasesDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource;
import com.zenvivex.mirelia.infrastructure.player.CachingMediaSourceFactory;
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController;
import com.zenvivex.mirelia.infrastructure.player.PlayerControllerFactory;
import com.zenvivex.mirelia.infrastructure.player.PlayerControllerMembersInjector;
import com.zenvivex.mirelia.infrastructure.player.PlaybackController;
import com.zenvivex.mirelia.infrastructure.player.PlayerService;
import com.zenvivex.mirelia.infrastructure.player.PlayerServiceMembersInjector;
import com.zenvivex.mirelia.infrastructure.player.reminders.ReminderPushAlarmReceiver;
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager;
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter;
import com.zenvivex.mirelia.infrastructure.utils.ProductType;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.PlayButtonTracker;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.ui.MainActivity;
import com.zenvivex.mirelia.ui.MainActivityMembersInjector;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksMembersInjector;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksViewModel;
import com.zenvivex.mirelia.ui.author.books.BooksFragmentMembersInjector;
import com.zenvivex.mirelia.ui.author.books.BooksPagingSource;
import com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment;
import com.zenvivex.mirelia.ui.author.info.AuthorInfoViewModel;
import com.zenvivex.mirelia.ui.author.info.InfoFragmentMembersInjector;
import com.zenvivex.mirelia.ui.dialogs.AuthDialog;
import com.zenvivex.mirelia.ui.dialogs.BaseDownloadDialog;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector1;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector12;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector2;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector22;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector3;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector32;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector4;
import com.zenvivex.mirelia.ui.dialogs.DialogMembersInjector5;
import com.zenvivex.mirelia.ui.dialogs.DownloadDialog;
import com.zenvivex.mirelia.ui.dialogs.EnergySavingDialog;
import com.zenvivex.mirelia.ui.dialogs.PromoDialogFragment;
import com.zenvivex.mirelia.ui.dialogs.SubscriptionDialog;
import com.zenvivex.mirelia.ui.dialogs.TrialDialogFragment;
import com.zenvivex.mirelia.ui.dialogs.WatchAdsDialog;
import com.zenvivex.mirelia.ui.dialogs.WatchAdsDialogFragment;
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity;
import com.zenvivex.mirelia.ui.feedback.FeedbackActivityMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.DownloadedBooksViewModel;
import com.zenvivex.mirelia.ui.mybooks.FavoritesFragment;
import com.zenvivex.mirelia.ui.mybooks.FavoritesPagingSource;
import com.zenvivex.mirelia.ui.mybooks.FavoritesViewModel;
import com.zenvivex.mirelia.ui.mybooks.ListViewModelMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.MyBooksDetailsFragmentMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.MyBooksDetailsPageMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.DownloadedBooksFragment;
import com.zenvivex.mirelia.ui.mybooks.RemoteBooksFragment;
import com.zenvivex.mirelia.ui.mybooks.MyBooksFragmentMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.MyBooksPageMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.MyBooksSearchViewModelMembersInjector;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsFragment;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsPagingSource;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsViewModel;
import com.zenvivex.mirelia.ui.mybooks.RemoteBooksViewModel;
import com.zenvivex.mirelia.ui.player.BookmarksFragment;
import com.zenvivex.mirelia.ui.player.BookmarksViewModel;
import com.zenvivex.mirelia.ui.player.ContentsActivity;
import com.zenvivex.mirelia.ui.player.PlayerFragment_MembersInjector;
import com.zenvivex.mirelia.ui.player.PlayerFragment;
import com.zenvivex.mirelia.ui.player.BookmarksFragment_MembersInjector;
import com.zenvivex.mirelia.ui.player.PlayerViewModel;
import com.zenvivex.mirelia.ui.profile.LoginCodeFragment;
import com.zenvivex.mirelia.ui.profile.ProfileActivityMembersInjector;
import com.zenvivex.mirelia.ui.profile.ProfileBooksFragment;
import com.zenvivex.mirelia.ui.profile.ProfileDialogMembersInjector;
import com.zenvivex.mirelia.ui.profile.ProfileFragment;
import com.zenvivex.mirelia.ui.profile.ProfileFragmentMembersInjector;
import com.zenvivex.mirelia.ui.profile.ProfileFragment_MembersInjector;
import com.zenvivex.mirelia.ui.profile.PurchasedBooksViewModel;
import com.zenvivex.mirelia.ui.profile.PurchasesFragment;
import com.zenvivex.mirelia.ui.reader.ReaderActivity;
import com.zenvivex.mirelia.ui.reader.ReaderActivityMembersInjector;
import com.zenvivex.mirelia.ui.search.SearchBaseFragmentMembersInjector;
import com.zenvivex.mirelia.ui.search.SearchBooksFragment;
import com.zenvivex.mirelia.ui.search.SearchDetailMembersInjector;
import com.zenvivex.mirelia.ui.search.SearchFragment;
import com.zenvivex.mirelia.ui.search.SearchFragmentMembersInjector;
import com.zenvivex.mirelia.ui.search.SearchPersonFragment;
import com.zenvivex.mirelia.ui.search.SearchResultsMembersInjector;
import com.zenvivex.mirelia.ui.search.TrackedSearchFragment;
import com.zenvivex.mirelia.ui.search.SearchViewModel;
import com.zenvivex.mirelia.ui.widgets.FavoriteButton;
import com.google.android.play.core.review.ReviewManager;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import analytics.FirebaseAnalyticsHelper;
import app.di.AdsModule;
import app.di.AnalyticsModule;
import app.di.AuthorBooksDataSourceFactory;
import app.di.AuthorBooksViewModelFactory;
import app.di.BookViewModelFactory;
import app.di.BookmarksViewModelFactory;
import app.di.BooksModule;
import app.di.CatalogViewModel2AssistedFactory;
import app.di.CatalogViewModelAssistedFactory;
import app.di.CollectionViewModelAssistedFactory;
import app.di.CollectionsDataSourceFactory;
import app.di.CollectionsViewModelAssistedFactory;
import app.di.ComponentFactory;
import app.di.FavoritesPagedProxyDataSourceFactory;
import app.di.FavoritesViewModelAssistedFactory;
import app.di.MediaSourceFactoryProvider;
import app.di.MyBooksModule;
import app.di.NetworkModule;
import app.di.PlaybackControllerProvider;
import app.di.PlayerControllerProvider;
import app.di.PlayerViewModelFactory;
import app.di.StorageModule;
import app.di.UserBooksModule;
import app.di.UtilsModule;
import app.di.AuthorInfoViewModelAssistedFactory;
import app.di.DownloadedBooksViewModelAssistedFactory;
import di.BooksDataSourceFactory;
import di.PurchasedBooksViewModelAssistedFactory;
import di.RecommendationsAssistedFactory;
import di.RemoteBooksViewModelFactory;
import app.book.BookDetailsFragment;
import app.book.BookViewModel;
import app.catalog.ActivityFieldsInjector;
import app.catalog.CatalogFragment;
import app.catalog.CatalogViewModel;
import app.catalog.CatalogViewModel2;
import app.catalog.SubgenreListViewModelAssistedFactory;
import app.catalog.FragmentFieldsInjector;
import app.catalog.GenreFragment2;
import app.catalog.GenreListFragment;
import app.catalog.SecondFragmentFieldsInjector;
import app.catalog.SubgenreListViewModel;
import clock.Clock;
import app.collection.ui.CollectionFragment;
import app.collection.ui.CollectionViewModel;
import app.collection.ui.CollectionsFragment;
import app.collection.ui.CollectionsPagingSource;
import app.collection.ui.CollectionsViewModel;
import app.network.HostPool;
import app.noteworthy.NoteworthyFragment;
import app.noteworthy.NoteworthyViewModel;
import network.NetworkHelper;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Has no instances and only groups the components and builders, with builder() below as its entry
 * point. Every nested class except AppComponentBuilder is private, so outside code reaches a
 * component only through the base type it extends or the builder interface it implements.
 */
public final class AppComponents {
  private AppComponents() {
  }

  /**
   * Each call returns a new, empty builder. Two separately built graphs get two
   * SingletonComponent2 objects with separate DoubleCheck caches, so every singleton binding would
   * then exist twice, once per graph.
   */
  public static AppComponents.AppComponentBuilder builder() {
    return new AppComponents.AppComponentBuilder();
  }

  /**
   * Only the context module can be supplied from outside. The other seven module fields have no
   * setter, so build() fills each of them with a new instance made by its no-argument constructor.
   */
  public static final class AppComponentBuilder {
    private AdsModule adsModule;
    private AnalyticsModule analyticsModule;
    private ApplicationContextModule contextModule;
    private MyBooksModule myBooksModule;
    private StorageModule storageModule;
    private NetworkModule networkModule;
    private BooksModule booksModule;
    private UtilsModule utilsModule;

    /**
     * Preconditions.checkNotNull throws NullPointerException for null, so a missing context fails
     * at this call rather than later inside some provider. A second call simply replaces the
     * module set by the first.
     */
    public AppComponents.AppComponentBuilder setContextModule(ApplicationContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Fills every unset module with a default, then constructs the singleton component. A second
     * build() on the same builder finds the modules already set, reuses those module objects, and
     * still returns a new component whose caches start empty.
     */
    public SingletonComponentBase build() {
      if (this.adsModule == null) {
        this.adsModule = new AdsModule();
      }
      if (this.analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // Sits among the defaults but creates nothing. checkBuilderRequirement throws
      // IllegalStateException when setContextModule was never called, which makes the context
      // module the one input build() refuses to invent.
      Preconditions.checkBuilderRequirement(this.contextModule, ApplicationContextModule.class);
      if (this.myBooksModule == null) {
        this.myBooksModule = new MyBooksModule();
      }
      if (this.storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (this.networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (this.booksModule == null) {
        this.booksModule = new BooksModule();
      }
      if (this.utilsModule == null) {
        this.utilsModule = new UtilsModule();
      }
      // Constructing the component only assigns provider fields. No binding is created until some
      // provider's get() is called for the first time.
      return new AppComponents.SingletonComponent2(adsModule, analyticsModule, contextModule, myBooksModule, storageModule, networkModule, booksModule, utilsModule);
    }

    /**
     * Private, so builder() is the only way to obtain an instance.
     */
    private AppComponentBuilder() {
    }
  }

  /**
   * Application-wide component. Child components keep a reference to it and read its provider
   * fields directly, so every child, in every activity, service or fragment, sees the same cached
   * singleton objects.
   */
  private static final class SingletonComponent2 extends SingletonComponentBase {
    /**
     * Each of the 42 provider fields below is set once in initialize() to a DoubleCheck around a
     * SwitchingProvider. Several field names do not match the type their readers cast to. The id
     * assigned in initialize() and the cast at each read show what a field really holds.
     */
    private Provider settingsStoreProvider;
    /**
     * Holds id 22, the store built by StorageModule.createPromoManager. Case 21 is its one reader.
     */
    private Provider downloadStoreProvider;
    /**
     * Holds id 21. Every reader casts it to PromoManager.
     */
    private Provider userStateHelperProvider;
    private Provider reviewManagerProvider;
    /**
     * Holds id 20. Every reader casts it to PromoPrompter.
     */
    private Provider rateAppHelperProvider;
    private Provider currentBookHelperProvider;
    private Provider remoteConfigManagerProvider;
    private Provider adsManagerProvider;
    /**
     * Holds id 27, the store from createBooksManagerStore. Case 26 is its one reader.
     */
    private Provider sessionStoreProvider;
    /**
     * Holds id 26, cast to ProgressSync. Injectors pass it under member names such as booksManager
     * and localStorage.
     */
    private Provider progressSyncProvider;
    private Provider appNavigatorProvider;
    private Provider favoritesDataSourceProvider;
    /**
     * Holds id 29, the object built by createUserSession. Every reader casts it to
     * PurchaseManager.
     */
    private Provider accountHelperProvider;
    private Provider localBooksDataSourceProvider;
    /**
     * Holds id 31, the store from createReaderProgressStore.
     */
    private Provider promoStoreProvider;
    private Provider bookmarksManagerProvider;
    private Provider remoteBooksDataSourceProvider;
    /**
     * Holds id 35, the store from createFreeTimeButtonStore. Case 34 is its one reader.
     */
    private Provider progressStoreProvider;
    private Provider bookCounterStoreProvider;
    private Provider ioDispatcherProvider;
    private Provider historyDataSourceProvider;
    /**
     * Holds id 39, the store from createPlayButtonStore. Case 38 is its one reader.
     */
    private Provider historyStoreProvider;
    private Provider playButtonTrackerProvider;
    /**
     * Holds id 40, the client from providePlainHttpClient. DownloadManager is the only consumer
     * that receives it.
     */
    private Provider downloadClientProvider;
    /**
     * Holds id 41, the media Cache. CachingMediaSourceFactory is the only consumer that receives
     * it.
     */
    private Provider mediaCacheProvider;
    private Provider prefUtilsProvider;
    private Provider clockProvider;
    private Provider networkHelperProvider;
    private Provider gsonProvider;
    private Provider converterFactoryProvider;
    /**
     * Holds id 12. The Dns of case 11 is its one reader, so no consumer receives this client
     * directly.
     */
    private Provider baseOkHttpClientProvider;
    private Provider dnsProvider;
    private Provider hostProvider;
    private Provider adProviderResolverProvider;
    /**
     * Holds id 10, the client handed to the Retrofit builder and to the media source factories.
     */
    private Provider okHttpClientProvider;
    private Provider retrofitBuilderProvider;
    private Provider retrofitProvider;
    private Provider apiInterfaceProvider;
    private Provider adsConfigManagerProvider;
    private Provider trackingUtilsProvider;
    private Provider analyticsHelperProvider;
    private Provider userProvider;
    /**
     * Passed to every SwitchingProvider so that a case can reach the modules and the other
     * provider fields of this same component.
     */
    private final AppComponents.SingletonComponent2 singletonComponent = this;
    /**
     * The modules are kept so that cases can call their factory methods when a binding is first
     * built. A method behind a DoubleCheck field therefore runs once per component. The context
     * module is the exception: provideContext is called anew wherever a case or injector needs the
     * context, with no cache field of its own.
     */
    private final UtilsModule utilsModule;
    private final ApplicationContextModule contextModule;
    private final NetworkModule networkModule;
    private final AdsModule adsModule;
    private final AnalyticsModule analyticsModule;
    private final StorageModule storageModule;
    private final MyBooksModule myBooksModule;
    private final BooksModule booksModule;

    /**
     * Every field is set before the constructor returns, and cases read sibling fields only inside
     * get(). The order of these assignments therefore does not change which instance is built or
     * when. Ids 0 to 41 each appear exactly once. If two fields shared an id, that binding would
     * be built twice in two caches, and the consumers of each field would hold different objects.
     */
    private void initialize(AdsModule adsModuleParam, AnalyticsModule analyticsModuleParam,
        ApplicationContextModule contextModuleParam, MyBooksModule myBooksModuleParam,
        StorageModule storageModuleParam, NetworkModule networkModuleParam, BooksModule booksModuleParam,
        UtilsModule utilsModuleParam) {
      // DoubleCheck keeps the first value its SwitchingProvider returns and hands back that same
      // object on every later get(). It locks around the first build, so two threads asking at
      // once still get one instance.
      this.prefUtilsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 0));
      this.clockProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 2));
      this.networkHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 3));
      this.gsonProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 9));
      this.converterFactoryProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 8));
      this.baseOkHttpClientProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 12));
      this.dnsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 11));
      this.hostProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 13));
      this.adProviderResolverProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 14));
      this.okHttpClientProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 10));
      this.retrofitBuilderProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 7));
      this.retrofitProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 6));
      this.apiInterfaceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 5));
      this.adsConfigManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 4));
      this.trackingUtilsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 16));
      this.analyticsHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 17));
      this.userProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 15));
      this.settingsStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 19));
      this.downloadStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 22));
      this.userStateHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 21));
      this.reviewManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 23));
      this.rateAppHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 20));
      this.currentBookHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 24));
      this.remoteConfigManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 25));
      this.adsManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 18));
      this.sessionStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 27));
      this.progressSyncProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 26));
      this.appNavigatorProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 1));
      this.favoritesDataSourceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 28));
      this.accountHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 29));
      this.localBooksDataSourceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 30));
      this.promoStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 31));
      this.bookmarksManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 32));
      this.remoteBooksDataSourceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 33));
      this.progressStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 35));
      this.bookCounterStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 34));
      this.ioDispatcherProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 36));
      this.historyDataSourceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 37));
      this.historyStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 39));
      this.playButtonTrackerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 38));
      this.downloadClientProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 40));
      this.mediaCacheProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 41));
    }

    /**
     * The members are injected in this order. PrefUtils is built first. AppNavigator then pulls
     * in most of the singleton graph, including the Retrofit chain and AdsManager. TrackingUtils and
     * AdsManager are already built by that point and are simply returned.
     */
    private MireliaApplication injectMireliaApplication2(MireliaApplication instance) {
      ApplicationMembersInjector.injectPrefUtils(instance, (PrefUtils) prefUtilsProvider.get());
      ApplicationMembersInjector.injectRouter(instance, (AppNavigator) appNavigatorProvider.get());
      ApplicationMembersInjector.injectTrackingUtils(instance, (TrackingUtils) trackingUtilsProvider.get());
      ApplicationMembersInjector.injectAdsManager(instance, (AdsManager) adsManagerProvider.get());
      return instance;
    }

    @Override
    public void injectReminderPushAlarmReceiver(ReminderPushAlarmReceiver receiver) {
    }

    /**
     * Returns a new builder on every call. Each service therefore gets its own ServiceComponent2
     * with its own three factory caches, while all of them share this component's singletons.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new AppComponents.ServiceComponentBuilderImpl(singletonComponent);
    }

    /**
     * Returns an empty set, so no binding contributes a value for this flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * Repeating this call hands the same cached singletons to the application again, because every
     * provider the helper reads is a DoubleCheck field.
     */
    @Override
    public void inject(MireliaApplication application) {
      injectMireliaApplication2(application);
    }

    /**
     * Each builder yields a separate retained component with its own lifecycle cache. All of them
     * point back to this one singleton component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new AppComponents.ActivityRetainedComponentBuilder2(singletonComponent);
    }

    /**
     * The module fields are final and must be set here. initialize() then assigns the provider
     * fields, and no binding is built during construction.
     */
    private SingletonComponent2(AdsModule adsModuleParam, AnalyticsModule analyticsModuleParam,
        ApplicationContextModule contextModuleParam, MyBooksModule myBooksModuleParam,
        StorageModule storageModuleParam, NetworkModule networkModuleParam, BooksModule booksModuleParam,
        UtilsModule utilsModuleParam) {
      this.utilsModule = utilsModuleParam;
      this.contextModule = contextModuleParam;
      this.networkModule = networkModuleParam;
      this.adsModule = adsModuleParam;
      this.analyticsModule = analyticsModuleParam;
      this.storageModule = storageModuleParam;
      this.myBooksModule = myBooksModuleParam;
      this.booksModule = booksModuleParam;
      initialize(adsModuleParam, analyticsModuleParam, contextModuleParam, myBooksModuleParam, storageModuleParam, networkModuleParam, booksModuleParam, utilsModuleParam);
    }

    /**
     * One class serves all 42 singleton bindings and chooses the binding by id inside get(). Every
     * instance sits behind DoubleCheck, so its get() normally runs once. It returns Object, so
     * every reader casts. A case that returned the wrong type would still compile and would fail
     * with ClassCastException only at the first cast of that value.
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponents.SingletonComponent2 singletonComponent;

      /**
       * Set once at construction. It selects the switch case and never changes.
       */
      private final int id;

      SwitchingProvider(AppComponents.SingletonComponent2 singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
      }

      // Creates the singleton binding selected by id.
      @Override
      public Object get() {
        // Each case resolves its dependencies through the other DoubleCheck fields, so shared ones
        // such as the clock, ApiInterface or TrackingUtils are built once and then reused by every
        // case. The graph formed by these cases must stay free of loops. A case that asks,
        // directly or through others, for its own provider would re-enter that provider while it
        // is still being built. A new binding needs an unused id here and a field assigned to it
        // in initialize(). An id with no case falls through to the AssertionError.
        switch (id) {
          // PrefUtils needs only the application context, so building it pulls in no other
          // binding. Most cases and injectors below read this one instance.
          case 0:
            return singletonComponent.utilsModule.createPrefUtils(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 1:
            // AppNavigator has id 1, but its field is assigned near the end of initialize(). Its
            // first get() pulls in AdsConfigManager and therefore the whole Retrofit chain, plus User,
            // AdsManager, ProgressSync and CurrentBookHelper. Asking for AppNavigator therefore
            // builds most of the singleton graph in one call.
            return singletonComponent.utilsModule.createAppNavigator((Clock) singletonComponent.clockProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(), (User) singletonComponent.userProvider.get(),
                (AdsManager) singletonComponent.adsManagerProvider.get(),
                (ProgressSync) singletonComponent.progressSyncProvider.get(),
                (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
          // The clock takes no inputs. Every case that reads time shares this instance, so a
          // different Clock from UtilsModule would change time for AppNavigator, User, AdsManager,
          // BookCounterStore, PlayButtonTracker and the case 10 client all together.
          case 2:
            return singletonComponent.utilsModule.provideClock();
          // NetworkHelper needs only the context. The HTTP chain, the data sources, the view
          // models and the player all share this instance.
          case 3:
            return singletonComponent.networkModule.provideNetworkHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          // When ApiInterface is not yet built, the first get() here builds, among others and in
          // this order: Gson, the converter factory, the base client, Dns, HostPool,
          // AdProviderResolver, the case 10 client, the Retrofit builder, Retrofit and
          // ApiInterface. Only then is AdsConfigManager itself created.
          case 4:
            return singletonComponent.utilsModule.createAdsConfigManager((ApiInterface) singletonComponent.apiInterfaceProvider.get());
          // ApiInterface is read by most cases, view model factories and injectors. It is built
          // once, from the Retrofit object of case 6.
          case 5:
            return singletonComponent.networkModule.provideApiInterface((Retrofit) singletonComponent.retrofitProvider.get());
          // Retrofit is built from the builder of case 7, and case 5 is its only reader, so this
          // component holds exactly one Retrofit object and one ApiInterface made from it.
          case 6:
            return singletonComponent.networkModule.provideRetrofit((Retrofit.Builder) singletonComponent.retrofitBuilderProvider.get());
          // The builder receives the case 10 client, not the base client of case 12. It also
          // receives the same NetworkHelper and HostPool objects that case 10 got, because both
          // cases read the cached fields.
          case 7:
            return singletonComponent.networkModule.provideRetrofitBuilder((Converter.Factory) singletonComponent.converterFactoryProvider.get(), (OkHttpClient) singletonComponent.okHttpClientProvider.get(),
                (NetworkHelper) singletonComponent.networkHelperProvider.get(), (HostPool) singletonComponent.hostProvider.get());
          // Case 7 is the only reader of this converter factory.
          case 8:
            return singletonComponent.networkModule.provideConverterFactory((Gson) singletonComponent.gsonProvider.get());
          // Gson takes no inputs. Cases 8 and 10 share this instance.
          case 9:
            return singletonComponent.networkModule.provideGson();
          case 10:
            // Case 10 takes the Dns value from case 11, and case 11 is built from the base
            // client of case 12. The client made here is therefore a separate binding from the
            // base client. It is the one Retrofit (case 7) and CachingMediaSourceFactory receive.
            // DownloadManager receives yet another OkHttpClient binding, from case 40.
            return singletonComponent.networkModule.provideOkHttpClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(), (Gson) singletonComponent.gsonProvider.get(),
                (Dns) singletonComponent.dnsProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(), (HostPool) singletonComponent.hostProvider.get(),
                (AdProviderResolver) singletonComponent.adProviderResolverProvider.get(), (Clock) singletonComponent.clockProvider.get());
          // This Dns value is the only path by which the case 12 client reaches the graph. Case 10
          // is the one reader of the Dns.
          case 11:
            return singletonComponent.networkModule.provideDnsResolver((OkHttpClient) singletonComponent.baseOkHttpClientProvider.get());
          // Takes no arguments, so none of the instances passed to case 10 reach this client from
          // here.
          case 12:
            return singletonComponent.networkModule.provideHttpClient();
          // HostPool takes no inputs. Cases 7 and 10 share this instance.
          case 13:
            return singletonComponent.networkModule.provideHostPool();
          // Built by AdsModule with no inputs. Case 10, AdsManager, ReaderActivity,
          // PlayerFragment, ProfileFragment and several dialogs all share it.
          case 14:
            return singletonComponent.adsModule.createAdsProvidersManager();
          // User needs TrackingUtils (16) and FirebaseAnalyticsHelper (17), and case 17 itself
          // reads 16. Java evaluates arguments left to right, so TrackingUtils is built first.
          // Case 17 then finds it cached instead of building a second one.
          case 15:
            return singletonComponent.utilsModule.createUser(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (Clock) singletonComponent.clockProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
          // TrackingUtils depends only on the clock, NetworkHelper, PrefUtils, ApiInterface and
          // the context. None of these reach User or AdsManager, so the many consumers below can
          // ask for it early without forming a loop.
          case 16:
            return singletonComponent.utilsModule.createTrackingUtils((Clock) singletonComponent.clockProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          // FirebaseAnalyticsHelper reads TrackingUtils and ApiInterface. User,
          // RemoteConfigManager, the FCM service, BookDetailsFragment and SearchFragment share
          // this one instance.
          case 17:
            return singletonComponent.analyticsModule.createFirebaseAnalyticsHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
          case 18:
            // AdsManager needs PromoPrompter (case 20), which needs PromoManager (case 21). The
            // first get() on AdsManager therefore also builds the download store, the review
            // manager and the User chain.
            return singletonComponent.adsModule.createAdsManager((AdProviderResolver) singletonComponent.adProviderResolverProvider.get(),
                (PreferenceStore) singletonComponent.settingsStoreProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get(),
                (PromoPrompter) singletonComponent.rateAppHelperProvider.get(), (User) singletonComponent.userProvider.get(),
                (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), (Clock) singletonComponent.clockProvider.get());
          case 19:
            // createCoroutineScope is called on each store case rather than cached in a
            // field. Each store receives whatever that call returns at the moment the store is
            // first built.
            return singletonComponent.storageModule.createAdsStore((PrefUtils) singletonComponent.prefUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), singletonComponent.storageModule.createCoroutineScope());
          // PromoPrompter sits between AdsManager and PromoManager. The ReviewManager of case 23
          // enters the graph only through here.
          case 20:
            return singletonComponent.utilsModule.createPurchaseDialogsHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (PromoManager) singletonComponent.userStateHelperProvider.get(),
                (Clock) singletonComponent.clockProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get(),
                (ReviewManager) singletonComponent.reviewManagerProvider.get());
          case 21:
            // PromoManager takes its PreferenceStore from case 22, the promo store. Every
            // store provider is cast to the same PreferenceStore type, so pointing a consumer at
            // the wrong store still compiles. The mistake would only show up as data read from or
            // written to a different store. Keep each consumer paired with its store: AdsManager
            // uses 19, PromoManager 22, ProgressSync 27, ReaderActivity 31, BookCounterStore 35
            // and PlayButtonTracker 39.
            return singletonComponent.utilsModule.createPromoManager((PreferenceStore) singletonComponent.downloadStoreProvider.get(),
                (User) singletonComponent.userProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (Clock) singletonComponent.clockProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
          // Like cases 27 and 31, this store takes only the context and a scope. The stores of
          // cases 19, 35 and 39 also take PrefUtils.
          case 22:
            return singletonComponent.storageModule.createPromoManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                singletonComponent.storageModule.createCoroutineScope());
          // Built from the context alone. Case 20 is its one reader.
          case 23:
            return singletonComponent.utilsModule.createReviewManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          // CurrentBookHelper takes no inputs. AppNavigator, AdsManager, PlayerService,
          // MainActivity, ReaderActivity and several fragments and dialogs share this one
          // instance, so any state it holds is visible to all of them.
          case 24:
            return singletonComponent.myBooksModule.createCurrentBookHelper();
          // RemoteConfigManager reads TrackingUtils and FirebaseAnalyticsHelper. Building it first
          // builds those two if they are not cached yet.
          case 25:
            return singletonComponent.utilsModule.createRemoteConfigManager((PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get(),
                (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get(), (Clock) singletonComponent.clockProvider.get());
          case 26:
            // ProgressSync receives the session store from case 27, not one of the other
            // PreferenceStore bindings.
            return singletonComponent.booksModule.createBooksManager((PreferenceStore) singletonComponent.sessionStoreProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get());
          // Reached only through ProgressSync, case 26.
          case 27:
            return singletonComponent.storageModule.createBooksManagerStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                singletonComponent.storageModule.createCoroutineScope());
          // FavoritesDataSource needs User, so a first request for it also builds the User chain,
          // including TrackingUtils and FirebaseAnalyticsHelper.
          case 28:
            return singletonComponent.myBooksModule.createFavoritesDataSource((User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          // The result of createUserSession depends on User and TrackingUtils. Activities, dialogs
          // and fragments read it as PurchaseManager.
          case 29:
            return singletonComponent.utilsModule.createUserSession((User) singletonComponent.userProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
          // LocalBooksDataSource reads ProgressSync, so its first build also builds ProgressSync
          // and the case 27 session store.
          case 30:
            return singletonComponent.myBooksModule.createDownloadedBooksDataSource((ProgressSync) singletonComponent.progressSyncProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), (User) singletonComponent.userProvider.get());
          case 31:
            return singletonComponent.storageModule.createReaderProgressStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                singletonComponent.storageModule.createCoroutineScope());
          // BookmarksManager needs no User. ReaderActivity and the view models of fragment cases
          // 17 and 18 share it.
          case 32:
            return singletonComponent.booksModule.createBookmarksManager((ApiInterface) singletonComponent.apiInterfaceProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          // RemoteBooksDataSource reads LocalBooksDataSource (30). A first request for it
          // therefore also builds case 30, ProgressSync and the case 27 store.
          case 33:
            return singletonComponent.myBooksModule.createRemoteBooksDataSource((PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (ProgressSync) singletonComponent.progressSyncProvider.get(),
                (User) singletonComponent.userProvider.get(),
                (LocalBooksDataSource) singletonComponent.localBooksDataSourceProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 34:
            // BookCounterStore keeps its counts in the progress store from case 35.
            return singletonComponent.utilsModule.createBookCounterStore((PreferenceStore) singletonComponent.progressStoreProvider.get(),
                (Clock) singletonComponent.clockProvider.get());
          case 35:
            return singletonComponent.storageModule.createFreeTimeButtonStore((PrefUtils) singletonComponent.prefUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), singletonComponent.storageModule.createCoroutineScope());
          // The IO dispatcher is cached like every other binding. SearchViewModel and each
          // fragment factory that takes a dispatcher all receive this same object.
          case 36:
            return singletonComponent.utilsModule.provideIoDispatcher();
          // HistoryDataSource needs User. BookViewModel and RemoteBooksViewModel are its readers.
          case 37:
            return singletonComponent.myBooksModule.createHistoryDataSource((User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 38:
            // PlayButtonTracker keeps its counts in the history store from case 39.
            return singletonComponent.utilsModule.createPlayButtonTracker((PreferenceStore) singletonComponent.historyStoreProvider.get(),
                (Clock) singletonComponent.clockProvider.get());
          case 39:
            return singletonComponent.storageModule.createPlayButtonStore((PrefUtils) singletonComponent.prefUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), singletonComponent.storageModule.createCoroutineScope());
          // Takes no arguments, so none of the instances given to case 10, such as the Dns of case
          // 11 or the HostPool, reach this client from here. DownloadManager is its one reader.
          case 40:
            return singletonComponent.networkModule.providePlainHttpClient();
          // Being a DoubleCheck singleton, this cache is the same object in every
          // CachingMediaSourceFactory that any service component builds.
          case 41:
            return singletonComponent.utilsModule.createStreamCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          // Reached only when a field in initialize() carries an id with no case. The error is
          // thrown at that field's first get(), not while the component is built.
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Built per service through ServiceComponentBuilderImpl. Its three fields hold factories cached
   * by SingleCheck, so each service component keeps one factory of each kind. Each create() on a
   * factory still makes a new object.
   */
  private static final class ServiceComponent2 extends ServiceComponentBase {
    /**
     * Id 1. Its factory makes CachingMediaSourceFactory objects.
     */
    private Provider mediaSourceFactoryProvider;
    /**
     * Id 0. Its factory makes MediaPlaybackController objects.
     */
    private Provider playerControllerProvider;
    /**
     * Id 2. Its factory makes PlaybackController objects.
     */
    private Provider playbackControllerProvider;
    private final AppComponents.ServiceComponent2 serviceComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;

    /**
     * SingleCheck caches the first factory without the locking that DoubleCheck uses. The
     * factories are anonymous classes that hold only references to the components, so a second one
     * built by two concurrent first calls would read the same singletons.
     */
    private void initialize(Service serviceParam) {
      this.mediaSourceFactoryProvider = SingleCheck.provider(new AppComponents.ServiceComponent2.SwitchingProvider(singletonComponent, serviceComponent, 1));
      this.playerControllerProvider = SingleCheck.provider(new AppComponents.ServiceComponent2.SwitchingProvider(singletonComponent, serviceComponent, 0));
      this.playbackControllerProvider = SingleCheck.provider(new AppComponents.ServiceComponent2.SwitchingProvider(singletonComponent, serviceComponent, 2));
    }

    /**
     * DownloadManager receives the plain client of case 40 rather than the client Retrofit uses.
     * Setter names and the casts do not line up; setPreferences takes TrackingUtils and
     * setNetworkMonitor takes PrefUtils, for example. Trace each member by its cast.
     */
    private DownloadManager injectDownloadManager2(DownloadManager instance) {
      DownloadManagerMembersInjector.setLocalStorage(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      DownloadManagerMembersInjector.setUser(instance, (User) singletonComponent.userProvider.get());
      DownloadManagerMembersInjector.setMyBooksSource(instance,
          (LocalBooksDataSource) singletonComponent.localBooksDataSourceProvider.get());
      DownloadManagerMembersInjector.setHttpClient(instance, (OkHttpClient) singletonComponent.downloadClientProvider.get());
      DownloadManagerMembersInjector.setApi(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      DownloadManagerMembersInjector.setPreferences(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      DownloadManagerMembersInjector.setNetworkMonitor(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      return instance;
    }

    /**
     * The FCM service receives only singletons and none of this component's factories.
     */
    private MireliaFcmService injectMireliaFcmService2(MireliaFcmService instance) {
      MireliaFcmServiceMembersInjector.setUser(instance, (User) singletonComponent.userProvider.get());
      MireliaFcmServiceMembersInjector.setSessionHelper(instance, (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
      MireliaFcmServiceMembersInjector.setApi(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      MireliaFcmServiceMembersInjector.setPreferences(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * Sets the media source factory on a controller that PlayerControllerFactory has already
     * built. The member is therefore unset while createPlayerController runs and is filled in only
     * after that call returns.
     */
    private MediaPlaybackController injectMediaPlaybackController(MediaPlaybackController instance) {
      PlayerControllerMembersInjector.setEventHandler(instance, (MediaSourceFactoryProvider) mediaSourceFactoryProvider.get());
      return instance;
    }

    /**
     * PlayerService receives the two service-scoped factories next to the singletons. Each service
     * has its own component, so two PlayerService instances never share a factory object, though
     * they share every singleton.
     */
    private PlayerService injectPlayerService2(PlayerService instance) {
      PlayerServiceMembersInjector.setCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      PlayerServiceMembersInjector.setUser(instance, (User) singletonComponent.userProvider.get());
      PlayerServiceMembersInjector.setLocalStorage(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      PlayerServiceMembersInjector.setNetworkMonitor(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      PlayerServiceMembersInjector.setPlaybackListener(instance, (PlayerControllerProvider) playerControllerProvider.get());
      PlayerServiceMembersInjector.setSessionCallbacks(instance, (PlaybackControllerProvider) playbackControllerProvider.get());
      PlayerServiceMembersInjector.setConfig(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      PlayerServiceMembersInjector.setMyBooksRepository(instance,
          (RemoteBooksDataSource) singletonComponent.remoteBooksDataSourceProvider.get());
      PlayerServiceMembersInjector.setFavoritesSource(instance, (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get());
      // Written as a field rather than through an injector helper, so configHelper has to stay
      // accessible from this class.
      instance.configHelper = (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get();
      return instance;
    }

    @Override
    public void injectMireliaFcmService(MireliaFcmService service) {
      injectMireliaFcmService2(service);
    }

    @Override
    public void injectDownloadManager(DownloadManager manager) {
      injectDownloadManager2(manager);
    }

    @Override
    public void injectService(PlayerService service) {
      injectPlayerService2(service);
    }

    /**
     * Stores the singleton parent and creates the three factory caches. No factory is built until
     * a provider is first read.
     */
    private ServiceComponent2(AppComponents.SingletonComponent2 singletonComponent, Service serviceParam) {
      this.singletonComponent = singletonComponent;
      initialize(serviceParam);
    }

    /**
     * Maps id 0 to the controller factory, id 1 to the media source factory and id 2 to the
     * playback controller factory. Any other id throws AssertionError.
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponents.SingletonComponent2 singletonComponent;

      private final AppComponents.ServiceComponent2 serviceComponent;

      private final int id;

      SwitchingProvider(AppComponents.SingletonComponent2 singletonComponent,
          AppComponents.ServiceComponent2 serviceComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.serviceComponent = serviceComponent;
        this.id = id;
      }

      @Override
      public Object get() {
        // The nested checks route each id to one return. Id 2 reaches the innermost return, id 1
        // the middle one, and id 0 skips both to the last. For example, id 1 passes the first
        // test, fails the second, and returns the media source factory.
        int currentId = id;
        if (currentId != 0) {
          if (currentId != 1) {
            if (currentId != 2) {
              throw new AssertionError(id);
            }
            // Each create() builds a new PlaybackController from the caller's preview flag, book
            // and controller plus shared singletons. Nothing is cached per book, so a second call
            // for the same book returns a second object.
            return new PlaybackControllerProvider() {
              @Override
              public PlaybackController create(boolean preview, Book book,
                  MediaPlaybackController controller) {
                return new PlaybackController((AdsManager) singletonComponent.adsManagerProvider.get(),
                    (User) singletonComponent.userProvider.get(),
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                    (ProgressSync) singletonComponent.progressSyncProvider.get(),
                    (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                    (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get(),
                    (PromoPrompter) singletonComponent.rateAppHelperProvider.get(),
                    (PromoManager) singletonComponent.userStateHelperProvider.get(),
                    preview, book, controller,
                    ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
              }
            };
          }
          // Each create() builds a new CachingMediaSourceFactory from the caller's book, flags,
          // listeners and handler. The OkHttpClient is the case 10 client and the Cache is the one
          // case 41 cache, so every factory streams through the same cache object.
          return new MediaSourceFactoryProvider() {
            @Override
            public CachingMediaSourceFactory create(Book book, boolean preview, boolean offline,
                MediaSourceEventListener eventListener, Handler handler,
                CachingMediaSourceFactory.MediaSourceFailureListener listener) {
              return new CachingMediaSourceFactory((ProgressSync) singletonComponent.progressSyncProvider.get(),
                  (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                  (User) singletonComponent.userProvider.get(), (OkHttpClient) singletonComponent.okHttpClientProvider.get(),
                  (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (Cache) singletonComponent.mediaCacheProvider.get(),
                  book, preview, offline,
                  ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                  (TrackingUtils) singletonComponent.trackingUtilsProvider.get(), eventListener,
                  handler, listener);
            }
          };
        }
        // Builds the controller with PlayerControllerFactory, then passes it through
        // injectMediaPlaybackController. The caller therefore gets back a controller that already
        // holds this component's media source factory.
        return new PlayerControllerProvider() {
          @Override
          public MediaPlaybackController create(PlayerService service, Book book,
              boolean preview, boolean offline) {
            return serviceComponent.injectMediaPlaybackController(
                PlayerControllerFactory.createPlayerController(service, book, preview, offline,
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (TrackingUtils) singletonComponent.trackingUtilsProvider.get(),
                (User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get(),
                (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                (AdsManager) singletonComponent.adsManagerProvider.get(),
                (ProgressSync) singletonComponent.progressSyncProvider.get(),
                (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get(),
                (RemoteBooksDataSource) singletonComponent.remoteBooksDataSourceProvider.get()));
          }
        };
      }
    }
  }

  /**
   * Holds only the retained lifecycle and passes the singleton component down to the activity and
   * view-model builders.
   */
  private static final class ActivityRetainedComponent2 extends ActivityRetainedComponentBase {
    private Provider lifecycleProvider;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;

    private void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes getActivityRetainedLifecycle return the same object for the whole life
      // of this component.
      this.lifecycleProvider = DoubleCheck.provider(new AppComponents.ActivityRetainedComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, 0));
    }

    /**
     * Returns a new builder on every call. Every activity component built from it shares this one
     * retained component.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new AppComponents.ActivityComponentBuilder2(singletonComponent, activityRetainedComponent);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycleProvider.get();
    }

    private ActivityRetainedComponent2(AppComponents.SingletonComponent2 singletonComponent,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonComponent = singletonComponent;
      initialize(savedStateHandleHolderParam);
    }

    /**
     * Only id 0 is valid here. Any other id throws AssertionError.
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponents.SingletonComponent2 singletonComponent;

      private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

      private final int id;

      SwitchingProvider(AppComponents.SingletonComponent2 singletonComponent,
          AppComponents.ActivityRetainedComponent2 activityRetainedComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.id = id;
      }

      @Override
      public Object get() {
        if (id != 0) {
          throw new AssertionError(id);
        }
        // The lifecycle object comes from a factory in Hilt's own package, with no app module
        // involved.
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Built through ViewModelComponentBuilder2 each time a view model component is needed. The only
   * view model it can make is SearchViewModel.
   */
  private static final class ViewModelComponent2 extends ViewModelComponentBase {
    private Provider searchViewModelProvider;
    private final AppComponents.ViewModelComponent2 viewModelComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle lifecycleParam) {
      // Not wrapped in DoubleCheck or SingleCheck, so each get() returns a new SearchViewModel.
      this.searchViewModelProvider = new AppComponents.ViewModelComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 0);
    }

    @Override
    public Map getHiltViewModelMap() {
      // The key must equal the SearchViewModel class, the key getViewModelKeys() lists.
      return ImmutableMap.of(SearchViewModel.class, searchViewModelProvider);
    }

    /**
     * Empty, so no view model in this component is built through an assisted factory. The fragment
     * component reaches its assisted view models through its own factory providers instead.
     */
    @Override
    public Map getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    private ViewModelComponent2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle lifecycleParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      initialize(savedStateHandleParam, lifecycleParam);
    }

    private static final class SwitchingProvider implements Provider {
      private final AppComponents.SingletonComponent2 singletonComponent;

      private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

      private final AppComponents.ViewModelComponent2 viewModelComponent;

      private final int id;

      SwitchingProvider(AppComponents.SingletonComponent2 singletonComponent,
          AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
          AppComponents.ViewModelComponent2 viewModelComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelComponent = viewModelComponent;
        this.id = id;
      }

      @Override
      public Object get() {
        if (id != 0) {
          throw new AssertionError(id);
        }
        // Built from the singleton ApiInterface and the shared IO dispatcher.
        return new SearchViewModel((ApiInterface) singletonComponent.apiInterfaceProvider.get(), (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
      }
    }
  }

  /**
   * Built per activity through ActivityComponentBuilder2. It has no provider fields, so it caches
   * nothing itself. Every member it injects is a singleton read from the parent.
   */
  private static final class ActivityComponent2 extends ActivityEntryComponent {
    private final AppComponents.ActivityComponent2 activityComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    /**
     * FeedbackActivity receives nine singletons and nothing scoped to the activity.
     * injectInAppHelper takes the case 29 object as PurchaseManager.
     */
    private FeedbackActivity injectFeedbackActivity2(FeedbackActivity instance) {
      FeedbackActivityMembersInjector.injectInAppHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      FeedbackActivityMembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      FeedbackActivityMembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      FeedbackActivityMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      FeedbackActivityMembersInjector.injectDownloadedBooksDataSource(instance,
          (LocalBooksDataSource) singletonComponent.localBooksDataSourceProvider.get());
      FeedbackActivityMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      FeedbackActivityMembersInjector.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      FeedbackActivityMembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      FeedbackActivityMembersInjector.injectClock(instance, (Clock) singletonComponent.clockProvider.get());
      return instance;
    }

    /**
     * MainActivity receives AppNavigator, so injecting it builds, if not already built, most of
     * the singleton graph, the Retrofit chain included.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      // If nothing was built before, AdsManager alone pulls in most of the graph here. That covers
      // the Retrofit chain through TrackingUtils, then PromoPrompter, PromoManager, User,
      // CurrentBookHelper and RemoteConfigManager.
      MainActivityMembersInjector.setAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      MainActivityMembersInjector.setPlaybackHelper(instance, (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get());
      MainActivityMembersInjector.setPreferences(instance, (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      MainActivityMembersInjector.setFavoritesDataSource(instance, (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get());
      MainActivityMembersInjector.setUser(instance, (User) singletonComponent.userProvider.get());
      MainActivityMembersInjector.setApi(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      MainActivityMembersInjector.setDialogHelper(instance, (PurchaseManager) singletonComponent.accountHelperProvider.get());
      MainActivityMembersInjector.setSettings(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      MainActivityMembersInjector.setCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      MainActivityMembersInjector.setNetworkMonitor(instance, (PrefUtils) singletonComponent.prefUtilsProvider.get());
      MainActivityMembersInjector.setRatingHelper(instance, (PromoManager) singletonComponent.userStateHelperProvider.get());
      MainActivityMembersInjector.setMyBooksSource(instance,
          (LocalBooksDataSource) singletonComponent.localBooksDataSourceProvider.get());
      MainActivityMembersInjector.setLocalStorage(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      // On a first run, earlier lines in this method have already built every input of
      // AppNavigator except AdsConfigManager. This call therefore adds only case 4 and case 1
      // themselves.
      MainActivityMembersInjector.setLicenseHelper(instance, (AppNavigator) singletonComponent.appNavigatorProvider.get());
      MainActivityMembersInjector.setPermissionHelper(instance, (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      // setAnalytics receives the Clock. As elsewhere, the cast shows what the member holds.
      MainActivityMembersInjector.setAnalytics(instance, (Clock) singletonComponent.clockProvider.get());
      return instance;
    }

    /**
     * ReaderActivity receives the most singletons of the three activities here, including
     * BookCounterStore and BookmarksManager, which MainActivity does not receive.
     */
    private ReaderActivity injectReaderActivity2(ReaderActivity instance) {
      ReaderActivityMembersInjector.injectPurchaseDialogsHelper(instance,
          (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      // ReaderActivity's PreferenceStore is the reader progress store from case 31. No other
      // consumer in this file receives that store.
      ReaderActivityMembersInjector.injectReaderProgressStorage(instance,
          (PreferenceStore) singletonComponent.promoStoreProvider.get());
      ReaderActivityMembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      ReaderActivityMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      ReaderActivityMembersInjector.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      ReaderActivityMembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      ReaderActivityMembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      ReaderActivityMembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      ReaderActivityMembersInjector.injectBookmarksManager(instance, (BookmarksManager) singletonComponent.bookmarksManagerProvider.get());
      ReaderActivityMembersInjector.injectRemoteBooksDataSource(instance,
          (RemoteBooksDataSource) singletonComponent.remoteBooksDataSourceProvider.get());
      ReaderActivityMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      ReaderActivityMembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      ReaderActivityMembersInjector.injectPromoManager(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      ReaderActivityMembersInjector.injectConfigHelper(instance,
          (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get());
      // BookCounterStore is backed by the case 35 store, not by the reader progress store passed a
      // few lines above, so these two members rest on different store bindings.
      ReaderActivityMembersInjector.injectAddFreeTimeButtonCounterHelper(instance,
          (BookCounterStore) singletonComponent.bookCounterStoreProvider.get());
      ReaderActivityMembersInjector.injectFirebaseHelper(instance,
          (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get());
      ReaderActivityMembersInjector.injectAdsProvidersManager(instance,
          (AdProviderResolver) singletonComponent.adProviderResolverProvider.get());
      ReaderActivityMembersInjector.injectClock(instance, (Clock) singletonComponent.clockProvider.get());
      ReaderActivityMembersInjector.injectInAppHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      return instance;
    }

    /**
     * Makes a new factory on every call, from the key map and a new ViewModelComponentBuilder2.
     * Fragments delegate here, so an activity and its fragments resolve view models with the same
     * keys.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }

    /**
     * Each builder makes its own ViewModelComponent2 tied to this activity's retained component.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new AppComponents.ViewModelComponentBuilder2(singletonComponent, activityRetainedComponent);
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
      injectMainActivity2(activity);
    }

    /**
     * Returns a new builder on every call. Each view built from it gets a ViewComponent2 that
     * shares this activity component.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new AppComponents.ViewComponentBuilder2(singletonComponent, activityRetainedComponent, activityComponent);
    }

    @Override
    public void inject(ReaderActivity activity) {
      injectReaderActivity2(activity);
    }

    @Override
    public void inject(ContentsActivity activity) {
    }

    @Override
    public void injectFeedbackActivity(FeedbackActivity activity) {
      injectFeedbackActivity2(activity);
    }

    /**
     * Each build() on the returned builder makes a FragmentComponent2 with a fresh
     * UserBooksModule, so the fragments of one activity never share that module.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new AppComponents.FragmentComponentBuilderImpl(singletonComponent, activityRetainedComponent, activityComponent);
    }

    /**
     * Adding a view model means adding its key here and a provider in getHiltViewModelMap. One
     * without the other leaves the two maps out of step.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return ImmutableMap.<Class<?>, Boolean>of(SearchViewModel.class, true);
    }

    private ActivityComponent2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent, Activity activityParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * Built per view through ViewComponentBuilder2. FavoriteButton is the only class it injects.
   */
  private static final class ViewComponent2 extends ViewComponentBase {
    private final AppComponents.ViewComponent2 viewComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;

    /**
     * The button receives the singleton FavoritesDataSource, the same object that the favorites
     * paging sources of fragment case 12 wrap.
     */
    private FavoriteButton injectFavoriteButton2(FavoriteButton instance) {
      instance.setFavoritesDataSource((FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get());
      return instance;
    }

    @Override
    public void injectFavoriteButton(FavoriteButton button) {
      injectFavoriteButton2(button);
    }

    private ViewComponent2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        AppComponents.ActivityComponent2 activityComponent, View viewParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * One FragmentComponent2 exists per Fragment. It caches the assisted factories with SingleCheck
   * and owns its own UserBooksModule, which it uses for PurchasesDataSource.
   */
  private static final class FragmentComponent2 extends FragmentComponentBase {
    /**
     * Each provider field in this block is set in initialize() to a SingleCheck wrapper, so one
     * factory object is reused inside this component. Each create() on that factory still builds a
     * new result.
     */
    private Provider authorBooksDataSourceFactoryProvider;
    private Provider authorBooksViewModelFactoryProvider;
    private Provider authorInfoViewModelFactoryProvider;
    private Provider bookViewModelFactoryProvider;
    private Provider catalogViewModelFactoryProvider;
    /**
     * Id 5. Its factory builds CatalogViewModel2.
     */
    private Provider genreViewModelFactoryProvider;
    /**
     * Id 6. Its factory builds SubgenreListViewModel.
     */
    private Provider categoryViewModelFactoryProvider;
    private Provider collectionsViewModelFactoryProvider;
    private Provider collectionDataSourceFactoryProvider;
    private Provider collectionViewModelFactoryProvider;
    private Provider downloadedViewModelFactoryProvider;
    private Provider favoritesPagedProxyDataSourceFactoryProvider;
    private Provider favoritesViewModelAssistedFactoryProvider;
    private Provider recommendationsPagingSourceFactoryProvider;
    private Provider recommendationsViewModelFactoryProvider;
    /**
     * Id 15. Its factory builds RemoteBooksViewModel.
     */
    private Provider myBooksViewModelFactoryProvider;
    /**
     * Id 16. Its factory builds NoteworthyViewModel.
     */
    private Provider historyViewModelFactoryProvider;
    private Provider bookmarksViewModelFactoryProvider;
    private Provider playerViewModelFactoryProvider;
    private Provider purchasedBooksViewModelAssistedFactoryProvider;
    private final AppComponents.FragmentComponent2 fragmentComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;
    /**
     * Read only by purchasedBooksRepository().
     */
    private final UserBooksModule userBooksModule;

    /**
     * Members declared on BaseDownloadDialog are injected first, then those of the subclass. The
     * dialogs built on it (DownloadDialog, SubscriptionDialog, PromoDialogFragment,
     * TrialDialogFragment) all call this. When the base dialog gains or loses a member, this method
     * must follow.
     */
    private void injectBaseDownloadDialog(BaseDownloadDialog instance) {
      // All four base members are singletons, so injecting the same dialog twice only assigns the
      // same objects again.
      DialogMembersInjector4.injectUser(instance, (User) singletonComponent.userProvider.get());
      DialogMembersInjector4.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      DialogMembersInjector4.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      DialogMembersInjector4.injectSettings(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
    }

    /**
     * Sets the base members first, then the AdProviderResolver and ApiInterface declared on
     * DownloadDialog.
     */
    private DownloadDialog injectDownloadDialog2(DownloadDialog instance) {
      injectBaseDownloadDialog(instance);
      DialogMembersInjector3.injectAdsProvidersManager(instance,
          (AdProviderResolver) singletonComponent.adProviderResolverProvider.get());
      DialogMembersInjector3.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    /**
     * Sets the base members first, then the same two kinds of member as DownloadDialog, through a
     * different injector helper.
     */
    private TrialDialogFragment injectTrialDialogFragment2(TrialDialogFragment instance) {
      injectBaseDownloadDialog(instance);
      DialogMembersInjector5.injectAds(instance, (AdProviderResolver) singletonComponent.adProviderResolverProvider.get());
      DialogMembersInjector5.injectApi(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    /**
     * Sets the base members plus ApiInterface only.
     */
    private SubscriptionDialog injectSubscriptionDialog2(SubscriptionDialog instance) {
      injectBaseDownloadDialog(instance);
      DialogMembersInjector.injectApi(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    /**
     * Sets the base members, then passes PromoManager through injectTracker and the Clock through
     * injectAds. The casts show what each member holds.
     */
    private PromoDialogFragment injectPromoDialogFragment2(PromoDialogFragment instance) {
      injectBaseDownloadDialog(instance);
      DialogMembersInjector2.injectTracker(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      DialogMembersInjector2.injectAds(instance, (Clock) singletonComponent.clockProvider.get());
      return instance;
    }

    /**
     * Does not call injectBaseDownloadDialog. Instead it sets User, PurchaseManager, PrefUtils and
     * TrackingUtils itself, the first two through injector calls and the last two as direct field
     * writes, so those fields must stay accessible from this class.
     */
    private WatchAdsDialog injectWatchAdsDialog2(WatchAdsDialog instance) {
      DialogMembersInjector22.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      instance.addFreeTimeButtonCounterHelper =
          (BookCounterStore) singletonComponent.bookCounterStoreProvider.get();
      instance.trackingUtils =
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get();
      DialogMembersInjector22.injectUser(instance, (User) singletonComponent.userProvider.get());
      instance.adsProvidersManager =
          (AdProviderResolver) singletonComponent.adProviderResolverProvider.get();
      DialogMembersInjector22.injectInAppHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      DialogMembersInjector22.injectPromoManager(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      instance.prefUtils =
          (PrefUtils) singletonComponent.prefUtilsProvider.get();
      DialogMembersInjector22.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    /**
     * This result is not cached, so each call builds a new data source. Every
     * PurchasedBooksViewModel created by case 19 therefore gets its own instance. It uses this
     * fragment component's UserBooksModule, which FragmentComponentBuilderImpl creates anew for
     * every fragment.
     */
    private PurchasesDataSource purchasedBooksRepository() {
      return userBooksModule.createMyBooksDataSource((User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
          ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
    }

    /**
     * Ids 0 to 19 each appear once. The factories read sibling fields only inside create(), so the
     * order of assignment has no effect.
     */
    private void initialize(UserBooksModule userBooksModuleParam, Fragment fragmentParam) {
      this.authorBooksDataSourceFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 1));
      this.authorBooksViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 0));
      this.authorInfoViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 2));
      this.bookViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 3));
      this.catalogViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 4));
      this.genreViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 5));
      this.categoryViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 6));
      this.collectionViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 7));
      this.collectionDataSourceFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 9));
      this.collectionsViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 8));
      this.downloadedViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 10));
      this.favoritesPagedProxyDataSourceFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 12));
      this.favoritesViewModelAssistedFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 11));
      this.recommendationsPagingSourceFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 14));
      this.recommendationsViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 13));
      this.myBooksViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 15));
      this.historyViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 16));
      this.bookmarksViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 17));
      this.playerViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 18));
      this.purchasedBooksViewModelAssistedFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 19));
    }

    /**
     * Shared by both search result fragments below. Each calls it first and then adds its own
     * members.
     */
    private TrackedSearchFragment injectTrackedSearchFragment2(TrackedSearchFragment instance) {
      // The search pages receive only the TrackingUtils member declared on their search page base.
      SearchBaseFragmentMembersInjector.injectTrackingUtils(instance, (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * Receives a view model factory, not a view model. Any view model made from it also goes
     * through injectAuthorBooksViewModel and so receives the paging source factory of id 1.
     */
    private AuthorBooksFragment injectAuthorBooksFragment2(AuthorBooksFragment instance) {
      BooksFragmentMembersInjector.injectViewModelFactory(instance, (AuthorBooksViewModelFactory) authorBooksViewModelFactoryProvider.get());
      BooksFragmentMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      BooksFragmentMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      BooksFragmentMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      return instance;
    }

    /**
     * Called only from case 0, right after the constructor. The constructor therefore runs before
     * the data source factory is set and cannot use it.
     */
    private AuthorBooksViewModel injectAuthorBooksViewModel(AuthorBooksViewModel instance) {
      AuthorBooksMembersInjector.injectAdapter(instance, (AuthorBooksDataSourceFactory) authorBooksDataSourceFactoryProvider.get());
      return instance;
    }

    /**
     * Receives the id 2 factory. AuthorInfoViewModel takes its ApiInterface and dispatcher through
     * its constructor rather than by injection.
     */
    private AuthorInfoFragment injectAuthorInfoFragment2(AuthorInfoFragment instance) {
      InfoFragmentMembersInjector.injectViewModelFactory(instance, (AuthorInfoViewModelAssistedFactory) authorInfoViewModelFactoryProvider.get());
      InfoFragmentMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      InfoFragmentMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      InfoFragmentMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      return instance;
    }

    /**
     * The tracking member is set first, then the router and ProgressSync declared on this
     * fragment.
     */
    private SearchBooksFragment injectSearchBooksFragment2(SearchBooksFragment instance) {
      injectTrackedSearchFragment2(instance);
      SearchDetailMembersInjector.injectRouter(instance, (AppNavigator) singletonComponent.appNavigatorProvider.get());
      SearchDetailMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      return instance;
    }

    /**
     * BookDetailsFragment takes a factory for BookViewModel rather than the view model itself. The
     * view model is built only once the fragment has a Book to pass to create().
     */
    private BookDetailsFragment injectBookDetailsFragment2(BookDetailsFragment instance) {
      // Fields are written directly, so each one must stay accessible from this class. The first
      // read among them builds whatever singleton chain is still missing; that is the only effect
      // of their order.
      instance.booksManager = (ProgressSync) singletonComponent.progressSyncProvider.get();
      instance.prefUtils = (PrefUtils) singletonComponent.prefUtilsProvider.get();
      instance.promoPrompter = (PromoPrompter) singletonComponent.rateAppHelperProvider.get();
      instance.viewModelFactory = (BookViewModelFactory) bookViewModelFactoryProvider.get();
      instance.user = (User) singletonComponent.userProvider.get();
      instance.purchaseManager = (PurchaseManager) singletonComponent.accountHelperProvider.get();
      instance.firebaseAnalyticsHelper = (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get();
      instance.adsManager = (AdsManager) singletonComponent.adsManagerProvider.get();
      instance.networkHelper = (NetworkHelper) singletonComponent.networkHelperProvider.get();
      instance.playButtonTracker = (PlayButtonTracker) singletonComponent.playButtonTrackerProvider.get();
      instance.currentBookHelper = (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get();
      instance.trackingUtils = (TrackingUtils) singletonComponent.trackingUtilsProvider.get();
      instance.remoteConfigManager = (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get();
      instance.router = (AppNavigator) singletonComponent.appNavigatorProvider.get();
      instance.configHelper = (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get();
      return instance;
    }

    /**
     * Like SearchBooksFragment, but it also receives NetworkHelper.
     */
    private SearchPersonFragment injectSearchPersonFragment2(SearchPersonFragment instance) {
      injectTrackedSearchFragment2(instance);
      SearchResultsMembersInjector.injectRouter(instance, (AppNavigator) singletonComponent.appNavigatorProvider.get());
      SearchResultsMembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      SearchResultsMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      return instance;
    }

    /**
     * Receives only the id 17 factory. The Book comes from whoever calls create().
     */
    private BookmarksFragment injectBookmarksFragment2(BookmarksFragment instance) {
      BookmarksFragment_MembersInjector.injectViewModelFactory(instance, (BookmarksViewModelFactory) bookmarksViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * The catalog page receives the router, the id 4 factory and TrackingUtils.
     */
    private CatalogFragment injectCatalogFragment2(CatalogFragment instance) {
      ActivityFieldsInjector.injectRouter(instance, (AppNavigator) singletonComponent.appNavigatorProvider.get());
      ActivityFieldsInjector.injectViewModelFactory(instance, (CatalogViewModelAssistedFactory) catalogViewModelFactoryProvider.get());
      ActivityFieldsInjector.injectTrackingUtils(instance, (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * These are direct field writes, so router, trackingUtils and viewModelFactory must stay
     * accessible here.
     */
    private CollectionsFragment injectCollectionsFragment2(CollectionsFragment instance) {
      instance.router = (AppNavigator) singletonComponent.appNavigatorProvider.get();
      instance.trackingUtils = (TrackingUtils) singletonComponent.trackingUtilsProvider.get();
      instance.viewModelFactory = (CollectionsViewModelAssistedFactory) collectionsViewModelFactoryProvider.get();
      return instance;
    }

    /**
     * Like CollectionsFragment, but with the id 7 factory and ProgressSync as well.
     */
    private CollectionFragment injectCollectionFragment2(CollectionFragment instance) {
      instance.viewModelFactory = (CollectionViewModelAssistedFactory) collectionViewModelFactoryProvider.get();
      instance.router = (AppNavigator) singletonComponent.appNavigatorProvider.get();
      instance.trackingUtils = (TrackingUtils) singletonComponent.trackingUtilsProvider.get();
      instance.booksManager = (ProgressSync) singletonComponent.progressSyncProvider.get();
      return instance;
    }

    /**
     * Called only from fragment case 8, after the CollectionsViewModel constructor has returned.
     */
    private CollectionsViewModel injectCollectionsViewModel(CollectionsViewModel instance) {
      instance.collectionsDataSourceFactory = (CollectionsDataSourceFactory) collectionDataSourceFactoryProvider.get();
      return instance;
    }

    /**
     * Direct field writes give the dialog User, RemoteConfigManager and the router.
     */
    private ChannelPromoDialog injectChannelPromoDialog2(ChannelPromoDialog instance) {
      instance.user = (User) singletonComponent.userProvider.get();
      instance.remoteConfigManager = (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get();
      instance.router = (AppNavigator) singletonComponent.appNavigatorProvider.get();
      return instance;
    }

    /**
     * inAppHelper holds the case 29 object and purchaseDialogsHelper holds the PromoPrompter of
     * case 20.
     */
    private RewardedAdDialog injectRewardedAdDialog2(RewardedAdDialog instance) {
      instance.inAppHelper = (PurchaseManager) singletonComponent.accountHelperProvider.get();
      instance.user = (User) singletonComponent.userProvider.get();
      instance.purchaseDialogsHelper = (PromoPrompter) singletonComponent.rateAppHelperProvider.get();
      return instance;
    }

    /**
     * viewModelFactory is the id 10 factory, whose view models read the singleton
     * LocalBooksDataSource.
     */
    private DownloadedBooksFragment injectDownloadedFragment2(DownloadedBooksFragment instance) {
      MyBooksPageMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      MyBooksPageMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      MyBooksPageMembersInjector.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      MyBooksPageMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      MyBooksPageMembersInjector.injectViewModelFactory(instance, (DownloadedBooksViewModelAssistedFactory) downloadedViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * viewModelFactory is the id 11 factory. Each view model it makes is then given the paging
     * factory of id 12.
     */
    private FavoritesFragment injectFavoritesFragment2(FavoritesFragment instance) {
      MyBooksFragmentMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      MyBooksFragmentMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      MyBooksFragmentMembersInjector.injectViewModelFactory(instance, (FavoritesViewModelAssistedFactory) favoritesViewModelAssistedFactoryProvider.get());
      MyBooksFragmentMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * Called only from fragment case 11.
     */
    private FavoritesViewModel injectFavoritesViewModel(FavoritesViewModel instance) {
      ListViewModelMembersInjector.injectListRepository(instance, (FavoritesPagedProxyDataSourceFactory) favoritesPagedProxyDataSourceFactoryProvider.get());
      return instance;
    }

    /**
     * Receives only ApiInterface and TrackingUtils.
     */
    private LoginCodeFragment injectLoginCodeFragment2(LoginCodeFragment instance) {
      ProfileFragment_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      ProfileFragment_MembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * appContext is read straight from the context module on each injection rather than through a
     * cached field. viewModelFactory is the id 16 factory.
     */
    private NoteworthyFragment injectNoteworthyFragment2(NoteworthyFragment instance) {
      instance.viewModelFactory = (ComponentFactory) historyViewModelFactoryProvider.get();
      instance.appContext = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule);
      instance.router = (AppNavigator) singletonComponent.appNavigatorProvider.get();
      instance.trackingUtils = (TrackingUtils) singletonComponent.trackingUtilsProvider.get();
      instance.networkHelper = (NetworkHelper) singletonComponent.networkHelperProvider.get();
      instance.booksManager = (ProgressSync) singletonComponent.progressSyncProvider.get();
      return instance;
    }

    /**
     * Receives the largest set of members in this component, including the id 18 factory. The view
     * models that factory makes read BookmarksManager, User, ProgressSync and PrefUtils, the same
     * singletons some of these members hold.
     */
    private PlayerFragment injectPlayerFragment2(PlayerFragment instance) {
      PlayerFragment_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      PlayerFragment_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      PlayerFragment_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      PlayerFragment_MembersInjector.injectPurchaseDialogsHelper(instance,
          (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      PlayerFragment_MembersInjector.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      PlayerFragment_MembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      PlayerFragment_MembersInjector.injectViewModelFactory(instance, (PlayerViewModelFactory) playerViewModelFactoryProvider.get());
      PlayerFragment_MembersInjector.injectPromoManager(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      PlayerFragment_MembersInjector.injectInAppHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      PlayerFragment_MembersInjector.injectAdsProvidersManager(instance, (AdProviderResolver) singletonComponent.adProviderResolverProvider.get());
      PlayerFragment_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      PlayerFragment_MembersInjector.injectAddFreeTimeButtonCounterHelper(instance,
          (BookCounterStore) singletonComponent.bookCounterStoreProvider.get());
      PlayerFragment_MembersInjector.injectConfigHelper(instance,
          (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get());
      PlayerFragment_MembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      PlayerFragment_MembersInjector.injectCounterHelper(instance,
          (PlayButtonTracker) singletonComponent.playButtonTrackerProvider.get());
      PlayerFragment_MembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      PlayerFragment_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      PlayerFragment_MembersInjector.injectFirebaseHelper(instance,
          (RemoteConfigManager) singletonComponent.remoteConfigManagerProvider.get());
      return instance;
    }

    /**
     * injectSessionStore receives the case 29 object as PurchaseManager, and injectBillingHelper
     * receives the PromoManager of case 21. Go by the casts.
     */
    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragmentMembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      ProfileFragmentMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      ProfileFragmentMembersInjector.injectSessionStore(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      ProfileFragmentMembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      ProfileFragmentMembersInjector.injectConfigHelper(instance,
          (AdsConfigManager) singletonComponent.adsConfigManagerProvider.get());
      ProfileFragmentMembersInjector.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      ProfileFragmentMembersInjector.injectBillingHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      ProfileFragmentMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      ProfileFragmentMembersInjector.injectAdsProvidersManager(instance,
          (AdProviderResolver) singletonComponent.adProviderResolverProvider.get());
      return instance;
    }

    /**
     * Sets only the four base members.
     */
    private BaseDownloadDialog injectBaseDownloadDialog2(BaseDownloadDialog instance) {
      injectBaseDownloadDialog(instance);
      return instance;
    }

    /**
     * The assisted factory (case 19) gives each created view model a data source of its own.
     */
    private ProfileBooksFragment injectProfileBooksFragment2(ProfileBooksFragment instance) {
      ProfileActivityMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      // booksManager is written directly, while the other two members go through the injector
      // helper.
      instance.booksManager = (ProgressSync) singletonComponent.progressSyncProvider.get();
      ProfileActivityMembersInjector.injectViewModelFactory(instance, (PurchasedBooksViewModelAssistedFactory) purchasedBooksViewModelAssistedFactoryProvider.get());
      return instance;
    }

    /**
     * injectImageLoader receives TrackingUtils, the only member set here.
     */
    private PurchasesFragment injectProfileInfoFragment2(PurchasesFragment instance) {
      ProfileDialogMembersInjector.injectImageLoader(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * viewModelFactory is the id 13 factory. Each RecommendationsViewModel it makes then receives
     * the id 14 paging factory.
     */
    private RecommendationsFragment injectRecommendationsFragment2(RecommendationsFragment instance) {
      MyBooksDetailsPageMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      MyBooksDetailsPageMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      MyBooksDetailsPageMembersInjector.injectViewModelFactory(instance, (RecommendationsAssistedFactory) recommendationsViewModelFactoryProvider.get());
      MyBooksDetailsPageMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * Called only from fragment case 13.
     */
    private RecommendationsViewModel injectRecommendationsViewModel(RecommendationsViewModel instance) {
      MyBooksSearchViewModelMembersInjector.injectSearchRepository(instance, (BooksDataSourceFactory) recommendationsPagingSourceFactoryProvider.get());
      return instance;
    }

    /**
     * viewModelFactory is the id 15 factory, whose view models share the singleton remote,
     * favorites and history data sources.
     */
    private RemoteBooksFragment injectMyBooksFragment2(RemoteBooksFragment instance) {
      MyBooksDetailsFragmentMembersInjector.injectBooksManager(instance,
          (ProgressSync) singletonComponent.progressSyncProvider.get());
      MyBooksDetailsFragmentMembersInjector.injectViewModelFactory(instance, (RemoteBooksViewModelFactory) myBooksViewModelFactoryProvider.get());
      MyBooksDetailsFragmentMembersInjector.injectRouter(instance,
          (AppNavigator) singletonComponent.appNavigatorProvider.get());
      MyBooksDetailsFragmentMembersInjector.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * Sets four members, two through the injector helper and two by direct field write.
     */
    private WatchAdsDialogFragment injectWatchAdsDialogFragment2(WatchAdsDialogFragment instance) {
      DialogMembersInjector12.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      instance.addFreeTimeButtonCounterHelper =
          (BookCounterStore) singletonComponent.bookCounterStoreProvider.get();
      instance.trackingUtils =
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get();
      DialogMembersInjector12.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      return instance;
    }

    /**
     * Sets only TrackingUtils.
     */
    private EnergySavingDialog injectEnergySavingDialog2(EnergySavingDialog instance) {
      DialogMembersInjector32.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      return instance;
    }

    /**
     * Sets only FirebaseAnalyticsHelper. This fragment receives no ApiInterface and no view model
     * factory from here.
     */
    private SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragmentMembersInjector.injectFirebaseAnalyticsHelper(instance, (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
      return instance;
    }

    /**
     * viewModelFactory is the id 5 factory, which builds CatalogViewModel2 from a genre id and a
     * source.
     */
    private GenreFragment2 injectGenreFragment2(GenreFragment2 instance) {
      FragmentFieldsInjector.injectRouter(instance, (AppNavigator) singletonComponent.appNavigatorProvider.get());
      FragmentFieldsInjector.injectViewModelFactory(instance, (CatalogViewModel2AssistedFactory) genreViewModelFactoryProvider.get());
      FragmentFieldsInjector.injectTrackingUtils(instance, (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      FragmentFieldsInjector.injectBooksManager(instance, (ProgressSync) singletonComponent.progressSyncProvider.get());
      return instance;
    }

    /**
     * viewModelFactory is the id 6 factory, which builds SubgenreListViewModel from a category id
     * and a source.
     */
    private GenreListFragment injectGenreListFragment2(GenreListFragment instance) {
      SecondFragmentFieldsInjector.injectRouter(instance, (AppNavigator) singletonComponent.appNavigatorProvider.get());
      SecondFragmentFieldsInjector.injectTrackingUtils(instance, (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      SecondFragmentFieldsInjector.injectViewModelFactory(instance, (SubgenreListViewModelAssistedFactory) categoryViewModelFactoryProvider.get());
      SecondFragmentFieldsInjector.injectBooksManager(instance, (ProgressSync) singletonComponent.progressSyncProvider.get());
      return instance;
    }

    /**
     * Sets its members one by one rather than through injectBaseDownloadDialog. It still receives
     * the same four base singletons, plus PromoManager, ApiInterface and AdProviderResolver.
     */
    private AuthDialog injectAuthDialog2(AuthDialog instance) {
      DialogMembersInjector1.injectTrackingUtils(instance,
          (TrackingUtils) singletonComponent.trackingUtilsProvider.get());
      DialogMembersInjector1.injectUser(instance, (User) singletonComponent.userProvider.get());
      DialogMembersInjector1.injectSettings(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      DialogMembersInjector1.injectTracker(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      DialogMembersInjector1.injectPrefUtils(instance,
          (PrefUtils) singletonComponent.prefUtilsProvider.get());
      DialogMembersInjector1.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      DialogMembersInjector1.injectAdsProvidersManager(instance,
          (AdProviderResolver) singletonComponent.adProviderResolverProvider.get());
      return instance;
    }

    @Override
    public void inject(AuthorInfoFragment fragment) {
      injectAuthorInfoFragment2(fragment);
    }

    /**
     * Java picks an overload by the static type. A DownloadDialog, SubscriptionDialog,
     * PromoDialogFragment or TrialDialogFragment passed as BaseDownloadDialog therefore lands here
     * and receives only the base members.
     */
    @Override
    public void inject(BaseDownloadDialog dialog) {
      injectBaseDownloadDialog2(dialog);
    }

    @Override
    public void inject(CollectionFragment fragment) {
      injectCollectionFragment2(fragment);
    }

    @Override
    public void inject(NoteworthyFragment fragment) {
      injectNoteworthyFragment2(fragment);
    }

    @Override
    public void inject(WatchAdsDialog dialog) {
      injectWatchAdsDialog2(dialog);
    }

    @Override
    public void inject(PromoDialogFragment dialog) {
      injectPromoDialogFragment2(dialog);
    }

    @Override
    public void injectMyBooksPage(DownloadedBooksFragment fragment) {
      injectDownloadedFragment2(fragment);
    }

    @Override
    public void inject(BookmarksFragment fragment) {
      injectBookmarksFragment2(fragment);
    }

    @Override
    public void injectMyBooksDetailsFragment(RemoteBooksFragment fragment) {
      injectMyBooksFragment2(fragment);
    }

    @Override
    public void inject(GenreListFragment fragment) {
      injectGenreListFragment2(fragment);
    }

    /**
     * Delegates to the activity component, so a fragment's view models use the same keys and a
     * builder tied to the same retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public void inject(SearchBooksFragment fragment) {
      injectSearchBooksFragment2(fragment);
    }

    @Override
    public void inject(ProfileBooksFragment fragment) {
      injectProfileBooksFragment2(fragment);
    }

    @Override
    public void inject(AuthDialog dialog) {
      injectAuthDialog2(dialog);
    }

    @Override
    public void inject(ProfileFragment fragment) {
      injectProfileFragment2(fragment);
    }

    @Override
    public void inject(GenreFragment2 fragment) {
      injectGenreFragment2(fragment);
    }

    @Override
    public void inject(WatchAdsDialogFragment dialog) {
      injectWatchAdsDialogFragment2(dialog);
    }

    @Override
    public void inject(BookDetailsFragment fragment) {
      injectBookDetailsFragment2(fragment);
    }

    @Override
    public void inject(DownloadDialog dialog) {
      injectDownloadDialog2(dialog);
    }

    @Override
    public void inject(SubscriptionDialog dialog) {
      injectSubscriptionDialog2(dialog);
    }

    @Override
    public void inject(TrialDialogFragment dialog) {
      injectTrialDialogFragment2(dialog);
    }

    /**
     * The view-with-fragment component built from this builder keeps a reference to this fragment
     * component.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new AppComponents.ViewWithFragmentComponentBuilder2(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent);
    }

    @Override
    public void inject(CollectionsFragment fragment) {
      injectCollectionsFragment2(fragment);
    }

    @Override
    public void inject(SearchFragment fragment) {
      injectSearchFragment2(fragment);
    }

    @Override
    public void inject(CatalogFragment fragment) {
      injectCatalogFragment2(fragment);
    }

    @Override
    public void inject(RewardedAdDialog fragment) {
      injectRewardedAdDialog2(fragment);
    }

    @Override
    public void inject(AuthorBooksFragment fragment) {
      injectAuthorBooksFragment2(fragment);
    }

    @Override
    public void injectMyBooksDetailsPage(RecommendationsFragment fragment) {
      injectRecommendationsFragment2(fragment);
    }

    @Override
    public void inject(EnergySavingDialog dialog) {
      injectEnergySavingDialog2(dialog);
    }

    @Override
    public void inject(SearchPersonFragment fragment) {
      injectSearchPersonFragment2(fragment);
    }

    @Override
    public void inject(LoginCodeFragment fragment) {
      injectLoginCodeFragment2(fragment);
    }

    @Override
    public void inject(PlayerFragment fragment) {
      injectPlayerFragment2(fragment);
    }

    @Override
    public void inject(PurchasesFragment fragment) {
      injectProfileInfoFragment2(fragment);
    }

    @Override
    public void inject(TrackedSearchFragment fragment) {
      injectTrackedSearchFragment2(fragment);
    }

    @Override
    public void inject(ChannelPromoDialog fragment) {
      injectChannelPromoDialog2(fragment);
    }

    @Override
    public void injectMyBooksFragment(FavoritesFragment fragment) {
      injectFavoritesFragment2(fragment);
    }

    /**
     * Stores the three parents and this fragment's UserBooksModule, then assigns the factory
     * caches. No factory is built yet.
     */
    private FragmentComponent2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        AppComponents.ActivityComponent2 activityComponent, UserBooksModule userBooksModuleParam,
        Fragment fragmentParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
      this.userBooksModule = userBooksModuleParam;
      initialize(userBooksModuleParam, fragmentParam);
    }

    /**
     * Ids 0 to 19, one per factory. The factories hold component references, not resolved values,
     * so each create() reads the singleton fields at call time and gets their cached instances.
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponents.SingletonComponent2 singletonComponent;

      private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

      private final AppComponents.ActivityComponent2 activityComponent;

      private final AppComponents.FragmentComponent2 fragmentComponent;

      private final int id;

      SwitchingProvider(AppComponents.SingletonComponent2 singletonComponent,
          AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
          AppComponents.ActivityComponent2 activityComponent,
          AppComponents.FragmentComponent2 fragmentComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.activityComponent = activityComponent;
        this.fragmentComponent = fragmentComponent;
        this.id = id;
      }

      // Creates the assisted factory selected by id.
      @Override
      public Object get() {
        // Each case returns a factory object. Each create() on that factory builds a new view
        // model or data source, and only the singleton dependencies are shared between the
        // results. The arguments that vary per screen, such as author, book, ids and ProductType,
        // come from the caller.
        switch (id) {
          // Each new view model goes through injectAuthorBooksViewModel, which sets the paging
          // source factory of id 1 from this same component.
          case 0:
            return new AuthorBooksViewModelFactory() {
              @Override
              public AuthorBooksViewModel create(Author author, ProductType source) {
                return fragmentComponent.injectAuthorBooksViewModel(new AuthorBooksViewModel(author, source));
              }
            };
          // Each create() returns a new BooksPagingSource for the given author and source type,
          // over the shared ApiInterface.
          case 1:
            return new AuthorBooksDataSourceFactory() {
              @Override
              public BooksPagingSource create(Author author, ProductType source) {
                return new BooksPagingSource((ApiInterface) singletonComponent.apiInterfaceProvider.get(), author, source);
              }
            };
          // The author, ApiInterface and IO dispatcher all go in through the constructor.
          case 2:
            return new AuthorInfoViewModelAssistedFactory() {
              @Override
              public AuthorInfoViewModel create(Author author) {
                return new AuthorInfoViewModel(author,
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // BookViewModel reads HistoryDataSource (37) and RemoteBooksDataSource (33). A first
          // create() can therefore also build LocalBooksDataSource, ProgressSync and the User
          // chain.
          case 3:
            return new BookViewModelFactory() {
              @Override
              public BookViewModel create(Book book) {
                return new BookViewModel(book, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (HistoryDataSource) singletonComponent.historyDataSourceProvider.get(),
                    (RemoteBooksDataSource) singletonComponent.remoteBooksDataSourceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // The ProductType goes to the constructor unchanged, along with the shared ApiInterface
          // and dispatcher.
          case 4:
            return new CatalogViewModelAssistedFactory() {
              @Override
              public CatalogViewModel create(ProductType source) {
                return new CatalogViewModel(source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // The genre id goes to the constructor unchanged. For example, create(42, source) builds
          // a CatalogViewModel2 for genre 42 with the shared ApiInterface and dispatcher.
          case 5:
            return new CatalogViewModel2AssistedFactory() {
              @Override
              public CatalogViewModel2 create(int genreId, ProductType source) {
                return new CatalogViewModel2(genreId, source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // Works as case 5 does, but with a category id; create(7, source), for example, builds a
          // view model for category 7.
          case 6:
            return new SubgenreListViewModelAssistedFactory() {
              @Override
              public SubgenreListViewModel create(int categoryId, ProductType source) {
                return new SubgenreListViewModel(categoryId, source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // Takes only the collection id, with no ProductType.
          case 7:
            return new CollectionViewModelAssistedFactory() {
              @Override
              public CollectionViewModel create(int collectionId) {
                return new CollectionViewModel(collectionId, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 8:
            return new CollectionsViewModelAssistedFactory() {
              @Override
              public CollectionsViewModel create(int collectionId, ProductType source) {
                // Same pattern as case 0. The CollectionsViewModel is built from the id and source,
                // then receives the data source factory from case 9 by field injection, so that
                // factory is not yet available in its constructor.
                return fragmentComponent.injectCollectionsViewModel(new CollectionsViewModel(collectionId, source));
              }
            };
          // Each create() returns a new CollectionsPagingSource for the given id and source over
          // the shared ApiInterface. View models made by case 8 receive this factory.
          case 9:
            return new CollectionsDataSourceFactory() {
              @Override
              public CollectionsPagingSource create(int collectionId, ProductType source) {
                return new CollectionsPagingSource((ApiInterface) singletonComponent.apiInterfaceProvider.get(), collectionId, source);
              }
            };
          // DownloadedBooksViewModel reads the singleton LocalBooksDataSource, so every such view
          // model sees the same local data source.
          case 10:
            return new DownloadedBooksViewModelAssistedFactory() {
              @Override
              public DownloadedBooksViewModel create(ProductType source) {
                return new DownloadedBooksViewModel(source,
                    (LocalBooksDataSource) singletonComponent.localBooksDataSourceProvider.get(),
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // Same pattern as case 0. The view model is built from the source and then given the id
          // 12 paging factory.
          case 11:
            return new FavoritesViewModelAssistedFactory() {
              @Override
              public FavoritesViewModel create(ProductType source) {
                return fragmentComponent.injectFavoritesViewModel(new FavoritesViewModel(source));
              }
            };
          case 12:
            return new FavoritesPagedProxyDataSourceFactory() {
              @Override
              public FavoritesPagingSource create(ProductType source) {
                // Each proxy is a new object, but every one wraps the same singleton
                // FavoritesDataSource. MainActivity, PlayerService, FavoriteButton and
                // RemoteBooksViewModel receive that same instance too.
                return new FavoritesPagingSource((FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get(), source);
              }
            };
          // Same pattern again. The view model is built from the source and then given the id 14
          // factory by injectRecommendationsViewModel.
          case 13:
            return new RecommendationsAssistedFactory() {
              @Override
              public RecommendationsViewModel create(ProductType source) {
                return fragmentComponent.injectRecommendationsViewModel(new RecommendationsViewModel(source));
              }
            };
          // This factory's method is createPagingSource rather than create. Each call returns a
          // new RecommendationsPagingSource.
          case 14:
            return new BooksDataSourceFactory() {
              @Override
              public RecommendationsPagingSource createPagingSource(ProductType source) {
                return new RecommendationsPagingSource((ApiInterface) singletonComponent.apiInterfaceProvider.get(), source);
              }
            };
          // Besides the source, RemoteBooksViewModel receives six cached bindings, among them the
          // remote, favorites and history data sources.
          case 15:
            return new RemoteBooksViewModelFactory() {
              @Override
              public RemoteBooksViewModel create(ProductType source) {
                return new RemoteBooksViewModel(source,
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                    (RemoteBooksDataSource) singletonComponent.remoteBooksDataSourceProvider.get(),
                    (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get(),
                    (HistoryDataSource) singletonComponent.historyDataSourceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // The ComponentFactory here builds NoteworthyViewModel from a source, ApiInterface and
          // the dispatcher.
          case 16:
            return new ComponentFactory() {
              @Override
              public NoteworthyViewModel create(ProductType source) {
                return new NoteworthyViewModel(source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // Takes the Book from the caller and the singleton BookmarksManager, the same one
          // ReaderActivity and PlayerViewModel receive.
          case 17:
            return new BookmarksViewModelFactory() {
              @Override
              public BookmarksViewModel create(Book book) {
                return new BookmarksViewModel(book,
                    (BookmarksManager) singletonComponent.bookmarksManagerProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // Besides the Book, PlayerViewModel receives the application context from the context
          // module, five cached singletons and the dispatcher.
          case 18:
            return new PlayerViewModelFactory() {
              @Override
              public PlayerViewModel create(Book book) {
                return new PlayerViewModel(book,
                    ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                    (BookmarksManager) singletonComponent.bookmarksManagerProvider.get(),
                    (User) singletonComponent.userProvider.get(),
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (ProgressSync) singletonComponent.progressSyncProvider.get(),
                    (PrefUtils) singletonComponent.prefUtilsProvider.get(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // The network helper and dispatcher are shared singletons. The data source is the one
          // input made anew for each view model.
          case 19:
            return new PurchasedBooksViewModelAssistedFactory() {
              @Override
              public PurchasedBooksViewModel create(ProductType source) {
                return new PurchasedBooksViewModel(source,
                    (NetworkHelper) singletonComponent.networkHelperProvider.get(), fragmentComponent.purchasedBooksRepository(),
                    (kotlinx.coroutines.CoroutineDispatcher) singletonComponent.ioDispatcherProvider.get());
              }
            };
          // Reached only when initialize() uses an id that has no case here.
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Holds references to all four ancestor components and declares no injection of its own.
   */
  private static final class ViewWithFragmentComponent2 extends ViewWithFragmentComponentBase {
    private final AppComponents.ViewWithFragmentComponent2 viewWithFragmentComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;
    private final AppComponents.FragmentComponent2 fragmentComponent;

    private ViewWithFragmentComponent2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        AppComponents.ActivityComponent2 activityComponent,
        AppComponents.FragmentComponent2 fragmentComponent, View viewParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
      this.fragmentComponent = fragmentComponent;
    }
  }

  /**
   * service() must be called before build(). service(null) throws NullPointerException at once,
   * and a missing service makes build() throw IllegalStateException.
   */
  private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    private Service service;
    private final AppComponents.SingletonComponent2 singletonComponent;

    @Override
    public ServiceComponentBase build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new AppComponents.ServiceComponent2(singletonComponent, service);
    }

    @Override
    public AppComponents.ServiceComponentBuilderImpl service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    private ServiceComponentBuilderImpl(AppComponents.SingletonComponent2 singletonComponent) {
      this.singletonComponent = singletonComponent;
    }
  }

  /**
   * Both savedStateHandle and viewModelLifecycle must be set. build() checks the handle first, so
   * when both are missing the error names SavedStateHandle.
   */
  private static final class ViewModelComponentBuilder2 implements ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle lifecycle;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
      return new AppComponents.ViewModelComponent2(singletonComponent, activityRetainedComponent, savedStateHandle, lifecycle);
    }

    @Override
    public AppComponents.ViewModelComponentBuilder2 savedStateHandle(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public AppComponents.ViewModelComponentBuilder2 viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.lifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }

    private ViewModelComponentBuilder2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * view() must be called before build(). Each build() gives a new ViewComponent2 under the same
   * activity component.
   */
  private static final class ViewComponentBuilder2 implements ViewComponentBuilder {
    private View view;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;

    @Override
    public ViewComponentBase build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new AppComponents.ViewComponent2(singletonComponent, activityRetainedComponent, activityComponent, view);
    }

    @Override
    public AppComponents.ViewComponentBuilder2 view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    private ViewComponentBuilder2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        AppComponents.ActivityComponent2 activityComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * Works as ViewComponentBuilder2 does, but the result also keeps a reference to the fragment
   * component.
   */
  private static final class ViewWithFragmentComponentBuilder2 implements ViewWithFragmentComponentBuilder {
    private View view;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;
    private final AppComponents.FragmentComponent2 fragmentComponent;

    @Override
    public ViewWithFragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new AppComponents.ViewWithFragmentComponent2(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, view);
    }

    @Override
    public AppComponents.ViewWithFragmentComponentBuilder2 view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    private ViewWithFragmentComponentBuilder2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        AppComponents.ActivityComponent2 activityComponent,
        AppComponents.FragmentComponent2 fragmentComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
      this.fragmentComponent = fragmentComponent;
    }
  }

  /**
   * build() makes a new UserBooksModule every time. Two components built for the same fragment
   * therefore hold separate modules and separate factory caches.
   */
  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private Fragment fragment;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;

    @Override
    public FragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new AppComponents.FragmentComponent2(singletonComponent, activityRetainedComponent, activityComponent, new UserBooksModule(), fragment);
    }

    @Override
    public AppComponents.FragmentComponentBuilderImpl fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    private FragmentComponentBuilderImpl(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent,
        AppComponents.ActivityComponent2 activityComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * activity() must be called before build(). Each build() yields a new ActivityComponent2 under
   * the same retained component.
   */
  private static final class ActivityComponentBuilder2 implements ActivityComponentBuilder {
    private Activity activity;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    @Override
    public AppComponents.ActivityComponentBuilder2 activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityEntryComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new AppComponents.ActivityComponent2(singletonComponent, activityRetainedComponent, activity);
    }

    private ActivityComponentBuilder2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * savedStateHandleHolder() must be called before build(). Each build() yields a new retained
   * component with its own lifecycle cache.
   */
  private static final class ActivityRetainedComponentBuilder2 implements ActivityRetainedComponentBuilder {
    private SavedStateHandleHolder savedStateHandleHolder;
    private final AppComponents.SingletonComponent2 singletonComponent;

    @Override
    public ActivityRetainedComponentBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new AppComponents.ActivityRetainedComponent2(singletonComponent, savedStateHandleHolder);
    }

    @Override
    public AppComponents.ActivityRetainedComponentBuilder2 savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    private ActivityRetainedComponentBuilder2(AppComponents.SingletonComponent2 singletonComponent) {
      this.singletonComponent = singletonComponent;
    }
  }
}
