/*
 * Hilt setup for AuthorBooksFragment. It lazily builds one FragmentComponentManager per instance
 * and wraps the host context so that inflated views and getContext() reach the fragment component.
 * It then injects the fragment once through BooksFragmentInjector. Attaching drives the whole
 * sequence: onAttach builds the wrapper first and then calls inject(), so the injected fields are
 * set by the time onAttach returns.
 */
package com.zenvivex.mirelia.ui.author.books;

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
 * Hilt base of {@link AuthorBooksFragment}: wraps its context and injects it on attach.
 */
public abstract class BooksFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Volatile, so a thread that reads a non-null manager outside the lock also sees it fully
   * constructed.
   */
  private volatile FragmentComponentManager componentManager;

  // Whether the Hilt getContext() fix is disabled
  private boolean getContextFixDisabled;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BooksFragmentBase() {}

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
    // Wraps the fragment's own default factory, so view models can come from the Hilt component,
    // with the default factory as fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Runs only once per instance because componentContext is never cleared, so the flag is read
      // on the first attach only.
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated attach, or a nested call during injection, skips a
      // second injection.
      injected = true;
      ((BooksFragmentInjector) generatedComponent())
          .inject((AuthorBooksFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** @see Fragment#onAttach(Activity) */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper cw = componentContext;
    // Throws IllegalStateException when an existing wrapper belongs to another activity than the
    // one now attaching.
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
    // The framework's onAttach(Context) may itself call onAttach(Activity); the null check and the
    // injected flag turn the repeated calls into no-ops.
    ensureContext();
    inject();
  }

  // Returns null when detached, unless the getContext() fix is disabled
  @Override
  public Context getContext() {
    // The flag stays false until the first attach, so an unattached fragment gets null; a detached
    // one keeps its old wrapper only when the fix is disabled.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureContext();
    return componentContext;
  }
}
