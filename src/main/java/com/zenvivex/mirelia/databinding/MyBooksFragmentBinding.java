/*
 * Binds the my_books_fragment layout to its ConstraintLayout root and six typed children: a
 * MaterialButtonToggleGroup with two MaterialButtons, a FrameLayout container, a TabLayout and a
 * ViewPager2. Callers inflate through either overload or wrap an existing view with bind; both
 * routes end in bind, which finds the six children in a fixed order and calls the private
 * constructor only when all are present. Any missing child stops the search and raises a
 * NullPointerException naming that id, so a returned holder always has every field set.
 */
package com.zenvivex.mirelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvivex.mirelia.R$id;
import com.zenvivex.mirelia.R$layout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;

public final class MyBooksFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButtonToggleGroup modeSegmentControl;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final MaterialButton segmentButtonAudiobooks;

    @NonNull
    public final MaterialButton segmentButtonEbooks;

    @NonNull
    public final FrameLayout segmentedControlContainer;

    @NonNull
    public final TabLayout tabLayout;

    private MyBooksFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButtonToggleGroup modeSegmentControl, @NonNull ViewPager2 pager,
            @NonNull MaterialButton segmentButtonAudiobooks,
            @NonNull MaterialButton segmentButtonEbooks,
            @NonNull FrameLayout segmentedControlContainer, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.modeSegmentControl = modeSegmentControl;
        this.pager = pager;
        this.segmentButtonAudiobooks = segmentButtonAudiobooks;
        this.segmentButtonEbooks = segmentButtonEbooks;
        this.segmentedControlContainer = segmentedControlContainer;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyBooksFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller is responsible for attaching the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyBooksFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching is done separately below and
        // throws if attachToParent is true while parent is null.
        View root = inflater.inflate(R$layout.my_books_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyBooksFragmentBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // Order of lookups is toggle group, pager, audiobooks button, ebooks button,
            // container, tab layout; that order decides which id is reported when several are
            // missing.
            id = R$id.mode_segment_control;
            MaterialButtonToggleGroup modeSegmentControl = ViewBindings.findChildViewById(rootView, id);
            if (modeSegmentControl == null) {
                break missingId;
            }

            id = R$id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R$id.segment_button_audiobooks;
            // Each lookup starts from the root, not from modeSegmentControl, so a button is found
            // wherever it sits among the root's descendants.
            MaterialButton segmentButtonAudiobooks = ViewBindings.findChildViewById(rootView, id);
            if (segmentButtonAudiobooks == null) {
                break missingId;
            }

            id = R$id.segment_button_ebooks;
            MaterialButton segmentButtonEbooks = ViewBindings.findChildViewById(rootView, id);
            if (segmentButtonEbooks == null) {
                break missingId;
            }

            id = R$id.segmented_control_container;
            // A view carrying this id that is not a FrameLayout fails the generic assignment with
            // a ClassCastException instead of the missing-view error.
            FrameLayout segmentedControlContainer = ViewBindings.findChildViewById(rootView, id);
            if (segmentedControlContainer == null) {
                break missingId;
            }

            id = R$id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // Only reached after all six lookups returned non-null views; the ConstraintLayout
            // cast can still throw a ClassCastException if the layout's root type differs.
            return new MyBooksFragmentBinding((ConstraintLayout) rootView, modeSegmentControl, pager,
                    segmentButtonAudiobooks, segmentButtonEbooks, segmentedControlContainer,
                    tabLayout);
        }
        // Reached only through a break: if pager and tab_layout are both absent, the search stops
        // at pager, so id holds R$id.pager and the message names only that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
