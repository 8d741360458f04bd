/*
 * Gives typed access to the thirteen views of the trial_dialog layout under a ConstraintLayout
 * root: two images, a close ImageButton, six TextViews used as labels and buttons, two
 * ConstraintLayout containers, a ScrollView and a plain View. inflate inflates the layout and
 * calls bind, which resolves the children one id at a time in a fixed order. The binding is built
 * only when all thirteen are found; the first missing one ends the search and is named in a thrown
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class TrialDialogBinding {
  private final ConstraintLayout rootView;

  public final ImageView arrow;

  public final ImageView backgroundView;

  public final TextView buyLabel;

  public final ImageButton closeButton;

  public final TextView introLabel;

  public final TextView notNowButton;

  public final TextView privacyButton;

  public final ConstraintLayout purchaseButton;

  public final ConstraintLayout scrollContentContainer;

  public final ScrollView scrollView;

  public final View stubStretch;

  public final TextView termsButton;

  public final TextView termsLabel;

  private TrialDialogBinding(ConstraintLayout rootView, ImageView arrow, ImageView backgroundView,
      TextView buyLabel, ImageButton closeButton, TextView introLabel, TextView notNowButton,
      TextView privacyButton, ConstraintLayout purchaseButton,
      ConstraintLayout scrollContentContainer, ScrollView scrollView, View stubStretch,
      TextView termsButton, TextView termsLabel) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.backgroundView = backgroundView;
    this.buyLabel = buyLabel;
    this.closeButton = closeButton;
    this.introLabel = introLabel;
    this.notNowButton = notNowButton;
    this.privacyButton = privacyButton;
    this.purchaseButton = purchaseButton;
    this.scrollContentContainer = scrollContentContainer;
    this.scrollView = scrollView;
    this.stubStretch = stubStretch;
    this.termsButton = termsButton;
    this.termsLabel = termsLabel;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TrialDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach, so the returned view is the dialog root. The addView below
    // attaches it only on request and then requires parent to be non-null.
    View root = inflater.inflate(LayoutRes.trial_dialog, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static TrialDialogBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step sets id before its lookup and breaks on null, so the id left in place is exactly
    // the one that failed. For example, if only terms_label is missing, twelve lookups succeed and
    // terms_label is reported.
    missingId: {
      id = IdRes.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = IdRes.background_view;
      ImageView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = IdRes.buy_label;
      TextView buyLabel = ViewBindings.findChildViewById(rootView, id);
      if (buyLabel == null) {
        break missingId;
      }

      id = IdRes.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.intro_label;
      TextView introLabel = ViewBindings.findChildViewById(rootView, id);
      if (introLabel == null) {
        break missingId;
      }

      id = IdRes.not_now_button;
      // The result is assigned to TextView, so a view of an unrelated type under this id throws
      // ClassCastException rather than the missing-view error.
      TextView notNowButton = ViewBindings.findChildViewById(rootView, id);
      if (notNowButton == null) {
        break missingId;
      }

      id = IdRes.privacy_button;
      TextView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = IdRes.purchase_button;
      // purchase_button is looked up and stored as a ConstraintLayout container, not as a Button.
      ConstraintLayout purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = IdRes.scroll_content_container;
      ConstraintLayout scrollContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContentContainer == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.stub_stretch;
      // stub_stretch is kept as a plain View, so any view type under this id is accepted.
      View stubStretch = ViewBindings.findChildViewById(rootView, id);
      if (stubStretch == null) {
        break missingId;
      }

      id = IdRes.terms_button;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = IdRes.terms_label;
      TextView termsLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all thirteen lookups have succeeded.
      return new TrialDialogBinding((ConstraintLayout) rootView, arrow, backgroundView, buyLabel,
          closeButton, introLabel, notNowButton, privacyButton, purchaseButton,
          scrollContentContainer, scrollView, stubStretch, termsButton, termsLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
