/*
 * Gives typed access to the resume-playback overlay layout: a play button and a watch-ads button,
 * both TextViews, a start-progress ProgressBar in a FrameLayout container, and a remove-ads label.
 * Callers either use the one-argument inflate, which builds a parentless tree, or the
 * three-argument form. Both end in bind, which resolves the five children by ID and throws naming
 * the first one absent. A returned binding has every field non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class ResumePlaybackOverlayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so the view with this ID may be any TextView subclass. A view of an
   * unrelated type fails the cast in bind.
   */
  @NonNull
  public final TextView playButton;

  @NonNull
  public final ProgressBar playbackStartProgress;

  /**
   * A FrameLayout that holds playbackStartProgress in the layout. bind looks up both by ID from
   * the root, so it does not depend on that nesting.
   */
  @NonNull
  public final FrameLayout progressBarContainer;

  @NonNull
  public final TextView removeAdsLabel;

  @NonNull
  public final TextView watchAdsButton;

  private ResumePlaybackOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView playButton, @NonNull ProgressBar playbackStartProgress,
      @NonNull FrameLayout progressBarContainer, @NonNull TextView removeAdsLabel,
      @NonNull TextView watchAdsButton) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.playbackStartProgress = playbackStartProgress;
    this.progressBarContainer = progressBarContainer;
    this.removeAdsLabel = removeAdsLabel;
    this.watchAdsButton = watchAdsButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResumePlaybackOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id set to that view's ID.
    // Later views are not checked.
    missingId: {
      id = IdRes.play_button;
      TextView playButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = IdRes.playback_start_progress;
      ProgressBar playbackStartProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (playbackStartProgress == null) {
        break missingId;
      }

      id = IdRes.progress_bar_container;
      FrameLayout progressBarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = IdRes.remove_ads_label;
      TextView removeAdsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (removeAdsLabel == null) {
        break missingId;
      }

      id = IdRes.watch_ads_button;
      TextView watchAdsButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (watchAdsButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout, even
      // after all five children were found.
      return new ResumePlaybackOverlayBinding((ConstraintLayout) rootView, playButton,
          playbackStartProgress, progressBarContainer, removeAdsLabel, watchAdsButton);
    }
    // For example, if remove_ads_label is missing, the first three lookups succeed, id is
    // IdRes.remove_ads_label, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ResumePlaybackOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no parent to build LayoutParams from. The root
    // gets none until whatever it is added to supplies them, and nothing is attached here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResumePlaybackOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null, inflating with it but attachToParent false still sizes the root's
    // LayoutParams for that parent type.
    View root = inflater.inflate(LayoutRes.dialog_resume_playback_overlay, parent, false);
    // With attachToParent true, parent must be non-null. Otherwise addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child throws while the root is already in parent.
    return bind(root);
  }
}
