/*
 * Binds the my-books layout: a button toggle group, two material buttons, a frame container, a tab
 * layout and a ViewPager2, all under a ConstraintLayout root. inflate creates the layout without
 * attaching it, adds it to parent if asked, and passes the root to bind. bind verifies the six
 * children in order and fails with the resource name of the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class MyBooksFragmentBinding {
    private final ConstraintLayout rootView;
    public final MaterialButtonToggleGroup modeSegmentControl;
    public final ViewPager2 pager;
    public final MaterialButton segmentButtonAudiobooks;
    public final MaterialButton segmentButtonEbooks;
    public final FrameLayout segmentedControlContainer;
    public final TabLayout tabLayout;

    private MyBooksFragmentBinding(ConstraintLayout rootView,
            MaterialButtonToggleGroup modeSegmentControl, ViewPager2 pager,
            MaterialButton segmentButtonAudiobooks, MaterialButton segmentButtonEbooks,
            FrameLayout segmentedControlContainer, TabLayout tabLayout) {
        this.rootView = rootView;
        this.modeSegmentControl = modeSegmentControl;
        this.pager = pager;
        this.segmentButtonAudiobooks = segmentButtonAudiobooks;
        this.segmentButtonEbooks = segmentButtonEbooks;
        this.segmentedControlContainer = segmentedControlContainer;
        this.tabLayout = tabLayout;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MyBooksFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout parameters. When attachToParent is true, it must
        // not be null, because addView is called on it next.
        View root = inflater.inflate(LayoutRes.my_books_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyBooksFragmentBinding bind(View view) {
        int id;
        // The toggle group is checked first. If it and later views are all missing, the message
        // names only mode_segment_control.
        id = IdRes.mode_segment_control;
        MaterialButtonToggleGroup modeSegmentControl = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(view, id);
        if (modeSegmentControl != null) {
            id = IdRes.pager;
            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
            if (pager != null) {
                // Both buttons are looked up from the root rather than from the toggle group, so
                // each needs only to sit somewhere under the root with its id.
                id = IdRes.segment_button_audiobooks;
                MaterialButton segmentButtonAudiobooks = (MaterialButton) ViewBindings.findChildViewById(view, id);
                if (segmentButtonAudiobooks != null) {
                    id = IdRes.segment_button_ebooks;
                    MaterialButton segmentButtonEbooks = (MaterialButton) ViewBindings.findChildViewById(view, id);
                    if (segmentButtonEbooks != null) {
                        id = IdRes.segmented_control_container;
                        FrameLayout segmentedControlContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                        if (segmentedControlContainer != null) {
                            id = IdRes.tab_layout;
                            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
                            if (tabLayout != null) {
                                // Built only when every view is non-null. A root that is not a
                                // ConstraintLayout throws ClassCastException here instead of the
                                // missing-view error.
                                return new MyBooksFragmentBinding((ConstraintLayout) view, modeSegmentControl,
                                        pager, segmentButtonAudiobooks, segmentButtonEbooks,
                                        segmentedControlContainer, tabLayout
                                );
                            }
                        }
                    }
                }
            }
        }
        // Resolves the last tried id. For example, if the FrameLayout is absent, the message
        // carries the segmented_control_container entry.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
