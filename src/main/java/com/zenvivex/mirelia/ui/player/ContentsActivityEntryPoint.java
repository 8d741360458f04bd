/*
 * Hilt entry point installed in the activity component; HiltActivityBase casts its generated
 * component to this interface to inject a ContentsActivity.
 */
package com.zenvivex.mirelia.ui.player;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ContentsActivity.class
)
@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
public interface ContentsActivityEntryPoint {
  void inject(ContentsActivity contentsActivity);
}
