package app.catalog;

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

public abstract class HiltFragmentA extends com.zenvivex.mirelia.ui.AnimatedFragment
    implements GeneratedComponentManagerHolder {

  /**
   * volatile so the double-checked lock in componentManager publishes a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so a second onAttach callback or re-entry never injects twice.
   */
  private boolean injected = false;

  private ContextWrapper contextWrapper;
  private boolean getContextFixDisabled;

  /**
   * Built once from super.getContext(), not getContext(), which would recurse; the fix flag is
   * captured then.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a Hilt-aware context, so views can resolve fragment-scoped dependencies.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  /**
   * @return the Hilt component manager to be used by this fragment to resolve dependencies.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: only the first caller creates the manager; later reads skip the
    // lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the {@link FragmentComponentManager} for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * The unsafe cast assumes this instance is a CatalogFragment subclass.
   */
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ActivityInjector) generatedComponent())
          .inject(UnsafeCasts.<CatalogFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The framework default is wrapped so Hilt view models resolve through this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Passes on first attach, with no wrapper yet, or when reattaching to the same activity.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    // The wrapper exists before injection and is never rebuilt on later attaches.
    ensureContextWrapper();
    injectOnce();
  }

  /**
   * Wraps the context and injects once; the injected flag keeps a second attach callback
   * from injecting again.
   *
   * @param context the context onAttach will be called with.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public Context getContext() {
    // Without an attached context, return null unless the get-context fix is disabled.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    // Until the wrapper exists, getContextFixDisabled is false, so a null base context returns
    // null here.
    ensureContextWrapper();
    return contextWrapper;
  }
}
