/*
 * Declares a Hilt entry point in the singleton component through which the application object gets
 * its members injected.
 */
package app.resources;

import com.zenvivex.mirelia.MireliaApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = MireliaApplication.class)
@GeneratedEntryPoint
public interface ApplicationInjector {
    /**
     * Fills the given application's injectable members from singleton-scoped bindings.
     */
    void inject(MireliaApplication mireliaApplication);
}
