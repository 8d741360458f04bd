/*
 * Hilt entry point installed in the fragment component; HiltProfileFragmentBaseA casts its
 * component to this interface to inject a LoginCodeFragment.
 */
package com.zenvivex.mirelia.ui.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoginCodeFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface ProfileFragmentEntryPoint {
  void inject(LoginCodeFragment loginCodeFragment);
}
