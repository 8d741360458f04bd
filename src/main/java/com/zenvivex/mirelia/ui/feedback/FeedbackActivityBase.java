/*
 * Base for FeedbackActivity that registers a context-available listener in its constructor, and
 * that listener fills the activity's fields once through the activity component. The component
 * manager is created lazily and shared by injection, generatedComponent and the saved-state
 * holder. onCreate sets up that holder and onDestroy clears it.
 */
package com.zenvivex.mirelia.ui.feedback;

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

public abstract class FeedbackActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the double-checked creation in componentManager hands other threads a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  FeedbackActivityBase() {
    // Registered before onCreate, so inject runs as soon as the context becomes available, ahead
    // of any onCreate code that follows super.onCreate.
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener(
        ) {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedStateHandle() {
    // This runs only when the application holds a component manager; otherwise the holder stays
    // null and onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
      // An invalid holder is given the default view model creation extras before it is used.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
      }
    }
  }

  /** Implementations should return a new {@link ActivityComponentManager}. */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Member injection runs once, when the context first becomes available.
  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a failing injection is not retried on a later context
      // event.
      injected = true;
      ((FeedbackActivityEntryPoint) generatedComponent()).injectFeedbackActivity((FeedbackActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory is returned, with the superclass factory passed in as its delegate.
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
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
