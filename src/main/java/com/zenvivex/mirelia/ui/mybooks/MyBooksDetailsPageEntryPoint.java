/*
 * Entry point installed in the fragment component; MyBooksDetailsHiltBase casts its component to
 * this type to inject RecommendationsFragment.
 */
package com.zenvivex.mirelia.ui.mybooks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = RecommendationsFragment.class
)
public interface MyBooksDetailsPageEntryPoint {
  void injectMyBooksDetailsPage(RecommendationsFragment myBooksList);
}
