package book;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the fragment component for injecting BookDetailsFragment.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = app.book.BookDetailsFragment.class)
@GeneratedEntryPoint
public interface BookInjector {
  void inject(app.book.BookDetailsFragment fragment);
}
