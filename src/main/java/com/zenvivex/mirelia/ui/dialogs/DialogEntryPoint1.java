/*
 * Hilt entry point installed in the fragment component, whose inject fills a WatchAdsDialog's
 * members; HiltDialogFragment4 casts its component to this type once attached.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(
    value = {FragmentComponent.class}
)
@OriginatingElement(
    topLevelClass = WatchAdsDialog.class
)
@GeneratedEntryPoint
public interface DialogEntryPoint1 {
    void inject(WatchAdsDialog unusedParam);
}
