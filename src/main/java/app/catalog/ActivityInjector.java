/*
 * Entry point installed in the fragment component. HiltFragmentA casts its component to this type
 * and calls inject to fill a CatalogFragment's fields.
 */
package app.catalog;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = CatalogFragment.class)
@GeneratedEntryPoint
public interface ActivityInjector {
  void inject(CatalogFragment unused);
}
