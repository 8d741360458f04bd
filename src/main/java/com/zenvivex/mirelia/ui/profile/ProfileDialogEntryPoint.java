/*
 * Declares the Hilt fragment-component entry point whose inject method fills the dependencies of a
 * PurchasesFragment instance.
 */
package com.zenvivex.mirelia.ui.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = PurchasesFragment.class)
@GeneratedEntryPoint
public interface ProfileDialogEntryPoint {
  void inject(PurchasesFragment profileDialog);
}
