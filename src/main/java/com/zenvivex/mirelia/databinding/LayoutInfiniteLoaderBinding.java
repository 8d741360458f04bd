/*
 * Holds an inflated layout_infinite_loader view whose root is a FrameLayout; no child views are
 * looked up, so the binding exposes only that root.
 */
package com.zenvivex.mirelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvivex.mirelia.R;

public final class LayoutInfiniteLoaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private LayoutInfiniteLoaderBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutInfiniteLoaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutInfiniteLoaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_infinite_loader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutInfiniteLoaderBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at runtime, and casting null succeeds, so without this test a
        // binding with a null root would be returned.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // With no children to find, a root that is not a FrameLayout is the only other way to
        // fail, as a ClassCastException.
        return new LayoutInfiniteLoaderBinding((FrameLayout) rootView);
    }
}
