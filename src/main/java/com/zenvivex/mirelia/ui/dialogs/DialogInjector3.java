/*
 * FragmentComponent entry point for DownloadDialog; DialogFragmentBase casts the component to this
 * interface when the dialog attaches.
 */
package com.zenvivex.mirelia.ui.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownloadDialog.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DialogInjector3 {
  void inject(DownloadDialog fragment);
}
