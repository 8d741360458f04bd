/*
 * Binds the layout_loading_indicator layout, whose root is a RelativeLayout, to three typed
 * children: an ImageViewProgress, an ImageView and a TextView. inflate creates the tree and
 * forwards it to bind, which resolves the children one at a time and builds the holder only when
 * all are present. Each field therefore refers into the same tree that getRoot returns.
 */
package com.zenvivex.mirelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvivex.mirelia.R;
import com.zenvivex.mirelia.R;
import com.zenvivex.mirelia.ui.widgets.ImageViewProgress;

public final class LayoutLoadingIndicatorBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageViewProgress queueImage;

    @NonNull
    public final ImageView stateImage;

    @NonNull
    public final TextView stateLabel;

    private LayoutLoadingIndicatorBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageViewProgress queueImage, @NonNull ImageView stateImage,
            @NonNull TextView stateLabel) {
        this.rootView = rootView;
        this.queueImage = queueImage;
        this.stateImage = stateImage;
        this.stateLabel = stateLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is kept separate from inflation so that a binding can be created before, or
        // without, adding the view to a parent.
        View root = inflater.inflate(R.layout.layout_loading_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLoadingIndicatorBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // findChildViewById is generic, so if a view with this id exists but is not an
            // ImageViewProgress, the assignment throws a ClassCastException instead of taking the
            // missing-view path.
            id = R.id.queue_image;
            ImageViewProgress queueImage = ViewBindings.findChildViewById(rootView, id);
            if (queueImage == null) {
                break missingId;
            }

            id = R.id.state_image;
            ImageView stateImage = ViewBindings.findChildViewById(rootView, id);
            if (stateImage == null) {
                break missingId;
            }

            id = R.id.state_label;
            TextView stateLabel = ViewBindings.findChildViewById(rootView, id);
            if (stateLabel == null) {
                break missingId;
            }

            // The RelativeLayout cast is the last check; it fails with a ClassCastException if the
            // layout's root changes to another type.
            return new LayoutLoadingIndicatorBinding((RelativeLayout) rootView, queueImage,
                    stateImage, stateLabel);
        }
        // id still holds whichever lookup failed: with queue_image present but state_image absent,
        // the message names state_image and state_label is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
