/*
 * Entry point installed in FragmentComponent. BooksFragmentBase casts the fragment component to it
 * and calls inject to fill AuthorBooksFragment.
 */
package com.zenvivex.mirelia.ui.author.books;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AuthorBooksFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface BooksFragmentInjector {
  void inject(AuthorBooksFragment fragment);
}
