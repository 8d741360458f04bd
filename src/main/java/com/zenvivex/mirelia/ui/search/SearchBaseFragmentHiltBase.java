/*
 * Base fragment that injects a TrackedSearchFragment through its Hilt fragment component. Either
 * onAttach overload builds a context wrapper from the host context once, then calls
 * injectFragment. injectFragment runs the SearchBaseFragmentEntryPoint injection once per
 * instance. getContext and the layout inflater both return wrapped contexts instead of the raw
 * host context. View models come from a factory wrapped by DefaultViewModelFactories.
 */
package com.zenvivex.mirelia.ui.search;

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

public abstract class SearchBaseFragmentHiltBase extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Created lazily by componentManager() and published through volatile, so other threads never
   * see a half-built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  /**
   * This is captured at the same moment as contextWrapper and never refreshed, because
   * ensureContext does nothing once the wrapper exists.
   */
  private boolean getContextFixDisabled;

  /**
   * This is never reset, so a fragment attached again later is not injected a second time.
   */
  private boolean injected = false;

  /**
   * The constructor is package-private, so only classes in this package can extend this base
   * directly.
   */
  SearchBaseFragmentHiltBase() {
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The superclass inflater is cloned rather than returned, so inflation uses the context from
    // FragmentComponentManager.createContextWrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The lock is taken only while the field is null. The inner check keeps two threads that both
    // saw null from creating two managers.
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
   * Subclasses can override this to supply another manager; componentManager calls it only while
   * its field is still null.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      // super.getContext() is used instead of getContext(). This class's getContext calls
      // ensureContext, so calling it here while the wrapper is null would recurse.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected void injectFragment() {
    if (!injected) {
      // The flag is set before inject, so a re-entrant call during injection returns at once.
      injected = true;
      ((SearchBaseFragmentEntryPoint) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is the fallback that DefaultViewModelFactories wraps.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // On first attach the wrapper is null and the check passes. A later attach to an activity
    // other than the one behind the cached wrapper fails with the message below.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    // Repeated calls from both onAttach overloads are harmless, because ensureContext and
    // injectFragment each return early once their guard is set.
    injectFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    // The same wrapper-then-inject order as the Activity overload, without the same-activity
    // check.
    injectFragment();
  }

  @Override
  public Context getContext() {
    // Returns null only while getContextFixDisabled is false. Once it is true, the cached wrapper is
    // returned even if super.getContext() is null.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }
}
