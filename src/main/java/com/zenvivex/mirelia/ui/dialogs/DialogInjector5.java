/*
 * FragmentComponent entry point for TrialDialogFragment; calling inject fills the fragment's
 * fields from the fragment component.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TrialDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DialogInjector5 {
  void inject(TrialDialogFragment fragment);
}
