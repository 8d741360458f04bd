/*
 * Adds a lazily built Hilt service component manager and one-time field injection to a
 * FirebaseMessagingService. onCreate calls inject, which casts the generated component to
 * FcmServiceEntryPoint and calls injectMireliaFcmService on this service.
 */
package com.zenvivex.mirelia.infrastructure.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MireliaFcmServiceBase extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  private volatile ServiceComponentManager componentManager;

  MireliaFcmServiceBase() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking: once the manager is built, the unlocked null test skips the lock. The
   * second test under componentLock stops two threads from each creating a manager.
   */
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

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  private boolean injected = false;

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so the fields are set before FirebaseMessagingService
    // does its own setup.
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (injected) {
      return;
    }
    // The flag is set before the injection call, so a repeat call does nothing.
    injected = true;
    ((FcmServiceEntryPoint) generatedComponent()).injectMireliaFcmService(UnsafeCasts.unsafeCast(this));
  }
}
