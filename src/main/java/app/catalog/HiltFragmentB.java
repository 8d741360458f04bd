/*
 * Base class that GenreFragment2 extends, because injectOnce casts this instance to that type.
 * Either onAttach overload first wraps the host context and then injects once. Injection builds
 * the component manager lazily under a lock, casts its component to FragmentInjector and fills the
 * fragment's fields. getContext hands back the same wrapper, and inflaters are cloned onto a
 * wrapper so views inflated here resolve against this fragment's component.
 */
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

public abstract class HiltFragmentB extends com.zenvivex.mirelia.ui.MenuFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Read without the lock on the fast path of componentManager and written only inside the
   * synchronized block there, hence volatile.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before inject runs and never reset, so a later attach of the same instance skips
   * injection.
   */
  private boolean injected = false;

  private ContextWrapper contextWrapper;
  private boolean getContextFixDisabled;

  /**
   * Builds the wrapper only once, so after a re-attach it still points at the first host;
   * onAttach(Activity) guards against that host having changed.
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
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  /**
   * @return the Hilt component manager to be used by this fragment to resolve dependencies.
   */
  @Override
  public final FragmentComponentManager componentManager() {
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

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((FragmentInjector) generatedComponent())
          .inject(UnsafeCasts.<GenreFragment2>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory in as the delegate so that Hilt's fragment factory handles
    // view-model creation for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Throws IllegalStateException if an earlier attach wrapped a different activity, for example
    // when a retained instance is attached again after its activity is recreated.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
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
    ensureContextWrapper();
    return contextWrapper;
  }
}
