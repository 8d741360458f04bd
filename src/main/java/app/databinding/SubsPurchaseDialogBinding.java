/*
 * Binds the subscription-purchase dialog layout to typed fields for its eight required children: a
 * background image, a close button, feature and intro labels, privacy and terms TextViews, and a
 * LinearLayout holding purchase buttons. inflate, with or without a parent, inflates the layout
 * and hands the root to bind. bind resolves each child by ID in field order. It constructs the
 * binding only when all are present, and otherwise throws naming the first one absent. Fields are
 * final and non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class SubsPurchaseDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView featuresLabel;

  @NonNull
  public final TextView introLabel;

  @NonNull
  public final TextView privacyButton;

  /**
   * Typed as LinearLayout. bind's cast requires the view with this ID to be one, and callers can
   * add or remove child views through it.
   */
  @NonNull
  public final LinearLayout purchaseButtonsContainer;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final TextView termsLabel;

  /**
   * Argument order matches bind's constructor call. Five parameters are TextViews, so a swapped
   * pair would compile but bind the wrong views.
   */
  private SubsPurchaseDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundView, @NonNull ImageButton closeButton,
      @NonNull TextView featuresLabel, @NonNull TextView introLabel,
      @NonNull TextView privacyButton, @NonNull LinearLayout purchaseButtonsContainer,
      @NonNull TextView termsButton, @NonNull TextView termsLabel) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.closeButton = closeButton;
    this.featuresLabel = featuresLabel;
    this.introLabel = introLabel;
    this.privacyButton = privacyButton;
    this.purchaseButtonsContainer = purchaseButtonsContainer;
    this.termsButton = termsButton;
    this.termsLabel = termsLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubsPurchaseDialogBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share this exit. id always holds the last ID tried, so a break reports exactly
    // the one that returned null.
    missingId: {
      id = IdRes.background_view;
      ImageView backgroundView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = IdRes.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.features_label;
      TextView featuresLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (featuresLabel == null) {
        break missingId;
      }

      id = IdRes.intro_label;
      TextView introLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (introLabel == null) {
        break missingId;
      }

      id = IdRes.privacy_button;
      TextView privacyButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = IdRes.purchase_buttons_container;
      // This cast and the other child casts throw ClassCastException if the layout's view has a
      // different type, rather than the missing-view error.
      LinearLayout purchaseButtonsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (purchaseButtonsContainer == null) {
        break missingId;
      }

      id = IdRes.terms_button;
      TextView termsButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = IdRes.terms_label;
      TextView termsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsLabel == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root. Otherwise this throws after all eight
      // children were found.
      return new SubsPurchaseDialogBinding((ConstraintLayout) rootView, backgroundView, closeButton,
          featuresLabel, introLabel, privacyButton, purchaseButtonsContainer, termsButton,
          termsLabel);
    }
    // For example, if features_label is missing, the first two lookups succeed, id is
    // IdRes.features_label, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SubsPurchaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams from a parent. With attachToParent false,
    // no addView is attempted, so the null is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubsPurchaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the root gets LayoutParams built for that parent even though it is
    // not attached during inflation.
    View root = inflater.inflate(LayoutRes.dialog_subs_purchase, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException before any
    // view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so on a missing child the root remains added to parent.
    return bind(root);
  }
}
