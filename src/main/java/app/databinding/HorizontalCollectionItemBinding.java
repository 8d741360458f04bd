/*
 * Binds one horizontal collection item, a ConstraintLayout row with an ImageStack picture and a
 * name label. inflate creates the row from its layout, with parent supplying layout params, and
 * bind resolves both children, throwing with the resource name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.ImageStack;

public final class HorizontalCollectionItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageStack collectionImage;

  @NonNull
  public final TextView collectionName;

  private HorizontalCollectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageStack collectionImage, @NonNull TextView collectionName) {
    this.rootView = rootView;
    this.collectionImage = collectionImage;
    this.collectionName = collectionName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalCollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent false leaves the root detached with params from parent, so a
    // container that adds child views itself can take it; true adds it here and needs a non-null
    // parent.
    View root = inflater.inflate(LayoutRes.item_horizontal_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalCollectionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = IdRes.collection_image;
      // The ImageStack type is enforced by the assignment, so a different view type under
      // collection_image fails with ClassCastException instead of the missing-view message.
      ImageStack collectionImage = ViewBindings.findChildViewById(rootView, id);
      if (collectionImage == null) {
        break missingId;
      }

      id = IdRes.collection_name;
      TextView collectionName = ViewBindings.findChildViewById(rootView, id);
      if (collectionName == null) {
        break missingId;
      }

      return new HorizontalCollectionItemBinding((ConstraintLayout) rootView, collectionImage,
          collectionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
