package com.zenvivex.mirelia.ui.mybooks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point; MyBooksPageFragmentHiltBase casts its generated component to
 * this to inject MyBooksFragment.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = MyBooksFragment.class
)
public interface MyBooksPageEntryPoint {
  void injectMyBooksPage(MyBooksFragment myBooksFragment);
}
