/*
 * Gives typed access to the label and sort button of the books-type header layout. inflate builds
 * the layout's view tree and passes its root to bind. Callers with a tree built elsewhere can call
 * bind directly. bind looks up each required child by ID and only then calls the private
 * constructor, so both public fields are set once and are non-null for the object's life.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class BooksTypeHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView booksLabel;

  @NonNull
  public final ImageButton sortButton;

  private BooksTypeHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView booksLabel, @NonNull ImageButton sortButton) {
    this.rootView = rootView;
    this.booksLabel = booksLabel;
    this.sortButton = sortButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooksTypeHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a shared error exit. Each failed lookup breaks out with id still
    // holding the ID that was not found, so the code after the block can name that view.
    missingId: {
      id = IdRes.books_label;
      TextView booksLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (booksLabel == null) {
        break missingId;
      }

      id = IdRes.sort_button;
      ImageButton sortButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      // The root is cast as well as the children. A root that is not a ConstraintLayout throws
      // ClassCastException here even when both children were found.
      return new BooksTypeHeaderBinding((ConstraintLayout) rootView, booksLabel, sortButton);
    }
    // Reached only through a break. For example, if sort_button is absent, id holds
    // IdRes.sort_button, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BooksTypeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating with attachToParent false still lets the root get
    // LayoutParams from parent. The attach happens below as a separate step.
    View root = inflater.inflate(LayoutRes.layout_books_type_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. A missing child therefore throws after the root is already in
    // parent.
    return bind(root);
  }
}
