/*
 * Hilt entry point installed in the fragment component; its one inject method fills the injectable
 * members of a given BookmarksFragment.
 */
package com.zenvivex.mirelia.ui.player;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BookmarksFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface BookmarksFragmentEntryPoint {
  void inject(BookmarksFragment bookmarksFragment);
}
