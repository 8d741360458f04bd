package com.zenvivex.mirelia.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of {@link BaseDownloadDialog}: holds the fragment component, wraps the context and
 * injects the dialog on attach.
 */
public abstract class SupportDialogFragmentBase extends androidx.fragment.app.DialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built once by ensureContext() and kept for the dialog's lifetime.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so the unlocked read in componentManager() sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  // Whether the Hilt getContext() fix is disabled
  private boolean getContextFixDisabled;

  private final Object componentLock = new Object();

  /**
   * Set before injection, so a throwing injection is not attempted again.
   */
  private boolean injected = false;

  /**
   * Package-private, so subclasses must live in this package.
   */
  SupportDialogFragmentBase() {}

  // Inflate views with the component context wrapper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper on each call, around the inflater's context rather than componentContext.
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }

  /** @see #createComponentManager() */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking so the manager is created only once
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock, because another thread may have won the race.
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
    // Runs at most once per instance through componentManager(), under componentLock.
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Subclasses may override this, and their override is what both onAttach overloads call.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DialogInjector4) generatedComponent())
          .inject((BaseDownloadDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  /** @see Fragment#onAttach(Activity) */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper cw = componentContext;
    // Holds on first attach or when re-attached to the same activity; the kept wrapper is never
    // rebuilt for a new one.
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
    ensureContext();
    inject();
  }

  // Returns null when detached, unless the getContext() fix is disabled
  @Override
  public Context getContext() {
    // Null before any attach; once the fix is disabled, a detached dialog still gets its old
    // wrapper.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureContext();
    return componentContext;
  }

}
