/*
 * Binds an already inflated free-time bubble view: its ConstraintLayout root plus an icon and two
 * text labels. It has only bind, so callers pass in a view obtained elsewhere, as
 * ReaderActivityBinding does for its free_time_bubble child. Lookups stop at the first missing id
 * and throw with that id's resource name.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import androidx.viewbinding.ViewBindings;

public final class FreeTimeBubbleBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public final ImageView icon;

  public final TextView primaryLabel;

  public final TextView secondaryLabel;

  private FreeTimeBubbleBinding(ConstraintLayout rootView, ConstraintLayout container,
      ImageView icon, TextView primaryLabel, TextView secondaryLabel) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.primaryLabel = primaryLabel;
    this.secondaryLabel = secondaryLabel;
  }

  public static FreeTimeBubbleBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // container is the root itself, not a child found by id, so rootView and container refer to
      // the same view. A root that is not a ConstraintLayout fails this cast with
      // ClassCastException before any lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = IdRes.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdRes.primary_label;
      TextView primaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (primaryLabel == null) {
        break missingId;
      }

      id = IdRes.secondary_label;
      TextView secondaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLabel == null) {
        break missingId;
      }

      return new FreeTimeBubbleBinding((ConstraintLayout) rootView, container, icon,
          primaryLabel, secondaryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
