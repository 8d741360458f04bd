/*
 * Gives the download service a lazily built Hilt component manager and fills its fields once, when
 * onCreate runs. onCreate calls inject, which gets the component through generatedComponent and
 * casts it to DownloadManagerEntryPoint to inject the DownloadManager.
 */
package com.zenvivex.mirelia.infrastructure.downloads;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DownloadServiceBase extends Service implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  /**
   * volatile so the unlocked null test in componentManager sees a fully built manager that another
   * thread wrote.
   */
  private volatile ServiceComponentManager componentManager;

  DownloadServiceBase() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (injected) {
      return;
    }
    // The flag is set before injecting, so any later call returns at once.
    injected = true;
    ((DownloadManagerEntryPoint) generatedComponent()).injectDownloadManager(UnsafeCasts.unsafeCast(this));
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
    inject();
    super.onCreate();
  }
}
