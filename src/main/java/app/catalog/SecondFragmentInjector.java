/*
 * Fragment-component entry point that HiltFragmentC casts its component to, so inject fills a
 * GenreListFragment on its first attach only.
 */
package app.catalog;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = GenreListFragment.class)
@GeneratedEntryPoint
public interface SecondFragmentInjector {
  void inject(GenreListFragment unused);
}
