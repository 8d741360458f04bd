/*
 * Hilt entry point installed in the fragment component; HiltProfileFragmentBaseB casts its
 * component to this interface to inject a ProfileFragment.
 */
package com.zenvivex.mirelia.ui.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProfileFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface ProfileActivityEntryPoint {
  void inject(ProfileFragment profileFragment);
}
