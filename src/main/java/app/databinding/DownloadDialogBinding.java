/*
 * Exposes the seventeen required child views of the download dialog layout as typed public fields
 * on one object. inflate accepts a null parent, then hands the root to bind. bind resolves the
 * children one by one in field order and builds the object only when all seventeen are present.
 * Any absence ends in a NullPointerException naming that view. Every field is assigned once in the
 * private constructor and never changes afterwards.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class DownloadDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final TextView bookPriceLabel;

  /**
   * Typed as ConstraintLayout, not as a button class. The cast in bind requires the view with this
   * ID to be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout buyBookButton;

  @NonNull
  public final TextView buyLabel;

  @NonNull
  public final TextView buyMainLabel;

  @NonNull
  public final TextView buySecondaryLabel;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView introLabel;

  @NonNull
  public final TextView notNowButton;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final ConstraintLayout scrollContentContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Declared as plain View, so bind applies no cast. Any view type with this ID satisfies the
   * lookup.
   */
  @NonNull
  public final View stubStretch;

  /**
   * Like buyBookButton, this is a ConstraintLayout container and must be one in the layout, or the
   * cast in bind fails.
   */
  @NonNull
  public final ConstraintLayout subscribeButton;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final TextView termsLabel;

  /**
   * Parameters follow the same order as the lookups in bind. Many share the type TextView, so
   * swapping two of them in the call still compiles but binds the wrong views to the fields.
   */
  private DownloadDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView backgroundView, @NonNull TextView bookPriceLabel,
      @NonNull ConstraintLayout buyBookButton, @NonNull TextView buyLabel,
      @NonNull TextView buyMainLabel, @NonNull TextView buySecondaryLabel,
      @NonNull ImageButton closeButton, @NonNull TextView introLabel,
      @NonNull TextView notNowButton, @NonNull TextView privacyButton,
      @NonNull ConstraintLayout scrollContentContainer, @NonNull ScrollView scrollView,
      @NonNull View stubStretch, @NonNull ConstraintLayout subscribeButton,
      @NonNull TextView termsButton, @NonNull TextView termsLabel) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.backgroundView = backgroundView;
    this.bookPriceLabel = bookPriceLabel;
    this.buyBookButton = buyBookButton;
    this.buyLabel = buyLabel;
    this.buyMainLabel = buyMainLabel;
    this.buySecondaryLabel = buySecondaryLabel;
    this.closeButton = closeButton;
    this.introLabel = introLabel;
    this.notNowButton = notNowButton;
    this.privacyButton = privacyButton;
    this.scrollContentContainer = scrollContentContainer;
    this.scrollView = scrollView;
    this.stubStretch = stubStretch;
    this.subscribeButton = subscribeButton;
    this.termsButton = termsButton;
    this.termsLabel = termsLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadDialogBinding bind(@NonNull View rootView) {
    int id;
    // Seventeen lookups share this exit. id always holds the most recent ID tried, so a break
    // reports exactly the view that failed. Later views are not checked after the first failure.
    missingId: {
      id = IdRes.arrow;
      ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = IdRes.background_view;
      ImageView backgroundView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = IdRes.book_price_label;
      TextView bookPriceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bookPriceLabel == null) {
        break missingId;
      }

      id = IdRes.buy_book_button;
      ConstraintLayout buyBookButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (buyBookButton == null) {
        break missingId;
      }

      id = IdRes.buy_label;
      TextView buyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buyLabel == null) {
        break missingId;
      }

      id = IdRes.buy_main_label;
      TextView buyMainLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buyMainLabel == null) {
        break missingId;
      }

      id = IdRes.buy_secondary_label;
      TextView buySecondaryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buySecondaryLabel == null) {
        break missingId;
      }

      id = IdRes.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.intro_label;
      TextView introLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (introLabel == null) {
        break missingId;
      }

      id = IdRes.not_now_button;
      TextView notNowButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notNowButton == null) {
        break missingId;
      }

      id = IdRes.privacy_button;
      TextView privacyButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = IdRes.scroll_content_container;
      ConstraintLayout scrollContentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollContentContainer == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.stub_stretch;
      // The only lookup without a cast. A null result is the sole way this step can fail.
      View stubStretch = ViewBindings.findChildViewById(rootView, id);
      if (stubStretch == null) {
        break missingId;
      }

      id = IdRes.subscribe_button;
      ConstraintLayout subscribeButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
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

      // The root cast makes a non-ConstraintLayout root throw ClassCastException after all
      // seventeen children were already found.
      return new DownloadDialogBinding((ConstraintLayout) rootView, arrow, backgroundView,
          bookPriceLabel, buyBookButton, buyLabel, buyMainLabel, buySecondaryLabel, closeButton,
          introLabel, notNowButton, privacyButton, scrollContentContainer, scrollView, stubStretch,
          subscribeButton, termsButton, termsLabel);
    }
    // For example, if terms_label alone is missing, the first sixteen lookups succeed, id ends as
    // IdRes.terms_label, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root gets LayoutParams from parent when there is one; a dialog has
    // none. parent must be non-null only for addView.
    View root = inflater.inflate(LayoutRes.download_dialog, parent, false);
    // With attachToParent true and a null parent, addView throws its own NullPointerException
    // before bind runs, not the missing-view message.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. A missing child therefore throws while the root is already added
    // to parent.
    return bind(root);
  }
}
