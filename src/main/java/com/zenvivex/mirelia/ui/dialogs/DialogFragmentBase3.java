/*
 * Adds Hilt context wrapping and injection for PromoDialogFragment on top of BaseDownloadDialog.
 * It uses its own wrapper, injected flag and getContext() rule, and reads the component from this
 * object viewed as a GeneratedComponentManagerHolder. On attach it builds the wrapper, then
 * injects PromoDialogFragment through DialogInjector2.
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
 * Hilt base of {@link PromoDialogFragment}: wraps its context and injects it on attach.
 */
public abstract class DialogFragmentBase3 extends BaseDownloadDialog {
  private ContextWrapper componentContext3;

  // Whether the Hilt getContext() fix is disabled
  private boolean contextGetFixed3;

  private boolean injected3 = false;

  // Inflate views with the component context wrapper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }

  private void ensureContext() {
    if (componentContext3 == null) {
      componentContext3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextGetFixed3 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * As an override of inject(), this body runs for every inject() call on the object, superclass
   * calls included. The cast to GeneratedComponentManagerHolder is checked and fails with
   * ClassCastException if this object lacks that interface.
   */
  @Override
  protected void inject() {
    if (!injected3) {
      injected3 = true;
      ((DialogInjector2) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject((PromoDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** @see Fragment#onAttach(Activity) */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper cw = componentContext3;
    // An existing wrapper tied to a different activity makes this throw IllegalStateException.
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
    // contextGetFixed3 starts false, so this returns null for a dialog that has never been
    // attached.
    if (super.getContext() == null && !contextGetFixed3) {
      return null;
    }
    ensureContext();
    return componentContext3;
  }

}
