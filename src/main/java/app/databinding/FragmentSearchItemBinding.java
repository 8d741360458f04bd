/*
 * Wraps the fragment_search_item layout, a FrameLayout root holding one StatefulRecycleLayout.
 * inflate creates the layout, optionally adds it to parent and passes it to bind. bind finds the
 * list view by id or throws a NullPointerException carrying the id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.StatefulRecycleLayout;
import androidx.viewbinding.ViewBindings;

public final class FragmentSearchItemBinding {
  private final FrameLayout rootView;

  public final StatefulRecycleLayout searchRecycleView;

  private FragmentSearchItemBinding(FrameLayout rootView,
      StatefulRecycleLayout searchRecycleView) {
    this.rootView = rootView;
    this.searchRecycleView = searchRecycleView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentSearchItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false lets the parent's layout params apply without attaching here; the addView
    // below does the attaching.
    View root = inflater.inflate(LayoutRes.fragment_search_item, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSearchItemBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IdRes.search_recycle_view;
      StatefulRecycleLayout searchRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecycleView == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; any other root type throws ClassCastException here.
      return new FragmentSearchItemBinding((FrameLayout) rootView, searchRecycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
