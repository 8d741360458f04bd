package noteworthy;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the fragment component for injecting NoteworthyFragment.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = app.noteworthy.NoteworthyFragment.class)
@GeneratedEntryPoint
public interface NoteworthyInjector {
  void inject(app.noteworthy.NoteworthyFragment fragment);
}
