package com.zenvivex.mirelia.ui.mybooks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point; MyBooksDetailsFragmentHiltBase casts its generated component to
 * this to inject RemoteBooksFragment.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = RemoteBooksFragment.class
)
public interface MyBooksDetailsFragmentEntryPoint {
  void injectMyBooksDetailsFragment(RemoteBooksFragment myBooksFragment);
}
