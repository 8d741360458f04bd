/*
 * Supplies one FirebaseAnalyticsHelper per component, built from the context, API interface and
 * TrackingUtils that Dagger resolves first; UtilsModule's User and RemoteConfigManager providers
 * take this instance.
 */
package app.di

import android.content.Context
import analytics.FirebaseAnalyticsHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AnalyticsModule {
    @Provides
    @Singleton
    fun createFirebaseAnalyticsHelper(
        context: Context,
        apiInterface: ApiInterface,
        trackingUtils: TrackingUtils
    ): FirebaseAnalyticsHelper {
        return FirebaseAnalyticsHelper(context, apiInterface, trackingUtils)
    }
}
