/*
 * FragmentComponent entry point whose inject fills SubscriptionDialog; DialogFragmentBase2 casts
 * the component to it on attach.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SubscriptionDialog.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DialogInjector {
  void inject(SubscriptionDialog fragment);
}
