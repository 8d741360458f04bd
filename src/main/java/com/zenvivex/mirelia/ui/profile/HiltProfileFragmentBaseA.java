/*
 * Fragment base on AnimatedFragment that injects itself as a LoginCodeFragment through
 * ProfileFragmentEntryPoint. On the first attach, it builds one context wrapper from the host and
 * then runs injection once. Injection lazily creates the component manager, and getContext and the
 * inflater both return wrapped contexts. View models are created through a Hilt fragment factory
 * that wraps the default factory.
 */
package com.zenvivex.mirelia.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.zenvivex.mirelia.ui.AnimatedFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltProfileFragmentBaseA extends AnimatedFragment
  implements GeneratedComponentManagerHolder {

  // The lazily-created ComponentManager for this Fragment.
  private volatile FragmentComponentManager componentManager;

  // Lazily initialized when context is actually first needed.
  private ContextWrapper componentContext;
  private final Object componentLock = new Object();
  /**
   * Set together with componentContext from the host context; until the first attach it is false,
   * so getContext returns null.
   */
  private boolean getContextFixDisabled;

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a wrapper around this fragment, so inflated views see the
    // fragment's context wrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the component managing this fragment created from {@link
   * #createComponentManager()}.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again inside the lock so that only the first thread through creates the manager.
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

  private void ensureContext() {
    if (componentContext == null) {
      // Runs once per fragment. A re-attach keeps this wrapper, which the activity check in
      // onAttach(Activity) depends on.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Injects this fragment once, from the first attach callback.
   */
  protected void inject() {
    // Later calls do nothing. The cast to LoginCodeFragment throws if the runtime object is any
    // other type.
    if (!injected) {
      injected = true;
      ((ProfileFragmentEntryPoint) generatedComponent())
          .inject((LoginCodeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories
        .getFragmentFactory(
            /* owner= */ this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // An existing context wrapper must belong to the activity being attached to.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext)
            == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    // Wrapper creation comes before injection, and both are guarded, so a second attach callback
    // for the same attach does nothing new.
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
    // Without a host context, null is returned unless the getContext fix is disabled.
    if (super.getContext() == null && !getContextFixDisabled) {
      // Example: when detached before the first attach, super.getContext() is null and the flag is
      // false, so this returns null.
      return null;
    }
    ensureContext();
    return componentContext;
  }
}
