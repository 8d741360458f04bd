/*
 * Binds the custom ads dialog, a ConstraintLayout root with nine required children, among them a
 * close button, subscription labels, a progress bar and a video view. inflate creates the tree
 * from the dialog layout and delegates to bind. bind checks each id in turn, and the first absent
 * one aborts with an exception naming it, so a partly matching layout never yields a half-filled
 * holder. All references are final and set once in the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

public final class CustomAdsDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adsRewardTimeoutLabel;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subsPriceLabel;

  @NonNull
  public final TextView subsTitleLabel;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final VideoView videoView;

  private CustomAdsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adsRewardTimeoutLabel, @NonNull ImageButton closeButton,
      @NonNull ImageView imageView, @NonNull ImageView logoView, @NonNull ProgressBar progressBar,
      @NonNull TextView subsPriceLabel, @NonNull TextView subsTitleLabel,
      @NonNull Button subscribeButton, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.adsRewardTimeoutLabel = adsRewardTimeoutLabel;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.logoView = logoView;
    this.progressBar = progressBar;
    this.subsPriceLabel = subsPriceLabel;
    this.subsTitleLabel = subsTitleLabel;
    this.subscribeButton = subscribeButton;
    this.videoView = videoView;
  }

  /**
   * Gives back the ConstraintLayout root, the top of the tree whose children the public fields
   * point to.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAdsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields layout params sized against parent while
    // leaving the root detached; the caller's flag decides the add below.
    View root = inflater.inflate(LayoutRes.dialog_custom_ads, parent, false);
    // Parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAdsDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each step stores its id in the shared variable before the lookup, so breaking out leaves id
    // on exactly the view that failed. For example, a layout lacking only video_view passes eight
    // checks and reports video_view.
    missingId: {
      id = IdRes.ads_reward_timeout_label;
      TextView adsRewardTimeoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (adsRewardTimeoutLabel == null) {
        break missingId;
      }

      id = IdRes.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // image_view, logo_view and video_view are all required; the layout must contain each of
      // them, and none is treated as optional.
      id = IdRes.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = IdRes.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IdRes.subs_price_label;
      TextView subsPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (subsPriceLabel == null) {
        break missingId;
      }

      id = IdRes.subs_title_label;
      TextView subsTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subsTitleLabel == null) {
        break missingId;
      }

      id = IdRes.subscribe_button;
      Button subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = IdRes.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new CustomAdsDialogBinding((ConstraintLayout) rootView, adsRewardTimeoutLabel,
          closeButton, imageView, logoView, progressBar, subsPriceLabel, subsTitleLabel,
          subscribeButton, videoView);
    }
    // This line is only reached through a break, so id always holds the id that was just looked up
    // and not found; its resource name becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
