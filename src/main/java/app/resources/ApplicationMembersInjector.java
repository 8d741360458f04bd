package app.resources;

import com.zenvivex.mirelia.MireliaApplication;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.AppPreferences;
import com.zenvivex.mirelia.infrastructure.utils.EventTracker;

import dagger.MembersInjector;

/**
 * Static helpers that assign the application's fields directly, so those fields cannot be private.
 * Values, including null, are stored without checks.
 */
public abstract class ApplicationMembersInjector implements MembersInjector<MireliaApplication> {
    public static void injectPrefUtils(MireliaApplication mireliaApplication, AppPreferences appPreferences) {
        mireliaApplication.prefUtils = appPreferences;
    }

    public static void injectRouter(MireliaApplication mireliaApplication, AppNavigator appNavigator) {
        mireliaApplication.router = appNavigator;
    }

    public static void injectTrackingUtils(MireliaApplication mireliaApplication, EventTracker eventTracker) {
        mireliaApplication.trackingUtils = eventTracker;
    }

    public static void injectAdsManager(MireliaApplication mireliaApplication, AdsManager adsManager) {
        mireliaApplication.adsManager = adsManager;
    }
}
