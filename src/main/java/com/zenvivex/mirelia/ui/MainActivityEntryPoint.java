/*
 * Hilt entry point in the activity component; MainActivityBase.inject casts the component to it
 * and calls injectMainActivity to fill fields.
 */
package com.zenvivex.mirelia.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MainActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MainActivityEntryPoint {
  void injectMainActivity(MainActivity activity);
}
