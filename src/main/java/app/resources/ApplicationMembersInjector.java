/*
 * Assigns the application's preference, navigation, tracking and ads fields through static
 * setters, one field each, which may run in any order.
 */
package app.resources;

import com.zenvivex.mirelia.MireliaApplication;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

/**
 * Declared abstract, so the injectMembers method that MembersInjector requires is left to a
 * subclass.
 */
public abstract class ApplicationMembersInjector implements MembersInjector<MireliaApplication> {
    /**
     * Stores the argument as is, with no null check, replacing any earlier value; the other three
     * setters work the same way.
     */
    public static void injectPrefUtils(MireliaApplication mireliaApplication, PrefUtils appPreferences) {
        mireliaApplication.prefUtils = appPreferences;
    }

    public static void injectRouter(MireliaApplication mireliaApplication, AppNavigator appNavigator) {
        mireliaApplication.router = appNavigator;
    }

    public static void injectTrackingUtils(MireliaApplication mireliaApplication, TrackingUtils eventTracker) {
        mireliaApplication.trackingUtils = eventTracker;
    }

    public static void injectAdsManager(MireliaApplication mireliaApplication, AdsManager adsManager) {
        mireliaApplication.adsManager = adsManager;
    }
}
