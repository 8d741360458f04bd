/*
 * FragmentComponent entry point for WatchAdsDialogFragment; calling inject fills that fragment's
 * fields from the fragment component.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WatchAdsDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DialogInjector6 {
  void inject(WatchAdsDialogFragment fragment);
}
