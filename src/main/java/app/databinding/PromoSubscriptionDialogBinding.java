/*
 * Wraps the promo subscription dialog layout and its nine required child views. inflate builds the
 * view tree and hands its root to bind. bind looks up each child by id in a fixed order and builds
 * the binding only when all of them are found; otherwise it throws with the missing view's
 * resource name. The root must be a ConstraintLayout because bind casts it, and callers then read
 * the public view fields directly or take the whole tree through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

/**
 * Holds the views of the promo_subscription_dialog layout. Every field is non-null once built, because only bind
 * creates instances and it throws if a view is missing.
 */
public final class PromoSubscriptionDialogBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot, which returns it already typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buyPromoButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView daysCounter;

  @NonNull
  public final TextView hoursCounter;

  @NonNull
  public final TextView minutesCounter;

  @NonNull
  public final TextView offerInfoLabel;

  @NonNull
  public final TextView promoContentLabel;

  /**
   * Declared as a TextView, so the view with this id only has to be a TextView, not a Button.
   */
  @NonNull
  public final TextView rejectPromoButton;

  @NonNull
  public final TextView secondsCounter;

  /**
   * Private, so bind is the only way to build an instance and every argument has already been
   * found before this runs.
   */
  private PromoSubscriptionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buyPromoButton, @NonNull ImageButton closeButton,
      @NonNull TextView daysCounter, @NonNull TextView hoursCounter,
      @NonNull TextView minutesCounter, @NonNull TextView offerInfoLabel,
      @NonNull TextView promoContentLabel, @NonNull TextView rejectPromoButton,
      @NonNull TextView secondsCounter) {
    this.rootView = rootView;
    this.buyPromoButton = buyPromoButton;
    this.closeButton = closeButton;
    this.daysCounter = daysCounter;
    this.hoursCounter = hoursCounter;
    this.minutesCounter = minutesCounter;
    this.offerInfoLabel = offerInfoLabel;
    this.promoContentLabel = promoContentLabel;
    this.rejectPromoButton = rejectPromoButton;
    this.secondsCounter = secondsCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes get no LayoutParams and the returned view
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true inflate would return the
    // parent instead of the layout root, and bind would then search the wrong view.
    View root = inflater.inflate(LayoutRes.promo_subscription_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoSubscriptionDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found.
    int id;
    // The labeled block gives every lookup one shared exit: any break skips the constructor and
    // falls through to the throw below.
    missingId: {
      id = IdRes.buy_promo_button;
      // findChildViewById searches the children of rootView for the id and returns null when none
      // of them has it.
      Button buyPromoButton = ViewBindings.findChildViewById(rootView, id);
      if (buyPromoButton == null) {
        break missingId;
      }

      id = IdRes.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.days_counter;
      TextView daysCounter = ViewBindings.findChildViewById(rootView, id);
      if (daysCounter == null) {
        break missingId;
      }

      id = IdRes.hours_counter;
      TextView hoursCounter = ViewBindings.findChildViewById(rootView, id);
      if (hoursCounter == null) {
        break missingId;
      }

      id = IdRes.minutes_counter;
      TextView minutesCounter = ViewBindings.findChildViewById(rootView, id);
      if (minutesCounter == null) {
        break missingId;
      }

      id = IdRes.offer_info_label;
      TextView offerInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (offerInfoLabel == null) {
        break missingId;
      }

      id = IdRes.promo_content_label;
      TextView promoContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoContentLabel == null) {
        break missingId;
      }

      id = IdRes.reject_promo_button;
      TextView rejectPromoButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectPromoButton == null) {
        break missingId;
      }

      id = IdRes.seconds_counter;
      TextView secondsCounter = ViewBindings.findChildViewById(rootView, id);
      if (secondsCounter == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new PromoSubscriptionDialogBinding((ConstraintLayout) rootView, buyPromoButton,
          closeButton, daysCounter, hoursCounter, minutesCounter, offerInfoLabel, promoContentLabel,
          rejectPromoButton, secondsCounter);
    }
    // For example, if buy_promo_button is found but close_button is not, id still holds
    // IdRes.close_button, so the name reported is that of the close button and the later views are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
