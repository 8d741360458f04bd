/*
 * Binds the subgenre_list_fragment layout: a FrameLayout root with a ListView and a
 * SwipeRefreshLayout. inflate creates the tree and passes it to bind. bind finds the list and then
 * the refresh layout by id, and either builds the binding or throws naming the first id it could
 * not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class SubgenreListFragmentBinding {
  private final FrameLayout rootView;

  public final ListView listView;

  public final SwipeRefreshLayout swipeLayout;

  private SubgenreListFragmentBinding(FrameLayout rootView, ListView listView,
      SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.swipeLayout = swipeLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SubgenreListFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the layout root itself. The addView below attaches it
    // only when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(LayoutRes.subgenre_list_fragment, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static SubgenreListFragmentBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IdRes.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Reached only if list_view was found; if swipe_layout is then absent, it is the id named in
      // the exception.
      id = IdRes.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      return new SubgenreListFragmentBinding((FrameLayout) rootView, listView, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
