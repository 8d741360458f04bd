/*
 * Binds the code-login sheet layout and exposes its three images and three constraint sections as
 * typed fields. inflate creates the tree unattached, adds it to parent only on request, and then
 * calls bind. bind checks the six ids in turn and throws, naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class LoginWithCodeSheetBinding {
    /**
     * Unlike the ConstraintLayout roots of the other bindings, this root is a LinearLayout. bind
     * casts the passed view to it, so any other root type throws ClassCastException.
     */
    private final LinearLayout rootView;
    public final ImageView imageCode;
    public final ImageView imageEmail;
    public final ImageView imageQr;
    public final ConstraintLayout qrLayout;
    public final ConstraintLayout requestLoginCodeLayout;
    public final ConstraintLayout sendToEmailLayout;

    private LoginWithCodeSheetBinding(LinearLayout rootView, ImageView imageCode,
            ImageView imageEmail, ImageView imageQr, ConstraintLayout qrLayout,
            ConstraintLayout requestLoginCodeLayout, ConstraintLayout sendToEmailLayout) {
        this.rootView = rootView;
        this.imageCode = imageCode;
        this.imageEmail = imageEmail;
        this.imageQr = imageQr;
        this.qrLayout = qrLayout;
        this.requestLoginCodeLayout = requestLoginCodeLayout;
        this.sendToEmailLayout = sendToEmailLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LoginWithCodeSheetBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout parameters for that parent
        // without adding it. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(LayoutRes.login_with_code_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups are nested, so each runs only after the previous one succeeded. For example, if
     * image_code and image_email are found but image_qr is not, the exception names image_qr.
     */
    public static LoginWithCodeSheetBinding bind(View view) {
        int id;
        id = IdRes.image_code;
        ImageView imageCode = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageCode != null) {
            id = IdRes.image_email;
            ImageView imageEmail = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageEmail != null) {
                id = IdRes.image_qr;
                ImageView imageQr = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageQr != null) {
                    id = IdRes.qr_layout;
                    ConstraintLayout qrLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (qrLayout != null) {
                        id = IdRes.request_login_code_layout;
                        ConstraintLayout requestLoginCodeLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (requestLoginCodeLayout != null) {
                            id = IdRes.send_to_email_layout;
                            ConstraintLayout sendToEmailLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (sendToEmailLayout != null) {
                                // Reached only when all six views were found. The root cast
                                // happens last, so a wrong root type is reported only after every
                                // child check has passed.
                                return new LoginWithCodeSheetBinding((LinearLayout) view, imageCode,
                                        imageEmail, imageQr, qrLayout, requestLoginCodeLayout,
                                        sendToEmailLayout
                                );
                            }
                        }
                    }
                }
            }
        }
        // Turns the last attempted id into its full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
