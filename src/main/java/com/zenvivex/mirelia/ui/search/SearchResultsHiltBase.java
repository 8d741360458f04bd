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

/**
 * Has its own flag and context fields instead of inherited ones, and injects SearchPersonFragment
 * through SearchResultsEntryPoint.
 */
public abstract class SearchResultsHiltBase extends TrackedSearchFragment {
  private boolean injected6 = false;

  private ContextWrapper contextWrapper2;

  private boolean contextAttached2;

  @Override
  public LayoutInflater G0(Bundle savedInstanceState) {
    LayoutInflater inflater = super.G0(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.c(inflater, this));
  }

  private void ensureContext() {
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentComponentManager.b(super.y(), this);
      contextAttached2 = FragmentGetContextFix.a(super.y());
    }
  }

  /**
   * Overrides injectFragment, so attach calls made here use SearchResultsEntryPoint. The cast
   * requires this object to implement GeneratedComponentManagerHolder.
   */
  @Override
  protected void injectFragment() {
    if (!injected6) {
      injected6 = true;
      ((SearchResultsEntryPoint) ((GeneratedComponentManagerHolder) UnsafeCasts.a(this)).g()).inject(UnsafeCasts.a(this));
    }
  }

  @Override
  public void t0(Activity activity) {
    super.t0(activity);
    ContextWrapper wrapper = contextWrapper2;
    // Holds on the first attach or when the existing wrapper resolves to the same activity.
    Preconditions.d(wrapper == null || FragmentComponentManager.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectFragment();
  }

  @Override
  public void u0(Context context) {
    super.u0(context);
    ensureContext();
    injectFragment();
  }

  @Override
  public Context y() {
    // Once contextAttached2 is true, the cached wrapper is returned even when super.y() is null.
    if (super.y() == null && !contextAttached2) {
      return null;
    }
    ensureContext();
    return contextWrapper2;
  }
}
