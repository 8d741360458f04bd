/*
 * Adds Hilt context wrapping and injection for DownloadDialog on top of BaseDownloadDialog. It
 * keeps its own wrapper, injected flag and getContext() rule. It has no component manager of its
 * own and takes the component from this object as a GeneratedComponentManagerHolder. onAttach
 * builds the wrapper and then injects DownloadDialog through DialogInjector3.
 */
package com.zenvivex.mirelia.ui.dialogs;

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
 * Hilt base of {@link DownloadDialog}: wraps its context and injects it on attach.
 */
public abstract class DialogFragmentBase extends BaseDownloadDialog {
  private ContextWrapper componentContext4;

  // Whether the Hilt getContext() fix is disabled
  private boolean contextGetFixed4;

  private boolean injected4 = false;

  // Inflate views with the component context wrapper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }

  private void ensureContext() {
    if (componentContext4 == null) {
      componentContext4 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextGetFixed4 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Overrides the superclass inject(), so any call to inject() on this object, including one made
   * from a superclass, runs this version. The checked cast to GeneratedComponentManagerHolder
   * throws ClassCastException if this object does not implement it.
   */
  @Override
  protected void inject() {
    if (!injected4) {
      injected4 = true;
      ((DialogInjector3) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject((DownloadDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  /** @see Fragment#onAttach(Activity) */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper cw = componentContext4;
    // Throws IllegalStateException if a wrapper already exists for a different activity.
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
    // contextGetFixed4 is false until ensureContext first runs, so before any attach this returns
    // null.
    if (super.getContext() == null && !contextGetFixed4) {
      return null;
    }
    ensureContext();
    return componentContext4;
  }

}
