/*
 * Connects a dialog subclass to Hilt. On attach it wraps the host context and injects members once
 * through DialogEntryPoint2, which passes this object as an EnergySavingDialog, so the concrete
 * fragment must be one. The component comes from a FragmentComponentManager created lazily under a
 * lock, which also backs generatedComponent and the view-model factory.
 */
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

public abstract class HiltDialogFragment2 extends androidx.fragment.app.DialogFragment implements GeneratedComponentManagerHolder {
    // Wraps the fragment's base context; created lazily in initContextWrapper().
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    HiltDialogFragment2() {
    }

    private void initContextWrapper() {
        // Builds the wrapper only once; later calls, including those from getContext, keep it.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone is tied to this fragment, so views inflated from it can reach this fragment's
        // Hilt component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile read avoids the lock once the manager exists, and
        // the inner check stops a second creation.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects the members once through the generated entry point.
    protected void injectIfNeeded() {
        if (!injected) {
            // Marked first, so a throwing inject is never retried on a later attach.
            injected = true;
            ((DialogEntryPoint2) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching to a different activity is not allowed.
        ContextWrapper wrapper = contextWrapper;
        // A second attach to another activity fails here with IllegalStateException; a first
        // attach, with no wrapper yet, always passes.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        this.initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        // When the host has an activity, androidx routes this through onAttach(Activity) first, so
        // the calls below become no-ops.
        super.onAttach(context);
        this.initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public Context getContext() {
        // Until a wrapper exists the flag is false, so a fragment with no base context gets null
        // here.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    // Created lazily under componentLock.
    private volatile FragmentComponentManager componentManager;

    /**
     * Guards only the first creation of componentManager.
     */
    private final Object componentLock = new Object();

    // Used to keep track of whether or not the fragment has been injected.
    private boolean injected = false;

}
