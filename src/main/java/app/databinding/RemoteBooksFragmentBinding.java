/*
 * Wraps the remote_books_fragment layout, a ConstraintLayout root holding one
 * StatefulRecycleLayout. inflate inflates the root, optionally attaches it and calls bind. bind
 * locates the list by id and returns the binding, or throws a NullPointerException with the id's
 * resource name when the list is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.StatefulRecycleLayout;
import androidx.viewbinding.ViewBindings;

public final class RemoteBooksFragmentBinding {
  private final ConstraintLayout rootView;

  public final StatefulRecycleLayout remoteBooksStatefulLayout;

  private RemoteBooksFragmentBinding(ConstraintLayout rootView,
      StatefulRecycleLayout remoteBooksStatefulLayout) {
    this.rootView = rootView;
    this.remoteBooksStatefulLayout = remoteBooksStatefulLayout;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RemoteBooksFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; addView does it below when requested, so parent must be
    // non-null in that case.
    View root = inflater.inflate(LayoutRes.remote_books_fragment, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static RemoteBooksFragmentBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IdRes.remote_books_stateful_layout;
      StatefulRecycleLayout remoteBooksStatefulLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteBooksStatefulLayout == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here instead of the
      // missing-view error.
      return new RemoteBooksFragmentBinding((ConstraintLayout) rootView,
          remoteBooksStatefulLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
