package com.zenvivex.mirelia.ui.mybooks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point; MyBooksPageFragmentHiltBase casts its generated component to
 * this to inject DownloadedBooksFragment.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = DownloadedBooksFragment.class
)
public interface MyBooksPageEntryPoint {
  void injectMyBooksPage(DownloadedBooksFragment myBooksFragment);
}
