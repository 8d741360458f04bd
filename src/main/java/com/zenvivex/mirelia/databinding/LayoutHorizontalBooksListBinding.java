/*
 * Binds the layout_horizontal_books_list layout to typed fields: a ConstraintLayout root, a
 * RecyclerView and three TextViews for the empty state, a show-all action and a title. Callers
 * inflate through either overload or pass an existing view to bind. Construction happens only
 * after all four children are found, so no public field is ever null and each field points into
 * the single view tree returned by getRoot.
 */
package com.zenvivex.mirelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvivex.mirelia.R$id;
import com.zenvivex.mirelia.R$layout;

public final class LayoutHorizontalBooksListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView emptyLabel;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView showAllLabel;

    @NonNull
    public final TextView titleLabel;

    private LayoutHorizontalBooksListBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView emptyLabel, @NonNull RecyclerView recyclerView,
            @NonNull TextView showAllLabel, @NonNull TextView titleLabel) {
        this.rootView = rootView;
        this.emptyLabel = emptyLabel;
        this.recyclerView = recyclerView;
        this.showAllLabel = showAllLabel;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHorizontalBooksListBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent; the result must be attached by the caller if
        // it is to be shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHorizontalBooksListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build layout parameters for the new root; adding to it
        // happens in the next step, which throws if attachToParent is true while parent is null.
        View root = inflater.inflate(R$layout.layout_horizontal_books_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHorizontalBooksListBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // Lookups run in a fixed order (empty label, recycler view, show-all label, title
            // label), and that order decides which id is reported when several children are
            // missing at once.
            id = R$id.empty_label;
            TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
            if (emptyLabel == null) {
                break missingId;
            }

            id = R$id.recycler_view;
            // ViewBindings.findChildViewById returns null when no descendant of rootView carries
            // the id, which is what sends control to the error path.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R$id.show_all_label;
            TextView showAllLabel = ViewBindings.findChildViewById(rootView, id);
            if (showAllLabel == null) {
                break missingId;
            }

            id = R$id.title_label;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            // Fails with a ClassCastException rather than the missing-view error if the layout's
            // root is not a ConstraintLayout.
            return new LayoutHorizontalBooksListBinding((ConstraintLayout) rootView, emptyLabel,
                    recyclerView, showAllLabel, titleLabel);
        }
        // With both the show-all and title labels missing, the search stops at show_all_label, so
        // id holds R$id.show_all_label and only that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
