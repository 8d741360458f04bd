package collection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the fragment component for injecting CollectionsFragment.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = app.collection.ui.CollectionsFragment.class)
@GeneratedEntryPoint
public interface CollectionInjector2 {
  void inject(app.collection.ui.CollectionsFragment fragment);
}
