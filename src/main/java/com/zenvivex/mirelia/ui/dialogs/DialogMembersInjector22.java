/*
 * Static setters write nine dependencies into a WatchAdsDialog, one field per method, so each
 * target field must be reachable from this package. Each setter only assigns the value it is
 * given, with no null check or required order, and calling one again replaces the earlier value.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;

import dagger.MembersInjector;

public abstract class DialogMembersInjector22 implements MembersInjector<WatchAdsDialog> {
 
   
    /**
     * The target is addFreeTimeButtonCounterHelper, not a field named after the method.
     */
    public static void injectPrimaryUtils(WatchAdsDialog instance, BookCounterStore primary) {
        instance.addFreeTimeButtonCounterHelper = primary;
    }
 
   
    public static void injectAdsManager(WatchAdsDialog instance, AdsManager adMan) {
        instance.adsManager = adMan;
    }
 
   
    /**
     * The AdProviderResolver goes into adsProvidersManager, so the parameter, field and method
     * names all differ.
     */
    public static void injectAdsService(WatchAdsDialog instance, AdProviderResolver adsSer) {
        instance.adsProvidersManager = adsSer;
    }
 
   
    public static void injectApiInterface(WatchAdsDialog instance, ApiInterface apiInter) {
        instance.apiInterface = apiInter;
    }
 
   
    /**
     * A PurchaseManager is stored in the field inAppHelper.
     */
    public static void injectInAppHelper(WatchAdsDialog instance, PurchaseManager inAppHelper) {
        instance.inAppHelper = inAppHelper;
    }
 
   
    public static void injectPrefUtils(WatchAdsDialog instance, PrefUtils prefUtils) {
        // Fills prefUtils, which is a different field from the one injectTrackingUtils sets.
        instance.prefUtils = prefUtils;
    }
 
   
    public static void injectPromoManager(WatchAdsDialog instance, PromoManager promoManager) {
        instance.promoManager = promoManager;
    }
 
   
    public static void injectTrackingUtils(WatchAdsDialog instance, TrackingUtils trackingUtils) {
        instance.trackingUtils = trackingUtils;
    }
 
   
    /**
     * Stores a reference to the given User; the assignment does not copy it.
     */
    public static void injectUser(WatchAdsDialog instance, User user) {
        instance.user = user;
    }
}
