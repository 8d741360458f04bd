/*
 * Binds a layout that holds a RecyclerView and a SwipeRefreshLayout under a FrameLayout root.
 * inflate creates it unattached, adds it to parent if asked, and calls bind. bind checks the list
 * first and the refresh layout second, and throws with the name of whichever is missing first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class NoteworthyFragmentBinding {
    private final FrameLayout rootView;
    public final RecyclerView noteworthyRecycleView;
    public final SwipeRefreshLayout swipeLayout;

    private NoteworthyFragmentBinding(FrameLayout rootView, RecyclerView noteworthyRecycleView,
            SwipeRefreshLayout swipeLayout) {
        this.rootView = rootView;
        this.noteworthyRecycleView = noteworthyRecycleView;
        this.swipeLayout = swipeLayout;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static NoteworthyFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.fragment_noteworthy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * There are only two lookups. The second runs only if the RecyclerView was found.
     */
    public static NoteworthyFragmentBinding bind(View view) {
        int id;
        id = IdRes.noteworthy_recycle_view;
        RecyclerView noteworthyRecycleView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (noteworthyRecycleView != null) {
            id = IdRes.swipe_layout;
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (swipeLayout != null) {
                // The root cast comes after both checks, so a root that is not a FrameLayout
                // throws ClassCastException only once both children exist.
                return new NoteworthyFragmentBinding((FrameLayout) view, noteworthyRecycleView,
                        swipeLayout
                );
            }
        }
        // If both views are absent, id still holds noteworthy_recycle_view, because the second
        // lookup never ran.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
