/*
 * Ties the login_code_fragment layout to typed references for its ConstraintLayout root, three
 * TextViews (code, expiration, info), a ProgressBar and a resend Button. Callers inflate the
 * layout or wrap an existing view through bind, which checks all five children in order before
 * calling the private constructor. A holder is returned only when every lookup succeeded;
 * otherwise bind throws, naming the first missing id.
 */
package com.zenvivex.mirelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvivex.mirelia.R;
import com.zenvivex.mirelia.R;

public final class LoginCodeFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView codeLabel;

    @NonNull
    public final TextView expirationLabel;

    @NonNull
    public final TextView infoLabel;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button resendCodeButton;

    private LoginCodeFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView codeLabel, @NonNull TextView expirationLabel,
            @NonNull TextView infoLabel, @NonNull ProgressBar progressBar,
            @NonNull Button resendCodeButton) {
        this.rootView = rootView;
        this.codeLabel = codeLabel;
        this.expirationLabel = expirationLabel;
        this.infoLabel = infoLabel;
        this.progressBar = progressBar;
        this.resendCodeButton = resendCodeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the returned root has no parent and no
        // parent-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the returned View is the layout root itself, which bind
        // needs; attachment, when requested, happens next and requires a non-null parent.
        View root = inflater.inflate(R.layout.login_code_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginCodeFragmentBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // Children are resolved in the order code, expiration, info, progress bar, resend
            // button; id is updated before each lookup so the error path always knows which one
            // failed.
            id = R.id.code_label;
            TextView codeLabel = ViewBindings.findChildViewById(rootView, id);
            if (codeLabel == null) {
                break missingId;
            }

            id = R.id.expiration_label;
            TextView expirationLabel = ViewBindings.findChildViewById(rootView, id);
            if (expirationLabel == null) {
                break missingId;
            }

            id = R.id.info_label;
            TextView infoLabel = ViewBindings.findChildViewById(rootView, id);
            if (infoLabel == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.resend_code_button;
            // A view with this id that is not a Button fails the generic assignment with a
            // ClassCastException rather than reaching the missing-view message.
            Button resendCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (resendCodeButton == null) {
                break missingId;
            }

            // Only reached after all five lookups returned non-null views, which is what backs the
            // @NonNull annotations on the public fields.
            return new LoginCodeFragmentBinding((ConstraintLayout) rootView, codeLabel,
                    expirationLabel, infoLabel, progressBar, resendCodeButton);
        }
        // If, for example, only progress_bar is absent, the first three lookups succeed, id is
        // left at R$id.progress_bar, and the exception message ends with that resource's full
        // name; getResourceName itself throws if the id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
