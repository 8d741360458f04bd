/*
 * Maps the item_book layout to fields: a ConstraintLayout root containing author and title labels,
 * a book image inside a CardView, a FavoriteButton, two finished-state images and a ProgressBar.
 * inflate inflates the layout and delegates to bind. bind checks all eight children by id before
 * constructing the binding, so a returned instance never has a null view field. A missing child
 * stops the checks and raises a NullPointerException with that child's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.FavoriteButton;
import androidx.viewbinding.ViewBindings;

public final class ItemBookBinding {
  private final ConstraintLayout rootView;

  public final TextView author;

  public final ImageView bookImage;

  public final CardView bookImageContainer;

  public final TextView bookTitle;

  public final FavoriteButton favoriteButton;

  public final ImageView finishedBorder;

  public final ImageView finishedMarker;

  public final ProgressBar progressBar;

  private ItemBookBinding(ConstraintLayout rootView, TextView author, ImageView bookImage,
      CardView bookImageContainer, TextView bookTitle, FavoriteButton favoriteButton,
      ImageView finishedBorder, ImageView finishedMarker, ProgressBar progressBar) {
    this.rootView = rootView;
    this.author = author;
    this.bookImage = bookImage;
    this.bookImageContainer = bookImageContainer;
    this.bookTitle = bookTitle;
    this.favoriteButton = favoriteButton;
    this.finishedBorder = finishedBorder;
    this.finishedMarker = finishedMarker;
    this.progressBar = progressBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemBookBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach so that the returned view is the layout root, not the
    // parent; the addView below attaches it only when asked.
    View root = inflater.inflate(LayoutRes.item_book, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBookBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // The order of lookups matters only for the error: with several ids missing, the one reported
    // is the earliest in this sequence, e.g. author before progress.
    missingId: {
      id = IdRes.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = IdRes.book_image;
      ImageView bookImage = ViewBindings.findChildViewById(rootView, id);
      if (bookImage == null) {
        break missingId;
      }

      id = IdRes.book_image_container;
      CardView bookImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookImageContainer == null) {
        break missingId;
      }

      id = IdRes.book_title;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      // The field is favoriteButton but the id looked up is favorite, so favorite is the name that
      // appears in the error when the view is absent.
      id = IdRes.favorite;
      FavoriteButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = IdRes.finished_border;
      ImageView finishedBorder = ViewBindings.findChildViewById(rootView, id);
      if (finishedBorder == null) {
        break missingId;
      }

      id = IdRes.finished_marker;
      ImageView finishedMarker = ViewBindings.findChildViewById(rootView, id);
      if (finishedMarker == null) {
        break missingId;
      }

      // Likewise, the ProgressBar is found under the id progress.
      id = IdRes.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all lookups
      // have succeeded.
      return new ItemBookBinding((ConstraintLayout) rootView, author, bookImage, bookImageContainer,
          bookTitle, favoriteButton, finishedBorder, finishedMarker, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
