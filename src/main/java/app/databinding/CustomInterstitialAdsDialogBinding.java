/*
 * Binds the custom interstitial ads dialog: inflate turns its layout into a ConstraintLayout tree,
 * and bind resolves four required children by id, namely a close button, an image, a Material
 * subscribe button and an info label. A missing child stops binding at the first absent id and
 * throws with that id's resource name. Otherwise the private constructor fills the final fields
 * once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.google.android.material.button.MaterialButton;

public final class CustomInterstitialAdsDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final TextView youtubeInfoLabel;

  private CustomInterstitialAdsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull ImageView imageView,
      @NonNull MaterialButton subscribeButton, @NonNull TextView youtubeInfoLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.subscribeButton = subscribeButton;
    this.youtubeInfoLabel = youtubeInfoLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInterstitialAdsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params; attaching is left to the flag below, which requires a
    // non-null parent.
    View root = inflater.inflate(LayoutRes.dialog_custom_interstitial_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInterstitialAdsDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = IdRes.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.subscribe_button;
      // findChildViewById is generic, so the declared type MaterialButton drives the cast; a view
      // with this id that is not a MaterialButton fails with ClassCastException rather than the
      // missing-view message.
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = IdRes.youtube_info_label;
      TextView youtubeInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (youtubeInfoLabel == null) {
        break missingId;
      }

      return new CustomInterstitialAdsDialogBinding((ConstraintLayout) rootView, closeButton,
          imageView, subscribeButton, youtubeInfoLabel);
    }
    // id still holds the last id tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
