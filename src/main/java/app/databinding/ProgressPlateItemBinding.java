/*
 * Binds the plate-style progress item, a FrameLayout holding one progress bar. inflate builds it
 * from its own layout, and bind requires the progressBar id, the same id the plain progress item
 * uses, so both layouts must define it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

public final class ProgressPlateItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressPlateItemBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressPlateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses a different layout resource than the plain progress item while binding the same id;
    // parent only supplies layout params unless attaching is requested, which then needs parent
    // non-null.
    View root = inflater.inflate(LayoutRes.item_progress_plate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressPlateItemBinding bind(@NonNull View rootView) {
    int id = IdRes.progressBar;
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      // The message holds the resource name of progressBar and is built only on this failure path.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }

    return new ProgressPlateItemBinding((FrameLayout) rootView, progressBar);
  }
}
