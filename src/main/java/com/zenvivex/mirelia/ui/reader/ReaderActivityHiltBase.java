/*
 * Base activity that injects a ReaderActivity through its Hilt activity component. The constructor
 * registers a context-available listener that calls injectActivity. injectActivity gets the lazily
 * built ActivityComponentManager, casts its component to ReaderActivityEntryPoint and injects this
 * activity, at most once per instance. onCreate links the component's SavedStateHandleHolder to
 * the default view model creation extras, and onDestroy clears that holder. View models come from
 * a factory wrapped by DefaultViewModelFactories.
 */
package com.zenvivex.mirelia.ui.reader;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ReaderActivityHiltBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Built on first use by componentManager(). It is volatile, so a thread that reads it as
   * non-null also sees a fully constructed manager.
   */
  private volatile ActivityComponentManager activityComponentManager;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * This is set before inject runs, so a repeated listener callback or a re-entrant call skips
   * injection.
   */
  private boolean injected = false;

  /**
   * Registering here, before any lifecycle call, means injection happens once a context exists,
   * without relying on subclasses to trigger it.
   */
  ReaderActivityHiltBase() {
    registerContextListener();
  }

  private void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  private void initSavedStateHandle() {
    // This only runs when the application holds a component manager. Otherwise
    // savedStateHandleHolder stays null, and onDestroy skips the clear.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are supplied only while the holder reports itself invalid; a holder that is already
      // valid keeps what it has.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while the field is null, and the second check
    // stops two threads that both saw null from building two managers.
    if (activityComponentManager == null) {
      synchronized (componentLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createActivityComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  protected ActivityComponentManager createActivityComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((ReaderActivityEntryPoint) generatedComponent()).inject((ReaderActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in as the fallback that DefaultViewModelFactories wraps.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is null when initSavedStateHandle skipped setup, so the clear is guarded.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
