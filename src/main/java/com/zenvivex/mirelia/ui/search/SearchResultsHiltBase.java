/*
 * A second injection layer on top of TrackedSearchFragment, for SearchPersonFragment. It holds its
 * own wrapper, flag and injected marker, apart from superclass state. Its injectFragment override
 * sends any injectFragment call, including one from a superclass, to SearchResultsEntryPoint here,
 * reaching the component through a cast to GeneratedComponentManagerHolder. Each onAttach overload
 * defers to the superclass, then builds this wrapper and injects. getContext returns this class's
 * wrapper.
 */
package com.zenvivex.mirelia.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SearchResultsHiltBase extends TrackedSearchFragment {
  /**
   * This is private here, so it tracks only this layer's injection; superclass markers are
   * separate.
   */
  private boolean injected6 = false;

  private ContextWrapper contextWrapper2;

  private boolean contextAttached2;

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private void ensureContext() {
    if (contextWrapper2 == null) {
      // super.getContext() is read so that this class's getContext override, which calls
      // ensureContext, is not re-entered.
      contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAttached2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void injectFragment() {
    // The cast below fails with ClassCastException if this instance does not implement
    // GeneratedComponentManagerHolder.
    if (!injected6) {
      injected6 = true;
      ((SearchResultsEntryPoint) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper2;
    // This compares against this class's cached wrapper; the first attach passes because that
    // wrapper is still null.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // After super.onAttach returns, the wrapper and injected guards make repeat calls from both
    // overloads no-ops.
    ensureContext();
    injectFragment();
  }

  @Override
  public Context getContext() {
    // Once contextAttached2 is true, the cached wrapper is returned even when super.getContext() is null.
    if (super.getContext() == null && !contextAttached2) {
      return null;
    }
    ensureContext();
    return contextWrapper2;
  }
}
