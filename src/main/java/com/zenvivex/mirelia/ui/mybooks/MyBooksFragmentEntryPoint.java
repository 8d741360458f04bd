package com.zenvivex.mirelia.ui.mybooks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Fragment-component entry point; MyBooksFragmentHiltBase casts its generated component to this to
 * inject MyBooksFragment2.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = MyBooksFragment2.class
)
public interface MyBooksFragmentEntryPoint {
  void injectMyBooksFragment(MyBooksFragment2 myBooksFragment);
}
