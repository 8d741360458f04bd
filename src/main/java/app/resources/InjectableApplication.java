/*
 * Provides an Android application base whose component manager builds the application component
 * through a supplier that hands this application to ApplicationContextModule. onCreate first
 * injects the application's dependencies, cast to MireliaApplication, and only then runs the
 * inherited onCreate.
 */
package app.resources;

import androidx.multidex.MultiDexApplication;

import com.zenvivex.mirelia.MireliaApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base application that injects {@link com.zenvivex.mirelia.MireliaApplication}
 * from the application component once, before {@code onCreate} continues.
 */
    public abstract class InjectableApplication extends MultiDexApplication implements GeneratedComponentManagerHolder {
        /**
         * Guards injectOnce so that repeat calls do nothing; it is set before inject runs, so an
         * inject that throws is not retried.
         */
        private boolean injected = false;
        private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    // Called by the component manager when the component is needed.
                    return AppComponents.builder()
                            .setContextModule(new ApplicationContextModule(InjectableApplication.this))
                            .build();
                }
            });

        @Override
        public final Object generatedComponent() {
          return componentManager().generatedComponent();
        }

        @Override
        public final ApplicationComponentManager componentManager(){
          return componentManager;
        }

        protected void injectOnce() {
          if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).inject((MireliaApplication) UnsafeCasts.unsafeCast(this));
          }
        }

        @Override
        public void onCreate() {
          // Injection comes first so that injected fields are already set when the inherited
          // onCreate runs.
          injectOnce();
          super.onCreate();
        }
    }
