/*
 * Hilt setup for AuthorInfoFragment. One FragmentComponentManager is created lazily per instance,
 * and the host context is wrapped so that layouts and getContext() resolve against the fragment
 * component. The fragment is injected a single time through InfoFragmentInjector. Both onAttach
 * overloads build the wrapper before injecting, so dependencies are in place once onAttach
 * returns.
 */
package com.zenvivex.mirelia.ui.author.info;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of {@link AuthorInfoFragment}: wraps its context and injects it on attach.
 */
public abstract class InfoFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Volatile so that the unlocked null check in componentManager() never observes a partly built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  // Whether the Hilt getContext() fix is disabled
  private boolean getContextFixDisabled;

  private final Object componentLock = new Object();

  private boolean injected = false;

  InfoFragmentBase() {}

  // Inflate views with the component context wrapper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }

  /** @see #createComponentManager() */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking so the manager is created only once
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the {@link FragmentComponentManager}. Override this if you want to create your own
   * {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Routes view model creation through the Hilt component and keeps the fragment's default
    // factory as the fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The wrapper is never reset, so this flag is read once, on the first attach, and kept for
      // the fragment's lifetime.
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected void inject() {
    if (!injected) {
      // The flag is raised before the component call, so re-entry or a second attach does not
      // inject again.
      injected = true;
      ((InfoFragmentInjector) generatedComponent())
          .inject((AuthorInfoFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** @see Fragment#onAttach(Activity) */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper cw = componentContext;
    // If a wrapper already exists for a different activity, this throws IllegalStateException
    // instead of reusing the stale wrapper.
    Preconditions.checkState(
        cw == null || FragmentComponentManager.findActivity(cw) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContext();
    inject();
  }

  /** @see Fragment#onAttach(Context) */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // When the framework's onAttach(Context) forwards to onAttach(Activity), the guards turn this
    // second ensureContext and inject into no-ops.
    ensureContext();
    inject();
  }

  // Returns null when detached, unless the getContext() fix is disabled
  @Override
  public Context getContext() {
    // With the flag still false before any attach, this yields null; after detach the old wrapper
    // is returned only if the fix is disabled.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureContext();
    return componentContext;
  }

}
