/*
 * Adds Hilt wiring to an AppCompatActivity: a lazily built activity component manager, one-time
 * field injection, a Hilt view model factory and a saved-state holder tied to the activity's life.
 * The constructor registers a context-available listener that calls inject, which casts the
 * component to MainActivityEntryPoint and fills MainActivity's fields. After super.onCreate,
 * onCreate fetches the SavedStateHandleHolder from the component manager, and onDestroy clears it.
 */
package com.zenvivex.mirelia.ui;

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

public abstract class MainActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  private volatile ActivityComponentManager componentManager;

  MainActivityBase() {
    super();
    // Because the listener is registered in the constructor, injection runs when the context
    // becomes available rather than being left to a subclass's onCreate.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;
    ((MainActivityEntryPoint) generatedComponent()).injectMainActivity(UnsafeCasts.unsafeCast(this));
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedState() {
    // Skipped when the application is not a GeneratedComponentManager, which leaves the holder
    // null; that is why onDestroy tests for null.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are set only on an invalid holder, so a holder that already has extras keeps them.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so that view models are created through Hilt's activity
    // factory, with the default factory passed along.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  private boolean injected = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Placed after super.onCreate; the holder comes from the same component manager that inject
    // used.
    initSavedState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when initSavedState skipped the holder, so clear is called only on a fetched holder.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
