/*
 * Gives typed access to the four required views of the horizontal books list layout: an
 * empty-state label, a RecyclerView, a show-all label and a title label. inflate inflates the
 * layout detached, attaches it when asked, and binds it. bind checks the four IDs in field order
 * and constructs the object only if all are found. Otherwise it throws a NullPointerException
 * naming the first absent ID.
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

public final class HorizontalBooksListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView showAllLabel;

  /**
   * Like every field here, this is required. bind fails rather than leaving it null when the
   * layout lacks the ID.
   */
  @NonNull
  public final TextView titleLabel;

  /**
   * Argument order must match the call in bind. Three of the four children are TextViews, so a
   * swap would compile and silently bind the wrong labels.
   */
  private HorizontalBooksListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyLabel, @NonNull RecyclerView recyclerView,
      @NonNull TextView showAllLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.emptyLabel = emptyLabel;
    this.recyclerView = recyclerView;
    this.showAllLabel = showAllLabel;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalBooksListBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order: empty, recycler, show all, title. Only the first missing one is
    // reported, because a break skips the remaining checks.
    missingId: {
      id = IdRes.empty_label;
      TextView emptyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = IdRes.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.show_all_label;
      TextView showAllLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showAllLabel == null) {
        break missingId;
      }

      id = IdRes.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The ConstraintLayout cast on the root throws ClassCastException if the layout's root has a
      // different type, even with all four children present.
      return new HorizontalBooksListBinding((ConstraintLayout) rootView, emptyLabel, recyclerView,
          showAllLabel, titleLabel);
    }
    // For example, if show_all_label is missing, the first two lookups succeed, id is left as
    // IdRes.show_all_label, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HorizontalBooksListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for its LayoutParams but not attached, so addView below is
    // the only place it joins parent.
    View root = inflater.inflate(LayoutRes.layout_horizontal_books_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
