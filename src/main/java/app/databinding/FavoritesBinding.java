/*
 * Maps the favorites layout's RecyclerView and title TextView onto typed fields of one object.
 * inflate builds the view tree and forwards its root to bind. bind looks up each child by ID,
 * building the binding only if both exist, and otherwise throws naming the view that was missing.
 * Fields are final and set once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class FavoritesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleLabel;

  private FavoritesBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first null. id keeps that ID, and the code after the block reports
    // it.
    missingId: {
      id = IdRes.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout means a layout with another root type throws
      // ClassCastException instead of returning a binding.
      return new FavoritesBinding((ConstraintLayout) rootView, recyclerView, titleLabel);
    }
    // getResourceName gives the full resource name for id, so the error names the missing view
    // rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false yields parent-derived LayoutParams on the
    // root without adding it yet.
    View root = inflater.inflate(LayoutRes.layout_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so on failure the root may already be in parent.
    return bind(root);
  }
}
