/*
 * Builds the ads singletons for Dagger. AdProviderResolver has no dependencies and gets its own
 * provider. AdsManager then takes that resolver along with the preference, tracking, promo, user,
 * current-book, API, remote-config, context and clock bindings. Both are @Singleton, so within one
 * component the AdsManager's resolver is the same object every other consumer gets.
 */
package app.di

import android.content.Context
import clock.Clock
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AdsModule {

    @Provides
    @Singleton
    fun createAdsManager(
        adsProvidersManager: AdProviderResolver,
        params: PreferenceStore,
        prefUtils: PrefUtils,
        trackingUtils: TrackingUtils,
        purchaseDialogsHelper: PromoPrompter,
        user: User,
        currentBookHelper: CurrentBookHelper,
        apiInterface: ApiInterface,
        firebaseHelper: RemoteConfigManager,
        appContext: Context,
        clock: Clock,
    ): AdsManager {
        // Any parameter added to AdsManager's constructor must also be added to this method's
        // parameters, which Dagger fills from its graph.
        return AdsManager(
            adsProvidersManager,
            params,
            prefUtils,
            trackingUtils,
            purchaseDialogsHelper,
            user,
            currentBookHelper,
            apiInterface,
            firebaseHelper,
            appContext,
            clock
        )
    }

    @Provides
    @Singleton
    fun createAdsProvidersManager(): AdProviderResolver {
        return AdProviderResolver()
    }
}
