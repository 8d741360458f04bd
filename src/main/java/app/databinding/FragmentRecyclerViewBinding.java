/*
 * Holds typed references to the two views of the fragment_recycler_view layout, a
 * StatefulRecycleLayout and a SwipeRefreshLayout, under a FrameLayout root. inflate builds the
 * layout and hands it to bind. bind looks each view up by id and either returns a binding or
 * throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.StatefulRecycleLayout;
import androidx.viewbinding.ViewBindings;

public final class FragmentRecyclerViewBinding {
  private final FrameLayout rootView;

  public final StatefulRecycleLayout statefulRecycleView;

  public final SwipeRefreshLayout swipeLayout;

  private FragmentRecyclerViewBinding(FrameLayout rootView,
      StatefulRecycleLayout statefulRecycleView, SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.statefulRecycleView = statefulRecycleView;
    this.swipeLayout = swipeLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; the addView
    // below does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutRes.fragment_recycler_view, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentRecyclerViewBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null. For example, if stateful_recycle_view
    // is found but swipe_layout is not, id is left as swipe_layout and that name goes into the
    // exception.
    missingId: {
      id = IdRes.stateful_recycle_view;
      StatefulRecycleLayout statefulRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (statefulRecycleView == null) {
        break missingId;
      }

      id = IdRes.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a FrameLayout throws ClassCastException
      // rather than the missing-view error.
      return new FragmentRecyclerViewBinding((FrameLayout) rootView, statefulRecycleView,
          swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
