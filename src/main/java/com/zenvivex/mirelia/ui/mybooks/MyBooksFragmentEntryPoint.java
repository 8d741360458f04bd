package com.zenvivex.mirelia.ui.mybooks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point; MyBooksFragmentHiltBase casts its generated component to this to
 * inject FavoritesFragment.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = FavoritesFragment.class
)
public interface MyBooksFragmentEntryPoint {
  void injectMyBooksFragment(FavoritesFragment myBooksFragment);
}
