/*
 * FragmentComponent entry point for PromoDialogFragment; DialogFragmentBase3 casts the component
 * to this interface and calls inject on attach.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PromoDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DialogInjector2 {
  void inject(PromoDialogFragment fragment);
}
