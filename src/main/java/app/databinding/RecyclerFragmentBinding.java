/*
 * Gives typed access to the recycler_fragment layout, a root FrameLayout holding the recycle_view
 * RecyclerView, built by inflating the layout or from an existing view. Both inflate methods pass
 * the root to bind, which finds the RecyclerView or throws naming its ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

/**
 * Holds the views of the recycler_fragment layout. Every field is non-null once built, because only bind
 * creates instances and it throws if a view is missing.
 */
public final class RecyclerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  private RecyclerFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycleView)
      {
    this.rootView = rootView;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached, and the caller adds it where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; when attachToParent is true the parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(LayoutRes.recycler_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // The cast expects a FrameLayout root; any other root type throws ClassCastException here.
      return new RecyclerFragmentBinding((FrameLayout) rootView, recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
