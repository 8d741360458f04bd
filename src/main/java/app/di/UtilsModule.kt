/*
 * Holds the shared utility bindings that the other modules draw on: clock, IO dispatcher,
 * PrefUtils, TrackingUtils, User, config and promo managers, navigation, counters and the media
 * stream cache. Dependencies run one way, from PrefUtils and TrackingUtils up through User to
 * PromoManager, PromoPrompter and AppNavigator. Dagger builds each singleton once, in that
 * dependency order, whatever order the methods appear in.
 */
package app.di

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import clock.Clock
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PlayButtonTracker
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import analytics.FirebaseAnalyticsHelper
import network.NetworkHelper

/**
 * User takes TrackingUtils, PrefUtils and FirebaseAnalyticsHelper. None of these, or anything
 * they need, may take User back without a Lazy or Provider, or Dagger fails with a cycle.
 */
@Module
class UtilsModule {

    /**
     * Lets consumers receive the dispatcher as a parameter. AdsConfigManager and PrefUtils
     * below use Dispatchers.IO directly, so replacing this binding does not reach them.
     */
    @Provides
    @Singleton
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Every Clock parameter in this module and in AdsModule resolves to this one instance, so
     * swapping this binding changes the time source for all of them.
     */
    @Provides
    @Singleton
    fun provideClock(): Clock = Clock.create()

    /**
     * AppNavigator sits high in the graph: it pulls in AdsManager, which needs PromoPrompter and
     * User, so requesting it builds many of the singletons below.
     */
    @Provides
    @Singleton
    fun createAppNavigator(
        clock: Clock,
        networkHelper: NetworkHelper,
        configHelper: AdsConfigManager,
        prefUtils: PrefUtils,
        user: User,
        adsManager: AdsManager,
        booksManager: ProgressSync,
        currentBookHelper: CurrentBookHelper
    ): AppNavigator {
        return AppNavigator(
            clock,
            networkHelper,
            configHelper,
            prefUtils,
            user,
            adsManager,
            booksManager,
            currentBookHelper
        )
    }

    /**
     * BookCounterStore and PlayButtonTracker take the same PreferenceStore and Clock, so they
     * share one preference store and one time source.
     */
    @Provides
    @Singleton
    fun createBookCounterStore(
        params: PreferenceStore,
        clock: Clock
    ): BookCounterStore {
        return BookCounterStore(params, clock)
    }

    @Provides
    @Singleton
    fun createAdsConfigManager(apiInterface: ApiInterface): AdsConfigManager {
        // CoroutineScope() adds a plain Job when the context has none, so unlike PrefUtils'
        // SupervisorJob scope, an uncaught failure in one child cancels this whole scope; nothing
        // here cancels it otherwise.
        return AdsConfigManager(apiInterface, CoroutineScope(Dispatchers.IO))
    }

    @Provides
    @Singleton
    fun createRemoteConfigManager(
        prefUtils: PrefUtils,
        trackingUtils: TrackingUtils,
        firebaseAnalyticsHelper: FirebaseAnalyticsHelper,
        clock: Clock
    ): RemoteConfigManager {
        return RemoteConfigManager(prefUtils, trackingUtils, firebaseAnalyticsHelper, clock)
    }

    @Provides
    @Singleton
    fun createPromoManager(
        params: PreferenceStore,
        user: User,
        apiInterface: ApiInterface,
        clock: Clock,
        trackingUtils: TrackingUtils
    ): PromoManager {
        return PromoManager(params, user, apiInterface, clock, trackingUtils)
    }

    @Provides
    @Singleton
    fun createReviewManager(context: Context): ReviewManager {
        return ReviewManagerFactory.create(context)
    }

    /**
     * PromoPrompter needs PromoManager, which needs User, so building it forces User,
     * TrackingUtils and PrefUtils to exist first.
     */
    @Provides
    @Singleton
    fun createPurchaseDialogsHelper(
        context: Context,
        promoManager: PromoManager,
        clock: Clock,
        prefUtils: PrefUtils,
        trackingUtils: TrackingUtils,
        reviewManager: ReviewManager
    ): PromoPrompter {
        return PromoPrompter(context, promoManager, clock, prefUtils, trackingUtils, reviewManager)
    }

    @Provides
    @Singleton
    fun createUserSession(
        user: User,
        appContext: Context,
        trackingUtils: TrackingUtils
    ): PurchaseManager {
        return PurchaseManager(user, appContext, trackingUtils)
    }

    @Provides
    @Singleton
    fun createPlayButtonTracker(params: PreferenceStore, clock: Clock): PlayButtonTracker {
        return PlayButtonTracker(params, clock)
    }

    @Provides
    @Singleton
    fun createPrefUtils(context: Context): PrefUtils {
        // With SupervisorJob, one failed coroutine does not cancel PrefUtils' other work, and
        // Dispatchers.IO keeps that work off the main thread.
        return PrefUtils(
            context,
            SupervisorJob() + Dispatchers.IO
        )
    }

    @Provides
    @Singleton
    fun createStreamCache(context: Context): Cache {
        val cacheDir = File(context.cacheDir.path + File.separator + "stream_cache")
        // 100 MB limit, least recently used entries are evicted first
        val evictor = LeastRecentlyUsedCacheEvictor(104857600L)
        // StandaloneDatabaseProvider keeps the cache index in a database, so cached entries stay
        // known across restarts.
        val dbProvider = StandaloneDatabaseProvider(context)
        return SimpleCache(cacheDir, evictor, dbProvider)
    }

    /**
     * TrackingUtils takes no User, which keeps the cycle rule above intact; adding User here would
     * close a loop through createUser.
     */
    @Provides
    @Singleton
    fun createTrackingUtils(
        clock: Clock,
        networkHelper: NetworkHelper,
        prefUtils: PrefUtils,
        apiInterface: ApiInterface,
        context: Context,
    ): TrackingUtils {
        return TrackingUtils(clock, networkHelper, prefUtils, apiInterface, context)
    }

    /**
     * Built after TrackingUtils, PrefUtils and FirebaseAnalyticsHelper, because it takes all
     * three.
     */
    @Provides
    @Singleton
    fun createUser(
        appContext: Context,
        clock: Clock,
        apiInterface: ApiInterface,
        trackingUtils: TrackingUtils,
        prefUtils: PrefUtils,
        firebaseAnalyticsHelper: FirebaseAnalyticsHelper
    ): User {
        return User(appContext, clock, apiInterface, trackingUtils, prefUtils, firebaseAnalyticsHelper)
    }
}
