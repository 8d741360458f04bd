/*
 * Declares the Hilt fragment-component entry point whose single inject method fills the
 * dependencies of a ProfileBooksFragment instance.
 */
package com.zenvivex.mirelia.ui.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = ProfileBooksFragment.class)
@GeneratedEntryPoint
public interface ProfileActivityEntryPoint2 {
  void inject(ProfileBooksFragment profileActivity);
}
