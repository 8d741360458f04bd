/*
 * A second injection layer on top of TrackedSearchFragment, for SearchBooksFragment. It keeps its
 * own wrapper, flag and injected marker, apart from any superclass state. It overrides
 * injectFragment, so any call to injectFragment, including one from a superclass, reaches
 * SearchDetailEntryPoint here. Both onAttach overloads run the superclass version first, then
 * build this wrapper and inject. getContext hands out this class's wrapper.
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

public abstract class SearchDetailHiltBase extends TrackedSearchFragment {
  /**
   * This is private to this class, so it guards only this override's injection and leaves
   * superclass flags untouched.
   */
  private boolean injected7 = false;

  private ContextWrapper contextWrapper3;

  private boolean contextAttached3;

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private void ensureContext() {
    if (contextWrapper3 == null) {
      // super.getContext() avoids re-entering this class's getContext, which would call
      // ensureContext again while the wrapper is still null.
      contextWrapper3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAttached3 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void injectFragment() {
    // The cast to GeneratedComponentManagerHolder throws ClassCastException at runtime if this
    // instance does not implement that interface.
    if (!injected7) {
      injected7 = true;
      ((SearchDetailEntryPoint) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This checks this class's own cached wrapper. A second attach to a different activity fails
    // even if a superclass check passed.
    ContextWrapper wrapper = contextWrapper3;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // super.onAttach runs first, so superclass setup finishes before this wrapper is built and
    // injection runs.
    ensureContext();
    injectFragment();
  }

  @Override
  public Context getContext() {
    // Once contextAttached3 is true, the cached wrapper is returned even when super.getContext() is null.
    if (super.getContext() == null && !contextAttached3) {
      return null;
    }
    ensureContext();
    return contextWrapper3;
  }
}
