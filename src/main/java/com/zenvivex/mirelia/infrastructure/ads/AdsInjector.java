package com.zenvivex.mirelia.infrastructure.ads;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the fragment component for injecting ChannelPromoDialog.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = ChannelPromoDialog.class)
@GeneratedEntryPoint
public interface AdsInjector {
  void inject(ChannelPromoDialog fragment);
}
