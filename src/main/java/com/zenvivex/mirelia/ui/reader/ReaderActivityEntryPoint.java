/*
 * Declares the Hilt activity-component entry point whose inject method fills the dependencies of a
 * ReaderActivity instance.
 */
package com.zenvivex.mirelia.ui.reader;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ReaderActivity.class)
@GeneratedEntryPoint
public interface ReaderActivityEntryPoint {
  void inject(ReaderActivity readerActivity);
}
