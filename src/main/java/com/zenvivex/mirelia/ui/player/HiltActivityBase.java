/*
 * Base activity that wires Hilt injection into the activity lifecycle. A context listener
 * registered at construction calls inject, which lazily creates the component manager and injects
 * the object as a ContentsActivity. onCreate takes the saved-state holder from that same manager,
 * and onDestroy clears it. View models come from Hilt's activity factory, which wraps the default
 * one.
 */
package com.zenvivex.mirelia.ui.player;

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

public abstract class HiltActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder
{

	// The lazily-created ComponentManager for this Activity.
	private volatile ActivityComponentManager componentManager;

	/**
	 * Guards creation of componentManager so that concurrent first calls build only one manager.
	 */
	private final Object componentLock = new Object();

	/**
	 * Stays null when the application is not a GeneratedComponentManager, so onDestroy has to
	 * check it before clearing.
	 */
	private SavedStateHandleHolder savedStateHandleHolder;

	HiltActivityBase() {
		// Registering here puts the listener in place before the context becomes available, so
		// injection runs as soon as it does.
		registerContextListener();
	}

	// Injects the activity as soon as a context is available.
	private void registerContextListener() {
		addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				inject();
			}
		});
	}

	private void initSavedStateHandles() {
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
			// Only an invalid holder gets the activity's default view-model creation extras; a
			// valid holder keeps the extras it already has.
			if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		initSavedStateHandles();
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();

		if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
	}

	/**
	 * Returns the component managing this Activity created from {@link
	 * #createComponentManager()}.
	 */
	public final ActivityComponentManager componentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				// This is rechecked under the lock because two threads can both see null at the
				// first check; only the first one to enter creates the manager.
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	/**
	 * Injects this activity once, when its context becomes available.
	 */
	protected void inject() {
		// The flag turns repeat calls into no-ops. The explicit cast throws ClassCastException if
		// this object is not a ContentsActivity.
		if (!injected) {
			injected = true;
			((ContentsActivityEntryPoint) generatedComponent())
					.inject((ContentsActivity) UnsafeCasts.unsafeCast(this));
		}
	}

	private boolean injected = false;

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories
				.getActivityFactory(
						/* owner= */ this, super.getDefaultViewModelProviderFactory());
	}
}
