/*
 * FragmentComponent entry point for BaseDownloadDialog; SupportDialogFragmentBase casts its
 * component to this interface and calls inject.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BaseDownloadDialog.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DialogInjector4 {
  void inject(BaseDownloadDialog dialog);
}
