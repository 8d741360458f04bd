package app.resources;

import android.app.Activity;
import android.app.Service;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.media3.datasource.cache.Cache;

import com.zenvivex.mirelia.MireliaApplication;
import com.zenvivex.mirelia.infrastructure.ads.ChannelPromoDialog;
import com.zenvivex.mirelia.infrastructure.ads.AdBannerFragment_MembersInjector;
import com.zenvivex.mirelia.infrastructure.ads.RewardedAdDialog;
import com.zenvivex.mirelia.infrastructure.ads.AdOfferFragment_MembersInjector;
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager;
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager_MembersInjector;
import com.zenvivex.mirelia.infrastructure.fcm.MireliaFcmService;
import com.zenvivex.mirelia.infrastructure.fcm.MireliaFcmService_MembersInjector;
import com.zenvivex.mirelia.infrastructure.models.Author;
import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.MyBooksRepository;
import com.zenvivex.mirelia.infrastructure.mybooks.ProgressManager;
import com.zenvivex.mirelia.infrastructure.mybooks.PurchasedBooksRepository;
import com.zenvivex.mirelia.infrastructure.mybooks.ShelfRepository;
import com.zenvivex.mirelia.infrastructure.player.CachingMediaSourceFactory;
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController;
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController_Factory;
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController_MembersInjector;
import com.zenvivex.mirelia.infrastructure.player.PlaybackController;
import com.zenvivex.mirelia.infrastructure.player.PlayerService;
import com.zenvivex.mirelia.infrastructure.player.PlayerService_MembersInjector;
import com.zenvivex.mirelia.infrastructure.player.reminders.ReminderPushAlarmReceiver;
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager;
import com.zenvivex.mirelia.infrastructure.storage.LocalStorage;
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore;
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
import com.zenvivex.mirelia.ui.MainActivity_MembersInjector;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksDataSource;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment_MembersInjector;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksViewModel;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksViewModel_Factory;
import com.zenvivex.mirelia.ui.author.books.AuthorBooksViewModel_MembersInjector;
import com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment;
import com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment_MembersInjector;
import com.zenvivex.mirelia.ui.author.info.AuthorInfoViewModel;
import com.zenvivex.mirelia.ui.dialogs.AdDialog;
import com.zenvivex.mirelia.ui.dialogs.AdDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.BaseDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.EnergySavingDialog;
import com.zenvivex.mirelia.ui.dialogs.EnergySavingDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.MessageDialog;
import com.zenvivex.mirelia.ui.dialogs.OfferDialog;
import com.zenvivex.mirelia.ui.dialogs.OfferDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.PromoCodeDialog;
import com.zenvivex.mirelia.ui.dialogs.PromoCodeDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.PurchaseDialog;
import com.zenvivex.mirelia.ui.dialogs.PurchaseDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.RateDialog;
import com.zenvivex.mirelia.ui.dialogs.RateDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.SubscriptionDialog;
import com.zenvivex.mirelia.ui.dialogs.SubscriptionDialog_MembersInjector;
import com.zenvivex.mirelia.ui.dialogs.WatchAdsDialog;
import com.zenvivex.mirelia.ui.dialogs.WatchAdsDialog_MembersInjector;
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity;
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity_MembersInjector;
import com.zenvivex.mirelia.ui.mybooks.DownloadedFragment;
import com.zenvivex.mirelia.ui.mybooks.DownloadedFragment_MembersInjector;
import com.zenvivex.mirelia.ui.mybooks.DownloadedViewModel;
import com.zenvivex.mirelia.ui.mybooks.FavoritesFragment;
import com.zenvivex.mirelia.ui.mybooks.FavoritesFragment_MembersInjector;
import com.zenvivex.mirelia.ui.mybooks.FavoritesPagedProxyDataSource;
import com.zenvivex.mirelia.ui.mybooks.FavoritesViewModel;
import com.zenvivex.mirelia.ui.mybooks.FavoritesViewModel_Factory;
import com.zenvivex.mirelia.ui.mybooks.FavoritesViewModel_MembersInjector;
import com.zenvivex.mirelia.ui.mybooks.MyBooksFragment;
import com.zenvivex.mirelia.ui.mybooks.MyBooksFragment_MembersInjector;
import com.zenvivex.mirelia.ui.mybooks.MyBooksViewModel;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsFragment;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsFragment_MembersInjector;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsPagingSource;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsViewModel;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsViewModel_Factory;
import com.zenvivex.mirelia.ui.mybooks.RecommendationsViewModel_MembersInjector;
import com.zenvivex.mirelia.ui.player.BookmarksFragment;
import com.zenvivex.mirelia.ui.player.BookmarksFragment_MembersInjector;
import com.zenvivex.mirelia.ui.player.BookmarksViewModel;
import com.zenvivex.mirelia.ui.player.ContentsActivity;
import com.zenvivex.mirelia.ui.player.PlayerFragment;
import com.zenvivex.mirelia.ui.player.PlayerFragment_MembersInjector;
import com.zenvivex.mirelia.ui.player.PlayerViewModel;
import com.zenvivex.mirelia.ui.profile.ProfileFragment;
import com.zenvivex.mirelia.ui.profile.ProfileFragment_MembersInjector;
import com.zenvivex.mirelia.ui.profile.ProfileInfoFragment;
import com.zenvivex.mirelia.ui.profile.ProfileInfoFragment_MembersInjector;
import com.zenvivex.mirelia.ui.profile.PurchasedBooksFragment;
import com.zenvivex.mirelia.ui.profile.PurchasedBooksFragment_MembersInjector;
import com.zenvivex.mirelia.ui.profile.PurchasedBooksViewModel;
import com.zenvivex.mirelia.ui.profile.SignInFragment;
import com.zenvivex.mirelia.ui.profile.SignInFragment_MembersInjector;
import com.zenvivex.mirelia.ui.reader.ReaderActivity;
import com.zenvivex.mirelia.ui.reader.ReaderActivity_MembersInjector;
import com.zenvivex.mirelia.ui.search.SearchAuthorsFragment;
import com.zenvivex.mirelia.ui.search.SearchAuthorsFragment_MembersInjector;
import com.zenvivex.mirelia.ui.search.SearchBooksFragment;
import com.zenvivex.mirelia.ui.search.SearchBooksFragment_MembersInjector;
import com.zenvivex.mirelia.ui.search.SearchFragment;
import com.zenvivex.mirelia.ui.search.SearchFragment_MembersInjector;
import com.zenvivex.mirelia.ui.search.SearchPageFragment_MembersInjector;
import com.zenvivex.mirelia.ui.search.SearchStartFragment;
import com.zenvivex.mirelia.ui.search.SearchViewModel;
import com.zenvivex.mirelia.ui.search.SearchViewModelKeyFactory;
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
import app.di.AccountHelperFactory;
import app.di.AdsConfigFactory;
import app.di.AdsManagerFactory;
import app.di.AdsModule;
import app.di.AnalyticsModule;
import app.di.AnalyticsTrackerFactory;
import app.di.ApiInterfaceFactory;
import app.di.ApiUtilsFactory;
import app.di.AuthorBooksDataSourceFactory;
import app.di.AuthorBooksViewModelFactory;
import app.di.AuthorInfoViewModelFactory;
import app.di.BookViewModelFactory;
import app.di.BookmarksManagerFactory;
import app.di.BookmarksViewModelFactory;
import app.di.BooksModule;
import app.di.CatalogViewModelFactory;
import app.di.CategoryViewModelFactory;
import app.di.ClockFactory;
import app.di.CollectionDataSourceFactory;
import app.di.CollectionViewModelFactory;
import app.di.CollectionsViewModelFactory;
import app.di.ConverterFactoryProvider;
import app.di.CurrentBookHelperFactory;
import app.di.DisplayCounterFactory;
import app.di.DownloadClientFactory;
import app.di.DownloadStoreModule;
import app.di.DownloadedViewModelFactory;
import app.di.FavoritesDataSourceFactory;
import app.di.FavoritesPagedProxyDataSourceFactory;
import app.di.FavoritesViewModelAssistedFactory;
import app.di.GenreViewModelFactory;
import app.di.GsonFactory;
import app.di.HistoryStoreModule;
import app.di.HistoryViewModelFactory;
import app.di.HostProviderFactory;
import app.di.InAppReviewFactory;
import app.di.IoDispatcherModule;
import app.di.LocalStorageFactory;
import app.di.MediaCacheFactory;
import app.di.MediaSourceFactoryProvider;
import app.di.MyBooksModule;
import app.di.MyBooksRepositoryFactory;
import app.di.MyBooksViewModelFactory;
import app.di.NetworkHelperFactory;
import app.di.NetworkModule;
import app.di.NetworkUtilsFactory;
import app.di.OkHttpCallFactory;
import app.di.OkHttpClientBaseFactory;
import app.di.OkHttpClientFactory;
import app.di.PlaybackControllerProvider;
import app.di.PlayerControllerProvider;
import app.di.PlayerViewModelFactory;
import app.di.ProgressManagerFactory;
import app.di.ProgressStoreModule;
import app.di.PromoStoreModule;
import app.di.PurchasedBooksRepositoryFactory;
import app.di.PurchasedBooksViewModelAssistedFactory;
import app.di.RateAppHelperFactory;
import app.di.RecommendationsPagingSourceFactory;
import app.di.RecommendationsViewModelFactory;
import app.di.RetrofitBuilderFactory;
import app.di.RetrofitFactory;
import app.di.SessionStoreModule;
import app.di.SettingsStoreModule;
import app.di.ShelfRepositoryFactory;
import app.di.StorageContextProvider;
import app.di.StorageModule;
import app.di.StorageUtilsFactory;
import app.di.TimerUtilsFactory;
import app.di.TrackingHelperFactory;
import app.di.UsageCounterFactory;
import app.di.UserBooksModule;
import app.di.UserFactory;
import app.di.UserStateHelperFactory;
import app.di.UtilsModule;
import book.BookFragment;
import book.BookFragment_MembersInjector;
import app.book.BookViewModel;
import app.catalog.CatalogFragment;
import catalog.CatalogFragment_MembersInjector;
import app.catalog.CatalogViewModel;
import catalog.CategoryFragment;
import catalog.CategoryFragment_MembersInjector;
import catalog.CategoryViewModel;
import catalog.GenreFragment;
import catalog.GenreFragment_MembersInjector;
import catalog.GenreViewModel;
import clock.Clock;
import collections.CollectionDataSource;
import app.collection.ui.CollectionFragment;
import collections.CollectionFragment_MembersInjector;
import app.collection.ui.CollectionViewModel;
import collections.CollectionViewModel_Factory;
import collections.CollectionViewModel_MembersInjector;
import app.collection.ui.CollectionsFragment;
import collections.CollectionsFragment_MembersInjector;
import app.collection.ui.CollectionsViewModel;
import history.HistoryFragment;
import history.HistoryFragment_MembersInjector;
import history.HistoryViewModel;
import hosts.HostProvider;
import network.NetworkHelper;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import widgets.FavoriteButton_MembersInjector;

