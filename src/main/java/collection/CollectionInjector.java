package collection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the fragment component for injecting CollectionFragment.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = app.collection.ui.CollectionFragment.class)
@GeneratedEntryPoint
public interface CollectionInjector {
  void inject(app.collection.ui.CollectionFragment fragment);
}
