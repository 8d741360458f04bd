/*
 * Wraps the subscription item layout: a LinearLayout root with four required TextViews for
 * duration, info, monthly price and price. inflate builds the tree and passes its root to bind.
 * bind finds each label by id in that order and builds the binding only if all four exist;
 * otherwise it throws, naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

/**
 * Holds the views of the subscription_item layout. Every field is non-null once built, because only bind
 * creates instances and it throws if a view is missing.
 */
public final class SubscriptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView infoLabel;

  @NonNull
  public final TextView monthlyPriceLabel;

  @NonNull
  public final TextView priceLabel;

  /**
   * Private, so bind is the only path to an instance and all four labels have been found before it
   * runs.
   */
  private SubscriptionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView durationLabel,
      @NonNull TextView infoLabel, @NonNull TextView monthlyPriceLabel,
      @NonNull TextView priceLabel) {
    this.rootView = rootView;
    this.durationLabel = durationLabel;
    this.infoLabel = infoLabel;
    this.monthlyPriceLabel = monthlyPriceLabel;
    this.priceLabel = priceLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item root's layout_ attributes get no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the returned view is the item root; attaching through inflate
    // would return the parent and break bind.
    View root = inflater.inflate(LayoutRes.subscription_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found.
    int id;
    // Each missing label breaks out to the shared throw. For example, if info_label is absent, id
    // still holds IdRes.info_label and the later labels are never looked up.
    missingId: {
      id = IdRes.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = IdRes.info_label;
      TextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = IdRes.monthly_price_label;
      TextView monthlyPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPriceLabel == null) {
        break missingId;
      }

      id = IdRes.price_label;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new SubscriptionItemBinding((LinearLayout) rootView, durationLabel, infoLabel,
          monthlyPriceLabel, priceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