/**
 * This class is a holder for the component implementations and their builders. It cannot be
 * instantiated; use builder().
 */
public final class AppComponents {
  private AppComponents() {
  }

  public static AppComponents.AppComponentBuilder builder() {
    return new AppComponents.AppComponentBuilder();
  }

  /**
   * Only the context module can be supplied from outside. No setter exists for the others, so
   * build() always creates them with their no-argument constructors.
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
     * A null argument throws NullPointerException here rather than failing later in build().
     */
    public AppComponents.AppComponentBuilder setContextModule(ApplicationContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public SingletonComponentBase build() {
      if (this.adsModule == null) {
        this.adsModule = new AdsModule();
      }
      if (this.analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // If setContextModule was never called, build() throws IllegalStateException here. The
      // default modules assigned just above stay on the builder.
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
      // Each build() call creates an independent SingletonComponent2 with its own providers. A
      // second build() on the same builder reuses the module instances but yields separate
      // singletons.
      return new AppComponents.SingletonComponent2(adsModule, analyticsModule, contextModule, myBooksModule, storageModule, networkModule, booksModule, utilsModule);
    }

    private AppComponentBuilder() {
    }
  }

  /**
   * This is the root of the graph. It holds every singleton provider and the eight module
   * instances, and every other component here refers back to it for shared bindings.
   */
  private static final class SingletonComponent2 extends SingletonComponentBase {
    /**
     * The provider fields are raw types, so each get() result is cast where it is used. If a case
     * returns the wrong type, the compiler does not catch it; it fails at runtime with
     * ClassCastException at the first use site.
     */
    private Provider settingsStoreProvider;
    private Provider downloadStoreProvider;
    private Provider userStateHelperProvider;
    private Provider reviewManagerProvider;
    private Provider rateAppHelperProvider;
    private Provider currentBookHelperProvider;
    private Provider trackingHelperProvider;
    private Provider adsManagerProvider;
    private Provider sessionStoreProvider;
    private Provider localStorageProvider;
    private Provider storageUtilsProvider;
    private Provider favoritesDataSourceProvider;
    private Provider accountHelperProvider;
    private Provider myBooksRepositoryProvider;
    private Provider promoStoreProvider;
    private Provider bookmarksManagerProvider;
    private Provider progressManagerProvider;
    private Provider progressStoreProvider;
    private Provider displayCounterProvider;
    private Provider ioDispatcherProvider;
    private Provider shelfRepositoryProvider;
    private Provider historyStoreProvider;
    private Provider usageCounterProvider;
    private Provider downloadClientProvider;
    private Provider mediaCacheProvider;
    private Provider networkUtilsProvider;
    private Provider clockProvider;
    private Provider networkHelperProvider;
    private Provider gsonProvider;
    private Provider converterFactoryProvider;
    private Provider baseOkHttpClientProvider;
    private Provider okHttpCallProvider;
    private Provider hostProvider;
    private Provider adsConfigProvider;
    private Provider okHttpClientProvider;
    private Provider retrofitBuilderProvider;
    private Provider retrofitProvider;
    private Provider apiInterfaceProvider;
    private Provider apiUtilsProvider;
    private Provider timerUtilsProvider;
    private Provider analyticsHelperProvider;
    private Provider userProvider;
    /**
     * Field initializers run before the constructor body. This self-reference is therefore already
     * set when the constructor calls initialize() and hands it to each SwitchingProvider.
     */
    private final AppComponents.SingletonComponent2 singletonComponent = this;
    private final UtilsModule utilsModule;
    private final ApplicationContextModule contextModule;
    private final NetworkModule networkModule;
    private final AdsModule adsModule;
    private final AnalyticsModule analyticsModule;
    private final StorageModule storageModule;
    private final MyBooksModule myBooksModule;
    private final BooksModule booksModule;

    /**
     * The provider fields are assigned in a different order from their ids. That is fine because a
     * SwitchingProvider reads the other fields only inside get(), and nothing calls get() until
     * the constructor has returned. What matters is that every field is assigned here before the
     * component escapes. A get() that reaches a field left unassigned throws NullPointerException
     * on first use, not at build time.
     */
    private void initialize(AdsModule adsModuleParam, AnalyticsModule analyticsModuleParam,
        ApplicationContextModule contextModuleParam, MyBooksModule myBooksModuleParam,
        StorageModule storageModuleParam, NetworkModule networkModuleParam, BooksModule booksModuleParam,
        UtilsModule utilsModuleParam) {
      // DoubleCheck builds the object on the first get() under a lock. Every later call, from any
      // thread, returns that same instance, so each binding below is created at most once per
      // SingletonComponent2.
      this.networkUtilsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 0));
      this.clockProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 2));
      this.networkHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 3));
      this.gsonProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 9));
      this.converterFactoryProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 8));
      this.baseOkHttpClientProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 12));
      this.okHttpCallProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 11));
      this.hostProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 13));
      this.adsConfigProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 14));
      this.okHttpClientProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 10));
      this.retrofitBuilderProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 7));
      this.retrofitProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 6));
      this.apiInterfaceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 5));
      this.apiUtilsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 4));
      this.timerUtilsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 16));
      this.analyticsHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 17));
      this.userProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 15));
      this.settingsStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 19));
      this.downloadStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 22));
      this.userStateHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 21));
      this.reviewManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 23));
      this.rateAppHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 20));
      this.currentBookHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 24));
      this.trackingHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 25));
      this.adsManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 18));
      this.sessionStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 27));
      this.localStorageProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 26));
      this.storageUtilsProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 1));
      this.favoritesDataSourceProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 28));
      this.accountHelperProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 29));
      this.myBooksRepositoryProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 30));
      this.promoStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 31));
      this.bookmarksManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 32));
      this.progressManagerProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 33));
      this.progressStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 35));
      this.displayCounterProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 34));
      this.ioDispatcherProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 36));
      this.shelfRepositoryProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 37));
      this.historyStoreProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 39));
      this.usageCounterProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 38));
      this.downloadClientProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 40));
      this.mediaCacheProvider = DoubleCheck.provider(new AppComponents.SingletonComponent2.SwitchingProvider(singletonComponent, 41));
    }

    /**
     * The members are injected in this order. PrefUtils is built first. AppNavigator then pulls
     * in most of the singleton graph, including the Retrofit chain and AdsManager. TrackingUtils and
     * AdsManager are already built by that point and are simply returned.
     */
    private MireliaApplication injectMireliaApplication2(MireliaApplication instance) {
      MireliaApplication_MembersInjector.injectNetworkUtils(instance, (PrefUtils) networkUtilsProvider.get());
      MireliaApplication_MembersInjector.injectStorageUtils(instance, (AppNavigator) storageUtilsProvider.get());
      MireliaApplication_MembersInjector.injectTimerUtils(instance, (TrackingUtils) timerUtilsProvider.get());
      MireliaApplication_MembersInjector.injectAdsManager(instance, (AdsManager) adsManagerProvider.get());
      return instance;
    }

    @Override
    public void injectReminderPushAlarmReceiver(ReminderPushAlarmReceiver receiver) {
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new AppComponents.ServiceComponentBuilderImpl(singletonComponent);
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      // An empty set; nothing in this graph contributes to it.
      return ImmutableSet.of();
    }

    @Override
    public void injectMireliaApplication(MireliaApplication application) {
      injectMireliaApplication2(application);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder; every retained component built from it shares this
      // singleton graph.
      return new AppComponents.ActivityRetainedComponentBuilder2(singletonComponent);
    }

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

    private static final class SwitchingProvider implements Provider {
      private final AppComponents.SingletonComponent2 singletonComponent;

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
          case 0:
            // ApplicationContextModule supplies the application Context. No singleton built here
            // holds an Activity, so none of them keeps an Activity alive.
            return NetworkUtilsFactory.provide(singletonComponent.utilsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 1:
            // AppNavigator has id 1, but its field is assigned near the end of initialize(). Its
            // first get() pulls in AdsConfigManager and therefore the whole Retrofit chain, plus User,
            // AdsManager, LocalStorage and CurrentBookHelper. Asking for AppNavigator therefore
            // builds most of the singleton graph in one call.
            return StorageUtilsFactory.provide(singletonComponent.utilsModule, (Clock) singletonComponent.clockProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (AdsConfigManager) singletonComponent.apiUtilsProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(), (User) singletonComponent.userProvider.get(),
                (AdsManager) singletonComponent.adsManagerProvider.get(),
                (LocalStorage) singletonComponent.localStorageProvider.get(),
                (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
          case 2:
            return ClockFactory.provide(singletonComponent.utilsModule);
          case 3:
            return NetworkHelperFactory.provide(singletonComponent.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 4:
            return ApiUtilsFactory.provide(singletonComponent.utilsModule, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
          case 5:
            return ApiInterfaceFactory.provide(singletonComponent.networkModule, (Retrofit) singletonComponent.retrofitProvider.get());
          case 6:
            return RetrofitFactory.provide(singletonComponent.networkModule, (Retrofit.Builder) singletonComponent.retrofitBuilderProvider.get());
          case 7:
            // Retrofit is built over the client from case 10, which already takes the network
            // helper, host provider and ads config. The same network helper and host provider are
            // also passed here.
            return RetrofitBuilderFactory.provide(singletonComponent.networkModule, (Converter.Factory) singletonComponent.converterFactoryProvider.get(), (OkHttpClient) singletonComponent.okHttpClientProvider.get(),
                (NetworkHelper) singletonComponent.networkHelperProvider.get(), (HostProvider) singletonComponent.hostProvider.get());
          case 8:
            return ConverterFactoryProvider.provide(singletonComponent.networkModule, (Gson) singletonComponent.gsonProvider.get());
          case 9:
            return GsonFactory.provide(singletonComponent.networkModule);
          case 10:
            // Case 10 takes the okhttp3.q_2 value from case 11, and case 11 is built from the base
            // client of case 12. The client made here is therefore a separate binding from the
            // base client. It is the one Retrofit (case 7) and CachingMediaSourceFactory receive.
            // DownloadManager receives yet another OkHttpClient binding, from case 40.
            return OkHttpClientFactory.provide(singletonComponent.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(), (Gson) singletonComponent.gsonProvider.get(),
                (okhttp3.q_2) singletonComponent.okHttpCallProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(), (HostProvider) singletonComponent.hostProvider.get(),
                (AdProviderResolver) singletonComponent.adsConfigProvider.get(), (Clock) singletonComponent.clockProvider.get());
          case 11:
            return OkHttpCallFactory.provide(singletonComponent.networkModule, (OkHttpClient) singletonComponent.baseOkHttpClientProvider.get());
          case 12:
            return OkHttpClientBaseFactory.provide(singletonComponent.networkModule);
          case 13:
            return HostProviderFactory.provide(singletonComponent.networkModule);
          case 14:
            return AdsConfigFactory.provide(singletonComponent.adsModule);
          case 15:
            return UserFactory.provide(singletonComponent.utilsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (Clock) singletonComponent.clockProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
          case 16:
            return TimerUtilsFactory.provide(singletonComponent.utilsModule, (Clock) singletonComponent.clockProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 17:
            return AnalyticsTrackerFactory.provide(singletonComponent.analyticsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get());
          case 18:
            // AdsManager needs PromoPrompter (case 20), which needs PromoManager (case 21). The
            // first get() on AdsManager therefore also builds the download store, the review
            // manager and the User chain.
            return AdsManagerFactory.provide(singletonComponent.adsModule, (AdProviderResolver) singletonComponent.adsConfigProvider.get(),
                (PreferenceStore) singletonComponent.settingsStoreProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get(),
                (PromoPrompter) singletonComponent.rateAppHelperProvider.get(), (User) singletonComponent.userProvider.get(),
                (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (RemoteConfigManager) singletonComponent.trackingHelperProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), (Clock) singletonComponent.clockProvider.get());
          case 19:
            // StorageContextProvider.provide is called on each store case rather than cached in a
            // field. Each store receives whatever that call returns at the moment the store is
            // first built.
            return SettingsStoreModule.provide(singletonComponent.storageModule, (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), StorageContextProvider.provide(singletonComponent.storageModule));
          case 20:
            return RateAppHelperFactory.provide(singletonComponent.utilsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (PromoManager) singletonComponent.userStateHelperProvider.get(),
                (Clock) singletonComponent.clockProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get(),
                (ReviewManager) singletonComponent.reviewManagerProvider.get());
          case 21:
            // PromoManager takes its PreferenceStore from case 22, the download store. Every
            // store provider is cast to the same PreferenceStore type, so pointing a consumer at
            // the wrong store still compiles. The mistake would only show up as data read from or
            // written to a different store. Keep each consumer paired with its store: AdsManager
            // uses 19, PromoManager 22, LocalStorage 27, ReaderActivity 31, BookCounterStore 35
            // and PlayButtonTracker 39.
            return UserStateHelperFactory.provide(singletonComponent.utilsModule, (PreferenceStore) singletonComponent.downloadStoreProvider.get(),
                (User) singletonComponent.userProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (Clock) singletonComponent.clockProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get());
          case 22:
            return DownloadStoreModule.provide(singletonComponent.storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                StorageContextProvider.provide(singletonComponent.storageModule));
          case 23:
            return InAppReviewFactory.provide(singletonComponent.utilsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 24:
            return CurrentBookHelperFactory.provide(singletonComponent.myBooksModule);
          case 25:
            return TrackingHelperFactory.provide(singletonComponent.utilsModule, (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get(),
                (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get(), (Clock) singletonComponent.clockProvider.get());
          case 26:
            // LocalStorage receives the session store from case 27, not one of the other
            // PreferenceStore bindings.
            return LocalStorageFactory.provide(singletonComponent.booksModule, (PreferenceStore) singletonComponent.sessionStoreProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get());
          case 27:
            return SessionStoreModule.provide(singletonComponent.storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                StorageContextProvider.provide(singletonComponent.storageModule));
          case 28:
            return FavoritesDataSourceFactory.provide(singletonComponent.myBooksModule, (User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 29:
            return AccountHelperFactory.provide(singletonComponent.utilsModule, (User) singletonComponent.userProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get());
          case 30:
            return MyBooksRepositoryFactory.provide(singletonComponent.myBooksModule, (LocalStorage) singletonComponent.localStorageProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), (User) singletonComponent.userProvider.get());
          case 31:
            return PromoStoreModule.provide(singletonComponent.storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                StorageContextProvider.provide(singletonComponent.storageModule));
          case 32:
            return BookmarksManagerFactory.provide(singletonComponent.booksModule, (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 33:
            return ProgressManagerFactory.provide(singletonComponent.myBooksModule, (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (LocalStorage) singletonComponent.localStorageProvider.get(),
                (User) singletonComponent.userProvider.get(),
                (MyBooksRepository) singletonComponent.myBooksRepositoryProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 34:
            // BookCounterStore keeps its counts in the progress store from case 35.
            return DisplayCounterFactory.provide(singletonComponent.utilsModule, (PreferenceStore) singletonComponent.progressStoreProvider.get(),
                (Clock) singletonComponent.clockProvider.get());
          case 35:
            return ProgressStoreModule.provide(singletonComponent.storageModule, (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), StorageContextProvider.provide(singletonComponent.storageModule));
          case 36:
            return IoDispatcherModule.provide(singletonComponent.utilsModule);
          case 37:
            return ShelfRepositoryFactory.provide(singletonComponent.myBooksModule, (User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          case 38:
            // PlayButtonTracker keeps its counts in the history store from case 39.
            return UsageCounterFactory.provide(singletonComponent.utilsModule, (PreferenceStore) singletonComponent.historyStoreProvider.get(),
                (Clock) singletonComponent.clockProvider.get());
          case 39:
            return HistoryStoreModule.provide(singletonComponent.storageModule, (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule), StorageContextProvider.provide(singletonComponent.storageModule));
          case 40:
            return DownloadClientFactory.provide(singletonComponent.networkModule);
          case 41:
            return MediaCacheFactory.provide(singletonComponent.utilsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
          default:
            // Reached only if a SwitchingProvider is created with an id that has no case above.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One ServiceComponent2 exists per Service, built through ServiceComponentBuilderImpl. It owns
   * three factory providers and resolves every other dependency from the singleton component.
   */
  private static final class ServiceComponent2 extends ServiceComponentBase {
    private Provider mediaSourceFactoryProvider;
    private Provider playerControllerProvider;
    private Provider playbackControllerProvider;
    private final AppComponents.ServiceComponent2 serviceComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;

    private void initialize(Service serviceParam) {
      // These three are cached per ServiceComponent2 with SingleCheck. SingleCheck memoizes
      // without locking, so two threads making the first call together may each build an object,
      // and only one is kept. The objects are factory wrappers that hold nothing beyond the
      // component references, so a duplicate is harmless. The controllers they create are never
      // cached here.
      this.mediaSourceFactoryProvider = SingleCheck.provider(new AppComponents.ServiceComponent2.SwitchingProvider(singletonComponent, serviceComponent, 1));
      this.playerControllerProvider = SingleCheck.provider(new AppComponents.ServiceComponent2.SwitchingProvider(singletonComponent, serviceComponent, 0));
      this.playbackControllerProvider = SingleCheck.provider(new AppComponents.ServiceComponent2.SwitchingProvider(singletonComponent, serviceComponent, 2));
    }

    private DownloadManager injectDownloadManager2(DownloadManager instance) {
      DownloadManager_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      DownloadManager_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      DownloadManager_MembersInjector.injectMyBooksRepository(instance,
          (MyBooksRepository) singletonComponent.myBooksRepositoryProvider.get());
      // DownloadManager uses the client from case 40, which is a separate binding from the API
      // client in case 10.
      DownloadManager_MembersInjector.injectOkHttpClient(instance, (OkHttpClient) singletonComponent.downloadClientProvider.get());
      DownloadManager_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      DownloadManager_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      DownloadManager_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      return instance;
    }

    private MireliaFcmService injectMireliaFcmService2(MireliaFcmService instance) {
      MireliaFcmService_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      MireliaFcmService_MembersInjector.injectFirebaseAnalyticsHelper(instance, (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
      MireliaFcmService_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      MireliaFcmService_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private MediaPlaybackController injectMediaPlaybackController(MediaPlaybackController instance) {
      // The media source factory is set by field injection after the constructor has returned.
      // MediaPlaybackController's constructor cannot use it; the field becomes available only once
      // this method has run. The PlayerControllerProvider below calls this method before handing
      // the instance out.
      MediaPlaybackController_MembersInjector.injectMediaSourceFactoryProvider(instance, (MediaSourceFactoryProvider) mediaSourceFactoryProvider.get());
      return instance;
    }

    private PlayerService injectPlayerService2(PlayerService instance) {
      PlayerService_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      PlayerService_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      PlayerService_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      PlayerService_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      // The service receives factories rather than controllers. It builds a controller, and a
      // playback controller, only when it has a book to play, and may do so more than once.
      PlayerService_MembersInjector.injectPlayerControllerProvider(instance, (PlayerControllerProvider) playerControllerProvider.get());
      PlayerService_MembersInjector.injectPlaybackControllerProvider(instance, (PlaybackControllerProvider) playbackControllerProvider.get());
      PlayerService_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      PlayerService_MembersInjector.injectProgressManager(instance,
          (ProgressManager) singletonComponent.progressManagerProvider.get());
      PlayerService_MembersInjector.injectFavoritesDataSource(instance, (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get());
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
    public void injectPlayerService(PlayerService service) {
      injectPlayerService2(service);
    }

    /**
     * The builder only requires the Service to be non-null. No binding in this component reads it,
     * so it is not stored.
     */
    private ServiceComponent2(AppComponents.SingletonComponent2 singletonComponent, Service serviceParam) {
      this.singletonComponent = singletonComponent;
      initialize(serviceParam);
    }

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
        // Id 0 yields the player controller factory, 1 the media source factory and 2 the playback
        // controller factory. Any other id throws AssertionError.
        int currentId = id;
        if (currentId != 0) {
          if (currentId != 1) {
            if (currentId != 2) {
              throw new AssertionError(id);
            }
            // Each create() builds a new PlaybackController. The preview flag, the book and the
            // MediaPlaybackController come from the caller; everything else is a singleton shared
            // with the rest of the app.
            return new PlaybackControllerProvider() {
              @Override
              public PlaybackController create(boolean preview, Book book,
                  MediaPlaybackController controller) {
                return new PlaybackController((AdsManager) singletonComponent.adsManagerProvider.get(),
                    (User) singletonComponent.userProvider.get(),
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                    (LocalStorage) singletonComponent.localStorageProvider.get(),
                    (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                    (AdsConfigManager) singletonComponent.apiUtilsProvider.get(),
                    (PromoPrompter) singletonComponent.rateAppHelperProvider.get(),
                    (PromoManager) singletonComponent.userStateHelperProvider.get(),
                    preview, book, controller,
                    ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
              }
            };
          }
          // Each create() returns a new CachingMediaSourceFactory. All of them share the singleton
          // media cache from case 41 and the client from case 10. The book, the preview and
          // offline flags, the listeners and the handler are per call.
          return new MediaSourceFactoryProvider() {
            @Override
            public CachingMediaSourceFactory create(Book book, boolean preview, boolean offline,
                androidx.media3.exoplayer.source.g0_2 eventListener, Handler handler,
                CachingMediaSourceFactory.Listener listener) {
              return new CachingMediaSourceFactory((LocalStorage) singletonComponent.localStorageProvider.get(),
                  (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                  (User) singletonComponent.userProvider.get(), (OkHttpClient) singletonComponent.okHttpClientProvider.get(),
                  (ApiInterface) singletonComponent.apiInterfaceProvider.get(), (Cache) singletonComponent.mediaCacheProvider.get(),
                  book, preview, offline,
                  ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                  (TrackingUtils) singletonComponent.timerUtilsProvider.get(), eventListener,
                  handler, listener);
            }
          };
        }
        // Each create() makes a new MediaPlaybackController and field-injects it before returning.
        // The caller passes the service itself, so the controller is tied to that service
        // instance.
        return new PlayerControllerProvider() {
          @Override
          public MediaPlaybackController create(PlayerService service, Book book,
              boolean preview, boolean offline) {
            return serviceComponent.injectMediaPlaybackController(
                MediaPlaybackController_Factory.newInstance(service, book, preview, offline,
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                (TrackingUtils) singletonComponent.timerUtilsProvider.get(),
                (User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                (AdsConfigManager) singletonComponent.apiUtilsProvider.get(),
                (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                (AdsManager) singletonComponent.adsManagerProvider.get(),
                (LocalStorage) singletonComponent.localStorageProvider.get(),
                (RemoteConfigManager) singletonComponent.trackingHelperProvider.get(),
                (ProgressManager) singletonComponent.progressManagerProvider.get()));
          }
        };
      }
    }
  }

  /**
   * One ActivityRetainedComponent2 exists per retained scope. The activity, view model and
   * fragment components built beneath it all share its singleton reference.
   */
  private static final class ActivityRetainedComponent2 extends ActivityRetainedComponentBase {
    private Provider lifecycleProvider;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;

    private void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wrapping the lifecycle in DoubleCheck gives one ActivityRetainedLifecycle per retained
      // component, the same object on every call to getActivityRetainedLifecycle().
      this.lifecycleProvider = DoubleCheck.provider(new AppComponents.ActivityRetainedComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, 0));
    }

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
        // Only id 0 is valid. Any other id is a construction error and throws AssertionError.
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * One ViewModelComponent2 is built per view model request, through ViewModelComponentBuilder2.
   * It holds only the SearchViewModel provider.
   */
  private static final class ViewModelComponent2 extends ViewModelComponentBase {
    private Provider searchViewModelProvider;
    private final AppComponents.ViewModelComponent2 viewModelComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle lifecycleParam) {
      // The provider is not wrapped in DoubleCheck or SingleCheck, so every get() builds a new
      // SearchViewModel. Keeping one instance per screen is left to whoever stores the view model.
      this.searchViewModelProvider = new AppComponents.ViewModelComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 0);
    }

    @Override
    public Map getHiltViewModelMap() {
      // The key must equal the fully qualified name of SearchViewModel and match the key from
      // SearchViewModelKeyFactory in getViewModelKeys(). If the class moves or is renamed and this
      // string is not updated, the lookup no longer finds the provider.
      return ImmutableMap.of("com.zenvivex.mirelia.ui.search.SearchViewModel", searchViewModelProvider);
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // Empty: no view model here is created through an assisted entry in this map. The assisted
      // factories in FragmentComponent2 are injected into fragments directly.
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
        // The dispatcher is the singleton from case 36. It is the same instance every view model
        // factory in FragmentComponent2 receives.
        return new SearchViewModel((ApiInterface) singletonComponent.apiInterfaceProvider.get(), (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
      }
    }
  }

  /**
   * One ActivityComponent2 exists per Activity. All members it injects are singletons, so two
   * activities receive the same instances.
   */
  private static final class ActivityComponent2 extends ActivityComponentBase {
    private final AppComponents.ActivityComponent2 activityComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    /**
     * Every member injected here is a singleton, so FeedbackActivity shares the same User,
     * ApiInterface and repositories as MainActivity.
     */
    private FeedbackActivity injectFeedbackActivity2(FeedbackActivity instance) {
      FeedbackActivity_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      FeedbackActivity_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      FeedbackActivity_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      FeedbackActivity_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      FeedbackActivity_MembersInjector.injectMyBooksRepository(instance,
          (MyBooksRepository) singletonComponent.myBooksRepositoryProvider.get());
      FeedbackActivity_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      FeedbackActivity_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      FeedbackActivity_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      FeedbackActivity_MembersInjector.injectClock(instance, (Clock) singletonComponent.clockProvider.get());
      return instance;
    }

    /**
     * MainActivity receives AppNavigator, so injecting it builds, if not already built, most of
     * the singleton graph, the Retrofit chain included.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      MainActivity_MembersInjector.injectTrackingHelper(instance, (RemoteConfigManager) singletonComponent.trackingHelperProvider.get());
      MainActivity_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      MainActivity_MembersInjector.injectFavoritesDataSource(instance, (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get());
      MainActivity_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      MainActivity_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      MainActivity_MembersInjector.injectAccountHelper(instance, (PurchaseManager) singletonComponent.accountHelperProvider.get());
      MainActivity_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      MainActivity_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      MainActivity_MembersInjector.injectNetworkUtils(instance, (PrefUtils) singletonComponent.networkUtilsProvider.get());
      MainActivity_MembersInjector.injectUserStateHelper(instance, (PromoManager) singletonComponent.userStateHelperProvider.get());
      MainActivity_MembersInjector.injectMyBooksRepository(instance,
          (MyBooksRepository) singletonComponent.myBooksRepositoryProvider.get());
      MainActivity_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      MainActivity_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      MainActivity_MembersInjector.injectRateAppHelper(instance, (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      MainActivity_MembersInjector.injectClock(instance, (Clock) singletonComponent.clockProvider.get());
      return instance;
    }

    private ReaderActivity injectReaderActivity2(ReaderActivity instance) {
      ReaderActivity_MembersInjector.injectRateAppHelper(instance,
          (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      // ReaderActivity's PreferenceStore is the promo store from case 31. No other consumer in
      // this file receives that store.
      ReaderActivity_MembersInjector.injectPreferenceStore(instance,
          (PreferenceStore) singletonComponent.promoStoreProvider.get());
      ReaderActivity_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      ReaderActivity_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      ReaderActivity_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      ReaderActivity_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      ReaderActivity_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      ReaderActivity_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      ReaderActivity_MembersInjector.injectBookmarksManager(instance, (BookmarksManager) singletonComponent.bookmarksManagerProvider.get());
      ReaderActivity_MembersInjector.injectProgressManager(instance,
          (ProgressManager) singletonComponent.progressManagerProvider.get());
      ReaderActivity_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      ReaderActivity_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      ReaderActivity_MembersInjector.injectUserStateHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      ReaderActivity_MembersInjector.injectApiUtils(instance,
          (AdsConfigManager) singletonComponent.apiUtilsProvider.get());
      ReaderActivity_MembersInjector.injectDisplayCounter(instance,
          (BookCounterStore) singletonComponent.displayCounterProvider.get());
      ReaderActivity_MembersInjector.injectTrackingHelper(instance,
          (RemoteConfigManager) singletonComponent.trackingHelperProvider.get());
      ReaderActivity_MembersInjector.injectAdsConfig(instance,
          (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      ReaderActivity_MembersInjector.injectClock(instance, (Clock) singletonComponent.clockProvider.get());
      ReaderActivity_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      return instance;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call creates a new ViewModelComponentBuilder2. Every ViewModelComponent2 built from
      // it has its own SavedStateHandle and lifecycle.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new AppComponents.ViewModelComponentBuilder2(singletonComponent, activityRetainedComponent));
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
      injectMainActivity2(activity);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new AppComponents.ViewComponentBuilder2(singletonComponent, activityRetainedComponent, activityComponent);
    }

    @Override
    public void injectReaderActivity(ReaderActivity activity) {
      injectReaderActivity2(activity);
    }

    @Override
    public void injectContentsActivity(ContentsActivity activity) {
    }

    @Override
    public void injectFeedbackActivity(FeedbackActivity activity) {
      injectFeedbackActivity2(activity);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new AppComponents.FragmentComponentBuilderImpl(singletonComponent, activityRetainedComponent, activityComponent);
    }

    /**
     * SearchViewModel is the only key. It must stay in step with the map in ViewModelComponent2,
     * or the view model provider will not be found.
     */
    public Set getViewModelKeys() {
      return ImmutableSet.of(SearchViewModelKeyFactory.provide());
    }

    /**
     * The builder requires a non-null Activity, but nothing in this component reads it, so it is
     * not stored.
     */
    private ActivityComponent2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent, Activity activityParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * This component injects only FavoriteButton. It keeps the parent references so that nothing has
   * to be rebuilt for each view.
   */
  private static final class ViewComponent2 extends ViewComponentBase {
    private final AppComponents.ViewComponent2 viewComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;

    private FavoriteButton injectFavoriteButton2(FavoriteButton instance) {
      // Every button receives the singleton FavoritesDataSource, so all buttons and the screens
      // listed above observe one data source.
      FavoriteButton_MembersInjector.injectFavoritesDataSource(instance, (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get());
      return instance;
    }

    @Override
    public void injectFavoriteButton(FavoriteButton button) {
      injectFavoriteButton2(button);
    }

    /**
     * The view is required by the builder but not read here.
     */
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
   * and owns its own UserBooksModule, which it uses for PurchasedBooksRepository.
   */
  private static final class FragmentComponent2 extends FragmentComponentBase {
    private Provider authorBooksDataSourceFactoryProvider;
    private Provider authorBooksViewModelFactoryProvider;
    private Provider authorInfoViewModelFactoryProvider;
    private Provider bookViewModelFactoryProvider;
    private Provider catalogViewModelFactoryProvider;
    private Provider genreViewModelFactoryProvider;
    private Provider categoryViewModelFactoryProvider;
    private Provider collectionsViewModelFactoryProvider;
    private Provider collectionDataSourceFactoryProvider;
    private Provider collectionViewModelFactoryProvider;
    private Provider downloadedViewModelFactoryProvider;
    private Provider favoritesPagedProxyDataSourceFactoryProvider;
    private Provider favoritesViewModelAssistedFactoryProvider;
    private Provider recommendationsPagingSourceFactoryProvider;
    private Provider recommendationsViewModelFactoryProvider;
    private Provider myBooksViewModelFactoryProvider;
    private Provider historyViewModelFactoryProvider;
    private Provider bookmarksViewModelFactoryProvider;
    private Provider playerViewModelFactoryProvider;
    private Provider purchasedBooksViewModelAssistedFactoryProvider;
    private final AppComponents.FragmentComponent2 fragmentComponent = this;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;
    /**
     * This module instance is created per fragment by FragmentComponentBuilderImpl.
     * purchasedBooksRepository() reads it each time it is called.
     */
    private final UserBooksModule userBooksModule;

    private OfferDialog injectOfferDialog2(OfferDialog instance) {
      // Members declared on the base dialog are injected first, then those of the subclass. The
      // same four base calls are repeated in every dialog method below. When the base dialog gains
      // or loses a member, each of these methods must follow.
      BaseDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      BaseDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      BaseDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      BaseDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      OfferDialog_MembersInjector.injectAdsConfig(instance,
          (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      OfferDialog_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    private WatchAdsDialog injectWatchAdsDialog2(WatchAdsDialog instance) {
      WatchAdsDialog_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      WatchAdsDialog_MembersInjector.injectDisplayCounter(instance,
          (BookCounterStore) singletonComponent.displayCounterProvider.get());
      WatchAdsDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      WatchAdsDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      WatchAdsDialog_MembersInjector.injectAdsConfig(instance,
          (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      WatchAdsDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      WatchAdsDialog_MembersInjector.injectUserStateHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      WatchAdsDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      WatchAdsDialog_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    /**
     * This result is not cached, so each call builds a new repository. Every
     * PurchasedBooksViewModel created by case 19 therefore gets its own instance. It uses this
     * fragment component's UserBooksModule, which FragmentComponentBuilderImpl creates anew for
     * every fragment.
     */
    private PurchasedBooksRepository purchasedBooksRepository() {
      return PurchasedBooksRepositoryFactory.provide(userBooksModule, (User) singletonComponent.userProvider.get(), (NetworkHelper) singletonComponent.networkHelperProvider.get(), (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
          ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
    }

    private void initialize(UserBooksModule userBooksModuleParam, Fragment fragmentParam) {
      // The factory objects are cached per FragmentComponent2 with SingleCheck, so one fragment
      // reuses the same factory objects. Ids differ from the assignment order, as in the singleton
      // component. Every field must still be set before the first get().
      this.authorBooksDataSourceFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 1));
      this.authorBooksViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 0));
      this.authorInfoViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 2));
      this.bookViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 3));
      this.catalogViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 4));
      this.genreViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 5));
      this.categoryViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 6));
      this.collectionsViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 7));
      this.collectionDataSourceFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 9));
      this.collectionViewModelFactoryProvider = SingleCheck.provider(new AppComponents.FragmentComponent2.SwitchingProvider(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, 8));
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

    private SearchStartFragment injectSearchStartFragment2(SearchStartFragment instance) {
      // SearchStartFragment receives only the TrackingUtils member declared on its search page base.
      SearchPageFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private AuthorBooksFragment injectAuthorBooksFragment2(AuthorBooksFragment instance) {
      AuthorBooksFragment_MembersInjector.injectAuthorBooksViewModelFactory(instance, (AuthorBooksViewModelFactory) authorBooksViewModelFactoryProvider.get());
      AuthorBooksFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      AuthorBooksFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      AuthorBooksFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      return instance;
    }

    private AuthorBooksViewModel injectAuthorBooksViewModel(AuthorBooksViewModel instance) {
      AuthorBooksViewModel_MembersInjector.injectAuthorBooksDataSourceFactory(instance, (AuthorBooksDataSourceFactory) authorBooksDataSourceFactoryProvider.get());
      return instance;
    }

    private AuthorInfoFragment injectAuthorInfoFragment2(AuthorInfoFragment instance) {
      AuthorInfoFragment_MembersInjector.injectAuthorInfoViewModelFactory(instance, (AuthorInfoViewModelFactory) authorInfoViewModelFactoryProvider.get());
      AuthorInfoFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      AuthorInfoFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      AuthorInfoFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    private SearchBooksFragment injectSearchBooksFragment2(SearchBooksFragment instance) {
      // The search page base members come first, then the SearchBooksFragment members.
      SearchPageFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      SearchBooksFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      SearchBooksFragment_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      SearchBooksFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    /**
     * BookFragment takes a factory for BookViewModel rather than the view model itself. The view
     * model is built only once the fragment has a Book to pass to create().
     */
    private BookFragment injectBookFragment2(BookFragment instance) {
      BookFragment_MembersInjector.injectLocalStorage(instance, (LocalStorage) singletonComponent.localStorageProvider.get());
      BookFragment_MembersInjector.injectNetworkUtils(instance, (PrefUtils) singletonComponent.networkUtilsProvider.get());
      BookFragment_MembersInjector.injectRateAppHelper(instance, (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      BookFragment_MembersInjector.injectBookViewModelFactory(instance, (BookViewModelFactory) bookViewModelFactoryProvider.get());
      BookFragment_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      BookFragment_MembersInjector.injectAccountHelper(instance, (PurchaseManager) singletonComponent.accountHelperProvider.get());
      BookFragment_MembersInjector.injectFirebaseAnalyticsHelper(instance, (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
      BookFragment_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      BookFragment_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      BookFragment_MembersInjector.injectUsageCounter(instance, (PlayButtonTracker) singletonComponent.usageCounterProvider.get());
      BookFragment_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      BookFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      BookFragment_MembersInjector.injectTrackingHelper(instance, (RemoteConfigManager) singletonComponent.trackingHelperProvider.get());
      BookFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      BookFragment_MembersInjector.injectApiUtils(instance, (AdsConfigManager) singletonComponent.apiUtilsProvider.get());
      return instance;
    }

    private SearchAuthorsFragment injectSearchAuthorsFragment2(SearchAuthorsFragment instance) {
      SearchPageFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      SearchAuthorsFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      SearchAuthorsFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    private BookmarksFragment injectBookmarksFragment2(BookmarksFragment instance) {
      BookmarksFragment_MembersInjector.injectBookmarksViewModelFactory(instance, (BookmarksViewModelFactory) bookmarksViewModelFactoryProvider.get());
      return instance;
    }

    private CatalogFragment injectCatalogFragment2(CatalogFragment instance) {
      CatalogFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      CatalogFragment_MembersInjector.injectCatalogViewModelFactory(instance, (CatalogViewModelFactory) catalogViewModelFactoryProvider.get());
      CatalogFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private CollectionsFragment injectCollectionsFragment2(CollectionsFragment instance) {
      CollectionsFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      CollectionsFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      CollectionsFragment_MembersInjector.injectCollectionsViewModelFactory(instance, (CollectionsViewModelFactory) collectionsViewModelFactoryProvider.get());
      CollectionsFragment_MembersInjector.injectLocalStorage(instance, (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    private CollectionFragment injectCollectionFragment2(CollectionFragment instance) {
      CollectionFragment_MembersInjector.injectCollectionViewModelFactory(instance, (CollectionViewModelFactory) collectionViewModelFactoryProvider.get());
      CollectionFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      CollectionFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private CollectionViewModel injectCollectionViewModel(CollectionViewModel instance) {
      CollectionViewModel_MembersInjector.injectCollectionDataSourceFactory(instance, (CollectionDataSourceFactory) collectionDataSourceFactoryProvider.get());
      return instance;
    }

    private ChannelPromoDialog injectAdBannerFragment2(ChannelPromoDialog instance) {
      AdBannerFragment_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      AdBannerFragment_MembersInjector.injectTrackingHelper(instance,
          (RemoteConfigManager) singletonComponent.trackingHelperProvider.get());
      AdBannerFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      return instance;
    }

    private RewardedAdDialog injectAdOfferFragment2(RewardedAdDialog instance) {
      AdOfferFragment_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      AdOfferFragment_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      AdOfferFragment_MembersInjector.injectRateAppHelper(instance,
          (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      return instance;
    }

    private PurchaseDialog injectPurchaseDialog2(PurchaseDialog instance) {
      BaseDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      BaseDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      BaseDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      BaseDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      PurchaseDialog_MembersInjector.injectAdsConfig(instance, (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      PurchaseDialog_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    private DownloadedFragment injectDownloadedFragment2(DownloadedFragment instance) {
      DownloadedFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      DownloadedFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      DownloadedFragment_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      DownloadedFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      DownloadedFragment_MembersInjector.injectDownloadedViewModelFactory(instance, (DownloadedViewModelFactory) downloadedViewModelFactoryProvider.get());
      return instance;
    }

    private FavoritesFragment injectFavoritesFragment2(FavoritesFragment instance) {
      FavoritesFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      FavoritesFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      FavoritesFragment_MembersInjector.injectFavoritesViewModelAssistedFactory(instance, (FavoritesViewModelAssistedFactory) favoritesViewModelAssistedFactoryProvider.get());
      FavoritesFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private FavoritesViewModel injectFavoritesViewModel(FavoritesViewModel instance) {
      FavoritesViewModel_MembersInjector.injectFavoritesPagedProxyDataSourceFactory(instance, (FavoritesPagedProxyDataSourceFactory) favoritesPagedProxyDataSourceFactoryProvider.get());
      return instance;
    }

    private SignInFragment injectSignInFragment2(SignInFragment instance) {
      SignInFragment_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      SignInFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private HistoryFragment injectHistoryFragment2(HistoryFragment instance) {
      HistoryFragment_MembersInjector.injectHistoryViewModelFactory(instance, (HistoryViewModelFactory) historyViewModelFactoryProvider.get());
      // The injected Context is the application Context, not the fragment's host activity.
      HistoryFragment_MembersInjector.injectContext(instance, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule));
      HistoryFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      HistoryFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      HistoryFragment_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      HistoryFragment_MembersInjector.injectLocalStorage(instance, (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    private PromoCodeDialog injectPromoCodeDialog2(PromoCodeDialog instance) {
      BaseDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      BaseDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      BaseDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      BaseDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      PromoCodeDialog_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      return instance;
    }

    /**
     * PlayerFragment gets the PlayerViewModel factory (case 18) and builds the view model from a
     * Book itself. All other members are singletons.
     */
    private PlayerFragment injectPlayerFragment2(PlayerFragment instance) {
      PlayerFragment_MembersInjector.injectNetworkHelper(instance, (NetworkHelper) singletonComponent.networkHelperProvider.get());
      PlayerFragment_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      PlayerFragment_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      PlayerFragment_MembersInjector.injectRateAppHelper(instance,
          (PromoPrompter) singletonComponent.rateAppHelperProvider.get());
      PlayerFragment_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      PlayerFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      PlayerFragment_MembersInjector.injectPlayerViewModelFactory(instance, (PlayerViewModelFactory) playerViewModelFactoryProvider.get());
      PlayerFragment_MembersInjector.injectUserStateHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      PlayerFragment_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      PlayerFragment_MembersInjector.injectAdsConfig(instance, (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      PlayerFragment_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      PlayerFragment_MembersInjector.injectDisplayCounter(instance,
          (BookCounterStore) singletonComponent.displayCounterProvider.get());
      PlayerFragment_MembersInjector.injectApiUtils(instance,
          (AdsConfigManager) singletonComponent.apiUtilsProvider.get());
      PlayerFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      PlayerFragment_MembersInjector.injectUsageCounter(instance,
          (PlayButtonTracker) singletonComponent.usageCounterProvider.get());
      PlayerFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      PlayerFragment_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      PlayerFragment_MembersInjector.injectTrackingHelper(instance,
          (RemoteConfigManager) singletonComponent.trackingHelperProvider.get());
      return instance;
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      ProfileFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      ProfileFragment_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      ProfileFragment_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      ProfileFragment_MembersInjector.injectApiUtils(instance,
          (AdsConfigManager) singletonComponent.apiUtilsProvider.get());
      ProfileFragment_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      ProfileFragment_MembersInjector.injectUserStateHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      ProfileFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      ProfileFragment_MembersInjector.injectAdsConfig(instance,
          (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      return instance;
    }

    private RateDialog injectRateDialog2(RateDialog instance) {
      BaseDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      BaseDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      BaseDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      BaseDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      RateDialog_MembersInjector.injectUserStateHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      RateDialog_MembersInjector.injectClock(instance, (Clock) singletonComponent.clockProvider.get());
      return instance;
    }

    private MessageDialog injectMessageDialog2(MessageDialog instance) {
      BaseDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      BaseDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      BaseDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      BaseDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      return instance;
    }

    /**
     * The assisted factory (case 19) gives each created view model a repository of its own.
     */
    private PurchasedBooksFragment injectPurchasedBooksFragment2(PurchasedBooksFragment instance) {
      PurchasedBooksFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      PurchasedBooksFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      PurchasedBooksFragment_MembersInjector.injectPurchasedBooksViewModelAssistedFactory(instance, (PurchasedBooksViewModelAssistedFactory) purchasedBooksViewModelAssistedFactoryProvider.get());
      return instance;
    }

    private ProfileInfoFragment injectProfileInfoFragment2(ProfileInfoFragment instance) {
      ProfileInfoFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private RecommendationsFragment injectRecommendationsFragment2(RecommendationsFragment instance) {
      RecommendationsFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      RecommendationsFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      RecommendationsFragment_MembersInjector.injectRecommendationsViewModelFactory(instance, (RecommendationsViewModelFactory) recommendationsViewModelFactoryProvider.get());
      RecommendationsFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private RecommendationsViewModel injectRecommendationsViewModel(RecommendationsViewModel instance) {
      RecommendationsViewModel_MembersInjector.injectRecommendationsPagingSourceFactory(instance, (RecommendationsPagingSourceFactory) recommendationsPagingSourceFactoryProvider.get());
      return instance;
    }

    private MyBooksFragment injectMyBooksFragment2(MyBooksFragment instance) {
      MyBooksFragment_MembersInjector.injectLocalStorage(instance,
          (LocalStorage) singletonComponent.localStorageProvider.get());
      MyBooksFragment_MembersInjector.injectMyBooksViewModelFactory(instance, (MyBooksViewModelFactory) myBooksViewModelFactoryProvider.get());
      MyBooksFragment_MembersInjector.injectStorageUtils(instance,
          (AppNavigator) singletonComponent.storageUtilsProvider.get());
      MyBooksFragment_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private AdDialog injectAdDialog2(AdDialog instance) {
      AdDialog_MembersInjector.injectAdsManager(instance, (AdsManager) singletonComponent.adsManagerProvider.get());
      AdDialog_MembersInjector.injectDisplayCounter(instance,
          (BookCounterStore) singletonComponent.displayCounterProvider.get());
      AdDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      AdDialog_MembersInjector.injectCurrentBookHelper(instance, (CurrentBookHelper) singletonComponent.currentBookHelperProvider.get());
      return instance;
    }

    private EnergySavingDialog injectEnergySavingDialog2(EnergySavingDialog instance) {
      EnergySavingDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      return instance;
    }

    private SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectFirebaseAnalyticsHelper(instance, (FirebaseAnalyticsHelper) singletonComponent.analyticsHelperProvider.get());
      return instance;
    }

    private GenreFragment injectGenreFragment2(GenreFragment instance) {
      GenreFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      GenreFragment_MembersInjector.injectGenreViewModelFactory(instance, (GenreViewModelFactory) genreViewModelFactoryProvider.get());
      GenreFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      GenreFragment_MembersInjector.injectLocalStorage(instance, (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    private CategoryFragment injectCategoryFragment2(CategoryFragment instance) {
      CategoryFragment_MembersInjector.injectStorageUtils(instance, (AppNavigator) singletonComponent.storageUtilsProvider.get());
      CategoryFragment_MembersInjector.injectTimerUtils(instance, (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      CategoryFragment_MembersInjector.injectCategoryViewModelFactory(instance, (CategoryViewModelFactory) categoryViewModelFactoryProvider.get());
      CategoryFragment_MembersInjector.injectLocalStorage(instance, (LocalStorage) singletonComponent.localStorageProvider.get());
      return instance;
    }

    private SubscriptionDialog injectSubscriptionDialog2(SubscriptionDialog instance) {
      SubscriptionDialog_MembersInjector.injectTimerUtils(instance,
          (TrackingUtils) singletonComponent.timerUtilsProvider.get());
      SubscriptionDialog_MembersInjector.injectUser(instance, (User) singletonComponent.userProvider.get());
      SubscriptionDialog_MembersInjector.injectAccountHelper(instance,
          (PurchaseManager) singletonComponent.accountHelperProvider.get());
      SubscriptionDialog_MembersInjector.injectUserStateHelper(instance,
          (PromoManager) singletonComponent.userStateHelperProvider.get());
      SubscriptionDialog_MembersInjector.injectNetworkUtils(instance,
          (PrefUtils) singletonComponent.networkUtilsProvider.get());
      SubscriptionDialog_MembersInjector.injectApiInterface(instance, (ApiInterface) singletonComponent.apiInterfaceProvider.get());
      SubscriptionDialog_MembersInjector.injectAdsConfig(instance,
          (AdProviderResolver) singletonComponent.adsConfigProvider.get());
      return instance;
    }

    @Override
    public void injectAuthorInfoFragment(AuthorInfoFragment fragment) {
      injectAuthorInfoFragment2(fragment);
    }

    @Override
    public void injectMessageDialog(MessageDialog dialog) {
      injectMessageDialog2(dialog);
    }

    @Override
    public void injectCollectionFragment(CollectionFragment fragment) {
      injectCollectionFragment2(fragment);
    }

    @Override
    public void injectHistoryFragment(HistoryFragment fragment) {
      injectHistoryFragment2(fragment);
    }

    @Override
    public void injectWatchAdsDialog(WatchAdsDialog dialog) {
      injectWatchAdsDialog2(dialog);
    }

    @Override
    public void injectRateDialog(RateDialog dialog) {
      injectRateDialog2(dialog);
    }

    @Override
    public void injectDownloadedFragment(DownloadedFragment fragment) {
      injectDownloadedFragment2(fragment);
    }

    @Override
    public void injectBookmarksFragment(BookmarksFragment fragment) {
      injectBookmarksFragment2(fragment);
    }

    @Override
    public void injectMyBooksFragment(MyBooksFragment fragment) {
      injectMyBooksFragment2(fragment);
    }

    @Override
    public void injectCategoryFragment(CategoryFragment fragment) {
      injectCategoryFragment2(fragment);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments delegate to their host activity, so a fragment and its activity resolve view
      // models with the same key set.
      return activityComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectSearchBooksFragment(SearchBooksFragment fragment) {
      injectSearchBooksFragment2(fragment);
    }

    @Override
    public void injectPurchasedBooksFragment(PurchasedBooksFragment fragment) {
      injectPurchasedBooksFragment2(fragment);
    }

    @Override
    public void injectPromoCodeDialog(PromoCodeDialog dialog) {
      injectPromoCodeDialog2(dialog);
    }

    @Override
    public void injectProfileFragment(ProfileFragment fragment) {
      injectProfileFragment2(fragment);
    }

    @Override
    public void injectGenreFragment(GenreFragment fragment) {
      injectGenreFragment2(fragment);
    }

    @Override
    public void injectAdDialog(AdDialog dialog) {
      injectAdDialog2(dialog);
    }

    @Override
    public void injectBookFragment(BookFragment fragment) {
      injectBookFragment2(fragment);
    }

    @Override
    public void injectOfferDialog(OfferDialog dialog) {
      injectOfferDialog2(dialog);
    }

    @Override
    public void injectSubscriptionDialog(SubscriptionDialog dialog) {
      injectSubscriptionDialog2(dialog);
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The builder carries this fragment component, so views built with it can reach the
      // fragment's parent chain.
      return new AppComponents.ViewWithFragmentComponentBuilder2(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent);
    }

    @Override
    public void injectCollectionsFragment(CollectionsFragment fragment) {
      injectCollectionsFragment2(fragment);
    }

    @Override
    public void injectSearchFragment(SearchFragment fragment) {
      injectSearchFragment2(fragment);
    }

    @Override
    public void injectCatalogFragment(CatalogFragment fragment) {
      injectCatalogFragment2(fragment);
    }

    @Override
    public void injectAdOfferFragment(RewardedAdDialog fragment) {
      injectAdOfferFragment2(fragment);
    }

    @Override
    public void injectAuthorBooksFragment(AuthorBooksFragment fragment) {
      injectAuthorBooksFragment2(fragment);
    }

    @Override
    public void injectPurchaseDialog(PurchaseDialog dialog) {
      injectPurchaseDialog2(dialog);
    }

    @Override
    public void injectRecommendationsFragment(RecommendationsFragment fragment) {
      injectRecommendationsFragment2(fragment);
    }

    @Override
    public void injectEnergySavingDialog(EnergySavingDialog dialog) {
      injectEnergySavingDialog2(dialog);
    }

    @Override
    public void injectSearchAuthorsFragment(SearchAuthorsFragment fragment) {
      injectSearchAuthorsFragment2(fragment);
    }

    @Override
    public void injectSignInFragment(SignInFragment fragment) {
      injectSignInFragment2(fragment);
    }

    @Override
    public void injectPlayerFragment(PlayerFragment fragment) {
      injectPlayerFragment2(fragment);
    }

    @Override
    public void injectProfileInfoFragment(ProfileInfoFragment fragment) {
      injectProfileInfoFragment2(fragment);
    }

    @Override
    public void injectSearchStartFragment(SearchStartFragment fragment) {
      injectSearchStartFragment2(fragment);
    }

    @Override
    public void injectAdBannerFragment(ChannelPromoDialog fragment) {
      injectAdBannerFragment2(fragment);
    }

    @Override
    public void injectFavoritesFragment(FavoritesFragment fragment) {
      injectFavoritesFragment2(fragment);
    }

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
          case 0:
            return new AuthorBooksViewModelFactory() {
              @Override
              public AuthorBooksViewModel create(Author author, ProductType source) {
                // The view model is constructed with only the author and source. Its data source
                // factory (case 1) is field-injected afterwards, so that factory is not yet set
                // inside the AuthorBooksViewModel constructor.
                return fragmentComponent.injectAuthorBooksViewModel(AuthorBooksViewModel_Factory.newInstance(author, source));
              }
            };
          case 1:
            return new AuthorBooksDataSourceFactory() {
              @Override
              public AuthorBooksDataSource create(Author author, ProductType source) {
                return new AuthorBooksDataSource((ApiInterface) singletonComponent.apiInterfaceProvider.get(), author, source);
              }
            };
          case 2:
            return new AuthorInfoViewModelFactory() {
              @Override
              public AuthorInfoViewModel create(Author author) {
                return new AuthorInfoViewModel(author,
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 3:
            return new BookViewModelFactory() {
              @Override
              public BookViewModel create(Book book) {
                return new BookViewModel(book, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (ShelfRepository) singletonComponent.shelfRepositoryProvider.get(),
                    (ProgressManager) singletonComponent.progressManagerProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 4:
            return new CatalogViewModelFactory() {
              @Override
              public CatalogViewModel create(ProductType source) {
                return new CatalogViewModel(source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 5:
            return new GenreViewModelFactory() {
              @Override
              public GenreViewModel create(int genreId, ProductType source) {
                return new GenreViewModel(genreId, source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 6:
            return new CategoryViewModelFactory() {
              @Override
              public CategoryViewModel create(int categoryId, ProductType source) {
                return new CategoryViewModel(categoryId, source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 7:
            return new CollectionsViewModelFactory() {
              @Override
              public CollectionsViewModel create(int collectionId) {
                return new CollectionsViewModel(collectionId, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 8:
            return new CollectionViewModelFactory() {
              @Override
              public CollectionViewModel create(int collectionId, ProductType source) {
                // Same pattern as case 0. The CollectionViewModel is built from the id and source,
                // then receives the data source factory from case 9 by field injection, so that
                // factory is not yet available in its constructor.
                return fragmentComponent.injectCollectionViewModel(CollectionViewModel_Factory.newInstance(collectionId, source));
              }
            };
          case 9:
            return new CollectionDataSourceFactory() {
              @Override
              public CollectionDataSource create(int collectionId, ProductType source) {
                return new CollectionDataSource((ApiInterface) singletonComponent.apiInterfaceProvider.get(), collectionId, source);
              }
            };
          case 10:
            return new DownloadedViewModelFactory() {
              @Override
              public DownloadedViewModel create(ProductType source) {
                return new DownloadedViewModel(source,
                    (MyBooksRepository) singletonComponent.myBooksRepositoryProvider.get(),
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 11:
            return new FavoritesViewModelAssistedFactory() {
              @Override
              public FavoritesViewModel create(ProductType source) {
                // The FavoritesViewModel is built from the source alone. The proxy data source
                // factory from case 12 is injected afterwards and is not visible to its
                // constructor.
                return fragmentComponent.injectFavoritesViewModel(FavoritesViewModel_Factory.newInstance(source));
              }
            };
          case 12:
            return new FavoritesPagedProxyDataSourceFactory() {
              @Override
              public FavoritesPagedProxyDataSource create(ProductType source) {
                // Each proxy is a new object, but every one wraps the same singleton
                // FavoritesDataSource. MainActivity, PlayerService, FavoriteButton and
                // MyBooksViewModel receive that same instance too.
                return new FavoritesPagedProxyDataSource((FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get(), source);
              }
            };
          case 13:
            return new RecommendationsViewModelFactory() {
              @Override
              public RecommendationsViewModel create(ProductType source) {
                // The RecommendationsViewModel gets the paging source factory from case 14 only
                // after construction, through injectRecommendationsViewModel.
                return fragmentComponent.injectRecommendationsViewModel(RecommendationsViewModel_Factory.newInstance(source));
              }
            };
          case 14:
            return new RecommendationsPagingSourceFactory() {
              @Override
              public RecommendationsPagingSource create(ProductType source) {
                return new RecommendationsPagingSource((ApiInterface) singletonComponent.apiInterfaceProvider.get(), source);
              }
            };
          case 15:
            return new MyBooksViewModelFactory() {
              @Override
              public MyBooksViewModel create(ProductType source) {
                return new MyBooksViewModel(source,
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (NetworkHelper) singletonComponent.networkHelperProvider.get(),
                    (ProgressManager) singletonComponent.progressManagerProvider.get(),
                    (FavoritesDataSource) singletonComponent.favoritesDataSourceProvider.get(),
                    (ShelfRepository) singletonComponent.shelfRepositoryProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 16:
            return new HistoryViewModelFactory() {
              @Override
              public HistoryViewModel create(ProductType source) {
                return new HistoryViewModel(source, (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 17:
            return new BookmarksViewModelFactory() {
              @Override
              public BookmarksViewModel create(Book book) {
                return new BookmarksViewModel(book,
                    (BookmarksManager) singletonComponent.bookmarksManagerProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 18:
            return new PlayerViewModelFactory() {
              @Override
              public PlayerViewModel create(Book book) {
                return new PlayerViewModel(book,
                    ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.contextModule),
                    (BookmarksManager) singletonComponent.bookmarksManagerProvider.get(),
                    (User) singletonComponent.userProvider.get(),
                    (ApiInterface) singletonComponent.apiInterfaceProvider.get(),
                    (LocalStorage) singletonComponent.localStorageProvider.get(),
                    (PrefUtils) singletonComponent.networkUtilsProvider.get(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          case 19:
            return new PurchasedBooksViewModelAssistedFactory() {
              @Override
              public PurchasedBooksViewModel create(ProductType source) {
                // The repository comes from purchasedBooksRepository(), which is unscoped, so each
                // view model created here holds its own repository. NetworkHelper and the
                // dispatcher are the shared singletons.
                return new PurchasedBooksViewModel(source,
                    (NetworkHelper) singletonComponent.networkHelperProvider.get(), fragmentComponent.purchasedBooksRepository(),
                    (kotlinx.coroutines.h0_2) singletonComponent.ioDispatcherProvider.get());
              }
            };
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * This component has no inject methods. It only carries the references to its parent components.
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
   * service() must be called before build(). Otherwise build() throws IllegalStateException.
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
      // A null Service throws NullPointerException immediately.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    private ServiceComponentBuilderImpl(AppComponents.SingletonComponent2 singletonComponent) {
      this.singletonComponent = singletonComponent;
    }
  }

  private static final class ViewModelComponentBuilder2 implements ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle lifecycle;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;

    @Override
    public ViewModelComponentBase build() {
      // Both the SavedStateHandle and the ViewModelLifecycle must be set before build(), or it
      // throws IllegalStateException. Neither value is read by the SearchViewModel binding.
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

  private static final class ViewComponentBuilder2 implements ViewComponentBuilder {
    private View view;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;

    @Override
    public ViewComponentBase build() {
      // build() throws IllegalStateException unless view() was called with a non-null View.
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

  private static final class ViewWithFragmentComponentBuilder2 implements ViewWithFragmentComponentBuilder {
    private View view;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;
    private final AppComponents.FragmentComponent2 fragmentComponent;

    @Override
    public ViewWithFragmentComponentBase build() {
      // The same rule applies: a View is required before build().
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

  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private Fragment fragment;
    private final AppComponents.SingletonComponent2 singletonComponent;
    private final AppComponents.ActivityRetainedComponent2 activityRetainedComponent;
    private final AppComponents.ActivityComponent2 activityComponent;

    @Override
    public FragmentComponentBase build() {
      // A Fragment must be set first. Each build() also creates a new UserBooksModule, so no two
      // fragment components share one.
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
    public ActivityComponentBase build() {
      // An Activity must be set before build(), or it throws IllegalStateException.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new AppComponents.ActivityComponent2(singletonComponent, activityRetainedComponent, activity);
    }

    private ActivityComponentBuilder2(AppComponents.SingletonComponent2 singletonComponent,
        AppComponents.ActivityRetainedComponent2 activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  private static final class ActivityRetainedComponentBuilder2 implements ActivityRetainedComponentBuilder {
    private SavedStateHandleHolder savedStateHandleHolder;
    private final AppComponents.SingletonComponent2 singletonComponent;

    @Override
    public ActivityRetainedComponentBase build() {
      // The SavedStateHandleHolder is required before build(), although no binding in the retained
      // component reads it.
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
