/*
 * Declares the Hilt fragment-component entry point whose inject method fills the dependencies of a
 * SearchBooksFragment instance.
 */
package com.zenvivex.mirelia.ui.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = SearchBooksFragment.class)
@GeneratedEntryPoint
public interface SearchDetailEntryPoint {
  void inject(SearchBooksFragment searchDetailFragment);
}
