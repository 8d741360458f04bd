/*
 * Static setters write four dependencies into a WatchAdsDialogFragment, one field per method, so
 * each target field must be reachable from this package. Each setter only assigns the value it is
 * given, with no null check, so the calls can come in any order and a repeat simply overwrites.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

public abstract class DialogMembersInjector12 implements MembersInjector<WatchAdsDialogFragment> {
 
   
    /**
     * Sets the field addFreeTimeButtonCounterHelper, not a field named after the method.
     */
    public static void injectPrimaryUtils(WatchAdsDialogFragment instance, BookCounterStore primary) {
        instance.addFreeTimeButtonCounterHelper = primary;
    }
 
   
    public static void injectAdsManager(WatchAdsDialogFragment instance, AdsManager adMan) {
        instance.adsManager = adMan;
    }
 
   
    public static void injectCurrentBookHelper(WatchAdsDialogFragment instance, CurrentBookHelper helper) {
        instance.currentBookHelper = helper;
    }
 
   
    public static void injectTrackingUtils(WatchAdsDialogFragment instance, TrackingUtils trackingUtils) {
        instance.trackingUtils = trackingUtils;
    }
}
