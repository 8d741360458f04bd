/*
 * Binds a book card laid out as a plate: a ConstraintLayout root holding the cover card and image,
 * title and author labels, a favorite button, finished border and marker images, a guideline and a
 * progress bar. inflate builds the tree from its layout, and bind resolves all nine children by id
 * in field order, giving up at the first absent id with an exception that names it. Several fields
 * have names that differ from their ids, so when editing the layout go by the ids used in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.FavoriteButton;

public final class PlateBookItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is looked up under author_name_label, not an id matching its own name.
   */
  @NonNull
  public final TextView authorName;

  @NonNull
  public final ImageView bookImage;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final CardView coverContainer;

  /**
   * This field is filled from the id favorite.
   */
  @NonNull
  public final FavoriteButton favoriteButton;

  @NonNull
  public final ImageView finishedBorder;

  @NonNull
  public final ImageView finishedMarker;

  /**
   * A Guideline is a ConstraintLayout helper view, yet it is bound like any other child, and the
   * layout must contain it.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * This field is filled from the id progress, not progress_bar.
   */
  @NonNull
  public final ProgressBar progressBar;

  private PlateBookItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authorName,
      @NonNull ImageView bookImage, @NonNull TextView bookTitle,
      @NonNull CardView coverContainer, @NonNull FavoriteButton favoriteButton,
      @NonNull ImageView finishedBorder, @NonNull ImageView finishedMarker,
      @NonNull Guideline guideline, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.authorName = authorName;
    this.bookImage = bookImage;
    this.bookTitle = bookTitle;
    this.coverContainer = coverContainer;
    this.favoriteButton = favoriteButton;
    this.finishedBorder = finishedBorder;
    this.finishedMarker = finishedMarker;
    this.guideline = guideline;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlateBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the root is added below just when attachToParent is
    // true, which needs parent to be non-null.
    View root = inflater.inflate(LayoutRes.item_plate_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlateBookItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = IdRes.author_name_label;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = IdRes.book_image;
      ImageView bookImage = ViewBindings.findChildViewById(rootView, id);
      if (bookImage == null) {
        break missingId;
      }

      id = IdRes.book_title;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      // This id is camelCase while most others use underscores; the lookup goes by the exact name
      // coverContainer.
      id = IdRes.coverContainer;
      CardView coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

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

      id = IdRes.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = IdRes.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PlateBookItemBinding((ConstraintLayout) rootView, authorName, bookImage,
          bookTitle, coverContainer, favoriteButton, finishedBorder, finishedMarker, guideline,
          progressBar);
    }
    // Reports the first view not found. For instance, a layout that has everything before the
    // guideline but lacks the guideline names guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
