/*
 * Binds the login_with_code_bottom_sheet layout, rooted at a LinearLayout, to three ImageViews and
 * three ConstraintLayout sections named for a QR code, a login-code request and sending to email.
 * inflate creates the tree and passes it to bind, which resolves all six children by id before
 * building the holder. Because construction waits for every lookup, no field is null and all of
 * them belong to the tree returned by getRoot.
 */
package com.zenvivex.mirelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvivex.mirelia.R$id;
import com.zenvivex.mirelia.R$layout;

public final class LoginWithCodeBottomSheetBinding implements ViewBinding {
    /**
     * Kept private and typed as LinearLayout; callers reach it only through getRoot, which returns
     * it with that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageCode;

    @NonNull
    public final ImageView imageEmail;

    @NonNull
    public final ImageView imageQr;

    @NonNull
    public final ConstraintLayout qrLayout;

    @NonNull
    public final ConstraintLayout requestLoginCodeLayout;

    @NonNull
    public final ConstraintLayout sendToEmailLayout;

    private LoginWithCodeBottomSheetBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageCode, @NonNull ImageView imageEmail, @NonNull ImageView imageQr,
            @NonNull ConstraintLayout qrLayout, @NonNull ConstraintLayout requestLoginCodeLayout,
            @NonNull ConstraintLayout sendToEmailLayout) {
        this.rootView = rootView;
        this.imageCode = imageCode;
        this.imageEmail = imageEmail;
        this.imageQr = imageQr;
        this.qrLayout = qrLayout;
        this.requestLoginCodeLayout = requestLoginCodeLayout;
        this.sendToEmailLayout = sendToEmailLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginWithCodeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginWithCodeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not the parent, is returned and passed to
        // bind; the parent only supplies layout parameters.
        View root = inflater.inflate(R$layout.login_with_code_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginWithCodeBottomSheetBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // The three image lookups come first, then the three sections; a layout missing both
            // an image and a section reports the image's id.
            id = R$id.image_code;
            ImageView imageCode = ViewBindings.findChildViewById(rootView, id);
            if (imageCode == null) {
                break missingId;
            }

            id = R$id.image_email;
            ImageView imageEmail = ViewBindings.findChildViewById(rootView, id);
            if (imageEmail == null) {
                break missingId;
            }

            id = R$id.image_qr;
            ImageView imageQr = ViewBindings.findChildViewById(rootView, id);
            if (imageQr == null) {
                break missingId;
            }

            id = R$id.qr_layout;
            // The sections are found from the root like any other child, so a section is found
            // wherever it sits among the root's descendants, and a view with this id of another
            // type throws a ClassCastException on assignment.
            ConstraintLayout qrLayout = ViewBindings.findChildViewById(rootView, id);
            if (qrLayout == null) {
                break missingId;
            }

            id = R$id.request_login_code_layout;
            ConstraintLayout requestLoginCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (requestLoginCodeLayout == null) {
                break missingId;
            }

            id = R$id.send_to_email_layout;
            ConstraintLayout sendToEmailLayout = ViewBindings.findChildViewById(rootView, id);
            if (sendToEmailLayout == null) {
                break missingId;
            }

            // Fails with a ClassCastException if the layout's root is not a LinearLayout, even
            // when all six children were found.
            return new LoginWithCodeBottomSheetBinding((LinearLayout) rootView, imageCode,
                    imageEmail, imageQr, qrLayout, requestLoginCodeLayout, sendToEmailLayout);
        }
        // With the images present but send_to_email_layout missing, the first five lookups pass,
        // id is left at R$id.send_to_email_layout, and the message carries that resource's full
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
