/*
 * Hilt entry point in the fragment component, whose inject fills an EnergySavingDialog's members;
 * HiltDialogFragment2 reaches it by casting its component on attach.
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
    topLevelClass = EnergySavingDialog.class
)
@GeneratedEntryPoint
public interface DialogEntryPoint2 {
    void inject(EnergySavingDialog unusedParam);
}
