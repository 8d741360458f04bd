package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

/**
 * Single static setter. It writes EnergySavingDialog.trackingUtils directly, so that field must stay
 * non-private.
 */
public abstract class DialogMembersInjector32 implements MembersInjector<EnergySavingDialog> {
 
   
    public static void injectTrackingUtils(EnergySavingDialog instance, TrackingUtils trackingUtils) {
        instance.trackingUtils = trackingUtils;
    }
}
