/*
 * Adds Hilt's fragment plumbing to MenuFragment: a lazily built component manager, a context
 * wrapper that exposes the fragment component to context and inflater users, and Hilt's view model
 * factory. Injection runs from whichever onAttach overload fires first and never again.
 */
package app.collection.ui;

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

/**
 * Hilt base of CollectionFragment, CollectionsFragment, NoteworthyFragment and BookDetailsFragment:
 * wraps the context and injects once on attach; each subclass injects itself through its own
 * entry point (collection.CollectionInjector, CollectionInjector2, noteworthy.NoteworthyInjector,
 * book.BookInjector).
 */
public abstract class BaseFragment extends com.zenvivex.mirelia.ui.MenuFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Double-checked lazy initialisation; volatile makes the built manager visible to every thread.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes both onAttach overloads and any re-attach inject only once.
   */
  private boolean injected = false;

  private ContextWrapper contextWrapper;
  /**
   * Read once, with the wrapper. When true, getContext keeps returning the wrapper even after
   * super.getContext() becomes null.
   */
  private boolean getContextFixDisabled;

  /** Calls the subclass's entry point of the fragment component with this fragment. */
  protected abstract void injectMembers(Object component);

  /**
   * Built from the first attached context, and later calls keep it.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Inflaters handed out by the fragment carry a Hilt wrapper, so views inflated with them can
   * reach the fragment component.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private void injectOnce() {
    if (!injected) {
      // The flag is set before injecting, so an attach that re-enters during injection does not
      // inject twice.
      injected = true;
      injectMembers(generatedComponent());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper from an earlier attach must belong to this same activity, so re-attaching to a new
    // activity fails the check.
    ContextWrapper wrappedContext = contextWrapper;
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public Context getContext() {
    // With no attached context and the fix enabled, there is nothing to wrap, so null is returned.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }
}
