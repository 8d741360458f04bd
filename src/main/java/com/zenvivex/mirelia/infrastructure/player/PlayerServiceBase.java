/*
 * Builds one Hilt service component manager per player service on first use and runs field
 * injection once, from onCreate, through PlayerServiceEntryPoint.injectService.
 */
package com.zenvivex.mirelia.infrastructure.player;

import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for the player service, extending MediaSessionService. It adds one lazily built component manager and
 * single injection on create.
 */
public abstract class PlayerServiceBase extends MediaSessionService implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  /**
   * Written once under componentLock; volatile lets the unlocked read in componentManager see the
   * built instance.
   */
  private volatile ServiceComponentManager componentManager;

  PlayerServiceBase() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  /**
   * The injected flag turns a second call into a no-op; it is set before the injection call.
   */
  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;
    ((PlayerServiceEntryPoint) generatedComponent()).injectService(UnsafeCasts.unsafeCast(this));
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private boolean injected = false;

  @Override
  public void onCreate() {
    // Injecting before super.onCreate means MediaSessionService setup, and any subclass code after
    // its super call, sees the fields already filled.
    inject();
    super.onCreate();
  }
}
