/*
 * Binds a layout whose ConstraintLayout root holds a ViewPager2 and a TabLayout. inflate creates
 * the tree unattached, optionally adds it to parent, and calls bind. bind requires both views and
 * throws, naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class PagerFragmentBinding {
    private final ConstraintLayout rootView;
    public final ViewPager2 pager;
    public final TabLayout tabLayout;

    private PagerFragmentBinding(ConstraintLayout rootView, ViewPager2 pager, TabLayout tabLayout) {
        this.rootView = rootView;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PagerFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.fragment_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The pager is checked before the tab layout. A missing pager therefore hides whether the tab
     * layout exists.
     */
    public static PagerFragmentBinding bind(View rootView) {
        int id;
        id = IdRes.pager;
        ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (pager != null) {
            id = IdRes.tab_layout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout != null) {
                // The root cast runs only after both children are found. A root that is not a
                // ConstraintLayout throws ClassCastException here.
                return new PagerFragmentBinding((ConstraintLayout) rootView, pager, tabLayout);
            }
        }
        // Converts the last attempted id, pager or tab_layout, into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
