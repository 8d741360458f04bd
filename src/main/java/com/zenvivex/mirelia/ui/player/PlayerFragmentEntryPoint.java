/*
 * Hilt entry point installed in the fragment component; HiltOwnerFragmentBase casts its component
 * to this to inject a PlayerFragment.
 */
package com.zenvivex.mirelia.ui.player;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PlayerFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface PlayerFragmentEntryPoint {
  void inject(PlayerFragment playerFragment);
}
