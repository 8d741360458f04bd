/*
 * Binds the collections layout, a ConstraintLayout holding a RecyclerView and a title TextView, to
 * typed fields. inflate inflates the layout and passes its root to bind. bind fetches each child
 * by ID and either constructs the binding or throws naming the first absent view. A successfully
 * returned instance therefore has both fields filled.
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

public final class CollectionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recentCollections;

  @NonNull
  public final TextView titleLabel;

  private CollectionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recentCollections, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.recentCollections = recentCollections;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id set to the ID that was not found and jumps past the return. The
    // error path below relies on that value.
    missingId: {
      id = IdRes.recent_collections;
      RecyclerView recentCollections = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recentCollections == null) {
        break missingId;
      }

      id = IdRes.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Both casts must hold. The RecyclerView cast above and this ConstraintLayout cast throw
      // ClassCastException if the layout's views have other types.
      return new CollectionsBinding((ConstraintLayout) rootView, recentCollections, titleLabel);
    }
    // For example, if recent_collections is missing, the loop breaks at the first check and the
    // message names that resource. title_label is never looked up in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false but a parent given still gives the root LayoutParams
    // from parent, while keeping control over when addView happens.
    View root = inflater.inflate(LayoutRes.layout_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any addView has already happened by this point. If bind then throws, the root stays attached
    // to parent.
    return bind(root);
  }
}
