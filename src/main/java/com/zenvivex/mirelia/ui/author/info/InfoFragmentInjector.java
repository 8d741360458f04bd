/*
 * FragmentComponent entry point that InfoFragmentBase casts the component to, calling inject to
 * fill AuthorInfoFragment.
 */
package com.zenvivex.mirelia.ui.author.info;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AuthorInfoFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface InfoFragmentInjector {
  void inject(AuthorInfoFragment fragment);
}
