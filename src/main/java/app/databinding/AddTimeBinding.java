/*
 * Binds an already-inflated view tree to typed references without inflating anything itself. bind
 * looks up each required child by id in a fixed order and stops at the first one that is missing,
 * reporting its resource name. If all are found, it builds a holder whose final public fields
 * point straight at the views, so the caller's root must contain every listed id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;

public final class AddTimeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addTimeButton;

  @NonNull
  public final TextView adsTimeLabel;

  /**
   * This field is not filled by a child lookup: bind casts the root itself into it, so layout and
   * the stored root are the same object.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView emojiView;

  private AddTimeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addTimeButton,
      @NonNull TextView adsTimeLabel, @NonNull ConstraintLayout layout,
      @NonNull ImageView emojiView) {
    this.rootView = rootView;
    this.addTimeButton = addTimeButton;
    this.adsTimeLabel = adsTimeLabel;
    this.layout = layout;
    this.emojiView = emojiView;
  }

  @NonNull
  public static AddTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = IdRes.add_time_button;
      TextView addTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (addTimeButton == null) {
        break missingId;
      }

      id = IdRes.ads_time_label;
      TextView adsTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (adsTimeLabel == null) {
        break missingId;
      }

      // The cast runs before the emoji_view lookup, so a root that is not a ConstraintLayout fails
      // here with ClassCastException even when the later views are present.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = IdRes.emoji_view;
      ImageView emojiView = ViewBindings.findChildViewById(rootView, id);
      if (emojiView == null) {
        break missingId;
      }

      return new AddTimeBinding((ConstraintLayout) rootView, addTimeButton, adsTimeLabel, layout,
          emojiView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
