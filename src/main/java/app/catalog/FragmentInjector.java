/*
 * Fragment-component entry point. HiltFragmentB casts its component to this type inside
 * injectOnce, so inject fills a GenreFragment2 only on that instance's first attach.
 */
package app.catalog;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = GenreFragment2.class)
@GeneratedEntryPoint
public interface FragmentInjector {
  void inject(GenreFragment2 unused);
}
