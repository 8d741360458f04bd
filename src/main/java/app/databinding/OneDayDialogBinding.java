/*
 * Binds the one-day dialog layout and exposes its background image, text labels, close image
 * button and purchase area as typed fields. inflate builds the tree unattached, adds it to parent
 * only if requested, and passes the root to bind. bind checks nine ids in a fixed order and either
 * returns a binding with every field set or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class OneDayDialogBinding {
    private final ConstraintLayout rootView;
    public final ImageView backgroundView;
    public final TextView buyLabel;
    /**
     * Typed as ImageButton, so the view under close_button must be an ImageButton or a subclass,
     * or bind fails with ClassCastException.
     */
    public final ImageButton closeButton;
    public final TextView infoLabel;
    public final TextView introLabel;
    public final TextView notNowButton;
    public final TextView privacyButton;
    /**
     * A ConstraintLayout rather than a button class, so any click handling is attached to the
     * layout itself.
     */
    public final ConstraintLayout purchaseButton;
    public final TextView termsButton;

    private OneDayDialogBinding(ConstraintLayout rootView, ImageView backgroundView,
            TextView buyLabel, ImageButton closeButton, TextView infoLabel, TextView introLabel,
            TextView notNowButton, TextView privacyButton, ConstraintLayout purchaseButton,
            TextView termsButton) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.buyLabel = buyLabel;
        this.closeButton = closeButton;
        this.infoLabel = infoLabel;
        this.introLabel = introLabel;
        this.notNowButton = notNowButton;
        this.privacyButton = privacyButton;
        this.purchaseButton = purchaseButton;
        this.termsButton = termsButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static OneDayDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the dialog's own root. When
        // attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        View root = inflater.inflate(LayoutRes.one_day_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs the lookups from background_view through terms_button, each nested under the success of
     * the previous one. The id variable tracks the lookup in progress.
     */
    public static OneDayDialogBinding bind(View view) {
        int id;
        id = IdRes.background_view;
        ImageView backgroundView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (backgroundView != null) {
            id = IdRes.buy_label;
            TextView buyLabel = (TextView) ViewBindings.findChildViewById(view, id);
            if (buyLabel != null) {
                id = IdRes.close_button;
                // If this lookup misses, id already equals IdRes.close_button, so the exception
                // names close_button even though the first two views were found.
                ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(view, id);
                if (closeButton != null) {
                    id = IdRes.info_label;
                    TextView infoLabel = (TextView) ViewBindings.findChildViewById(view, id);
                    if (infoLabel != null) {
                        id = IdRes.intro_label;
                        TextView introLabel = (TextView) ViewBindings.findChildViewById(view, id);
                        if (introLabel != null) {
                            id = IdRes.not_now_button;
                            TextView notNowButton = (TextView) ViewBindings.findChildViewById(view, id);
                            if (notNowButton != null) {
                                id = IdRes.privacy_button;
                                TextView privacyButton = (TextView) ViewBindings.findChildViewById(view, id);
                                if (privacyButton != null) {
                                    id = IdRes.purchase_button;
                                    // The cast requires a ConstraintLayout under purchase_button.
                                    // A different view class there throws ClassCastException
                                    // rather than the missing-view error.
                                    ConstraintLayout purchaseButton = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                    if (purchaseButton != null) {
                                        id = IdRes.terms_button;
                                        TextView termsButton = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (termsButton != null) {
                                            // Reached only after all nine lookups succeed. The
                                            // root is cast to ConstraintLayout last.
                                            return new OneDayDialogBinding((ConstraintLayout) view, backgroundView, buyLabel,
                                                    closeButton, infoLabel, introLabel, notNowButton,
                                                    privacyButton, purchaseButton, termsButton
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The name comes from the root's resources for the last attempted id, in
        // package:type/entry form.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
