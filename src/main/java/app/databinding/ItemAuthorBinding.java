/*
 * Gives typed access to the item_author layout: a LinearLayout root with a round avatar image,
 * name and book-count labels, and a nested RecyclerView. inflate inflates the layout against an
 * optional parent and then calls bind. bind resolves the four children by id in order and builds
 * the binding only when all are present; otherwise it throws a NullPointerException naming the
 * first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import de.hdodenhof.circleimageview.CircleImageView;
import androidx.viewbinding.ViewBindings;

public final class ItemAuthorBinding {
  private final LinearLayout rootView;

  public final CircleImageView authorAvatarImage;

  public final TextView authorNameLabel;

  public final RecyclerView booksPlate;

  public final TextView numberOfBooksLabel;

  private ItemAuthorBinding(LinearLayout rootView, CircleImageView authorAvatarImage,
      TextView authorNameLabel, RecyclerView booksPlate, TextView numberOfBooksLabel) {
    this.rootView = rootView;
    this.authorAvatarImage = authorAvatarImage;
    this.authorNameLabel = authorNameLabel;
    this.booksPlate = booksPlate;
    this.numberOfBooksLabel = numberOfBooksLabel;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemAuthorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is always false for the inflater, so the same layout root is returned either
    // way. Attaching, when requested, happens through addView, and a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(LayoutRes.item_author, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAuthorBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup overwrites id before searching, so when the block is left early id still holds
    // the view that was not found. For example, it holds number_of_books_label if only the last
    // view is absent.
    missingId: {
      id = IdRes.author_avatar_image;
      CircleImageView authorAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatarImage == null) {
        break missingId;
      }

      id = IdRes.author_name_label;
      TextView authorNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (authorNameLabel == null) {
        break missingId;
      }

      id = IdRes.books_plate;
      RecyclerView booksPlate = ViewBindings.findChildViewById(rootView, id);
      if (booksPlate == null) {
        break missingId;
      }

      id = IdRes.number_of_books_label;
      TextView numberOfBooksLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberOfBooksLabel == null) {
        break missingId;
      }

      return new ItemAuthorBinding((LinearLayout) rootView, authorAvatarImage, authorNameLabel,
          booksPlate, numberOfBooksLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
