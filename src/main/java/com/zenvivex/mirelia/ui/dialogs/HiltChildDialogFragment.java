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
 * Adds a component-aware context and member injection on top of BaseDownloadDialog. The component
 * is taken from this instance viewed as a GeneratedComponentManagerHolder.
 */
public abstract class HiltChildDialogFragment extends BaseDownloadDialog {
    // Wraps the fragment's base context; created lazily in ensureContext().
    private ContextWrapper contextWrapper;
    /**
     * Read once, when the wrapper is built. When true, getContext still returns the wrapper after
     * the base context has gone null.
     */
    private boolean getContextFixDisabled;

    /**
     * Runs once. Later calls keep the first wrapper even if the base context has changed.
     */
    private void ensureContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * This overrides the inherited inject, so any superclass call dispatches here.
     * injected5 limits this injection to one run, with no retry if it throws.
     */
    @Override
    protected void inject() {
        if (!injected5) {
            // Throws ClassCastException if this is not a GeneratedComponentManagerHolder, or if
            // its component does not implement DialogInjector5.
            injected5 = true;
            ((DialogInjector5) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                    .generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching to a different activity is not allowed.
        ContextWrapper wrapper = contextWrapper;
        // Checked before ensureContext, since the wrapper is never replaced afterwards.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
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
        // Null while detached, unless the flag was set when the wrapper was built.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    // Used to keep track of whether or not the fragment has been injected.
    private boolean injected5 = false;
}
