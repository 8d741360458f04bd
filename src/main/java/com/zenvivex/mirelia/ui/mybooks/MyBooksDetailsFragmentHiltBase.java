/*
 * Wraps the host context, and each layout inflater, in a context tied to this fragment's
 * component. It builds that component manager lazily and fills RemoteBooksFragment's fields from
 * it on the first onAttach. Both onAttach overloads make sure the wrapper exists before injecting.
 */
package com.zenvivex.mirelia.ui.mybooks;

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
 * Base fragment that injects RemoteBooksFragment once on attach and hands out a context wrapper tied
 * to this fragment's component.
 */
public abstract class MyBooksDetailsFragmentHiltBase extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Built once and kept across detach, so getContext keeps returning the same wrapper;
   * onAttach(Activity) checks that it still points at the new activity.
   */
  private ContextWrapper contextWrapper;

  /**
   * False until ensureContext reads the flag from the host context; getContext uses it to decide
   * whether to return null once the host is gone.
   */
  private boolean getContextFixDisabled;

  /**
   * Builds the wrapper and reads the flag together, both from the current host context; once the
   * wrapper exists, later calls do nothing, even after a re-attach.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A fresh wrapper is made around the inflater on every call, so views inflated from it see
    // this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  MyBooksDetailsFragmentHiltBase() {
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking: the volatile read skips the lock once the manager is set, and the
      // second null check under the lock stops two threads from each creating one.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Implementations should return a new {@link FragmentComponentManager}. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Member injection runs once per fragment instance.
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a failed injection is not retried. The cast means only
      // RemoteBooksFragment may extend this class.
      injected = true;
      ((MyBooksDetailsFragmentEntryPoint) generatedComponent()).injectMyBooksDetailsFragment((RemoteBooksFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory is returned, with the superclass factory passed in as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On the first attach the wrapper is null and the check passes; a later attach to a different
    // activity fails, because the kept wrapper would still point at the old one.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public Context getContext() {
    // Example: after detach the host context is null. With the flag false this returns null; with
    // it true, the wrapper from the first attach is returned instead.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }
}
