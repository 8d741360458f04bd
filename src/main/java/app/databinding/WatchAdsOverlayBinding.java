/*
 * Gives typed access to the watch-ads overlay layout: four TextViews for the buy-subscription
 * label, an emoji label, a general label and a watch-ads button. inflate inflates the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up the four IDs in field
 * order and constructs the binding only if all are found. Otherwise it throws a
 * NullPointerException naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class WatchAdsOverlayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buySubsLabel;

  @NonNull
  public final TextView emojiLabel;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView watchAdsButton;

  /**
   * All four children are TextViews, so only argument position ties each to its field. The call in
   * bind must keep this order.
   */
  private WatchAdsOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buySubsLabel, @NonNull TextView emojiLabel, @NonNull TextView label,
      @NonNull TextView watchAdsButton) {
    this.rootView = rootView;
    this.buySubsLabel = buySubsLabel;
    this.emojiLabel = emojiLabel;
    this.label = label;
    this.watchAdsButton = watchAdsButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchAdsOverlayBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id set to that view's ID. The remaining lookups are skipped,
    // so one missing ID is reported at a time.
    missingId: {
      id = IdRes.buy_subs_label;
      TextView buySubsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buySubsLabel == null) {
        break missingId;
      }

      id = IdRes.emoji_label;
      TextView emojiLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emojiLabel == null) {
        break missingId;
      }

      id = IdRes.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = IdRes.watch_ads_button;
      TextView watchAdsButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (watchAdsButton == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root has a
      // different type, even after all four children were found.
      return new WatchAdsOverlayBinding((ConstraintLayout) rootView, buySubsLabel, emojiLabel,
          label, watchAdsButton);
    }
    // For example, if emoji_label is missing, buy_subs_label is found first, id becomes
    // IdRes.emoji_label, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WatchAdsOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so LayoutParams come from parent when there is one; a dialog has none.
    // parent must be non-null only for addView.
    View root = inflater.inflate(LayoutRes.dialog_watch_ads_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the root already attached to
    // parent.
    return bind(root);
  }
}
