/*
 * Holds the views of the item_collection layout: a LinearLayout root with a name label, a
 * description label and five ImageViews numbered 0 to 4. inflate produces the view tree and hands
 * it to bind. bind resolves the seven children by id in a fixed order and returns a binding only
 * when every one exists. The first absent id ends the lookups and becomes the resource name in a
 * thrown NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class ItemCollectionBinding {
  private final LinearLayout rootView;

  public final TextView collectionDescription;

  public final TextView collectionName;

  public final ImageView image0;

  public final ImageView image1;

  public final ImageView image2;

  public final ImageView image3;

  public final ImageView image4;

  private ItemCollectionBinding(LinearLayout rootView, TextView collectionDescription,
      TextView collectionName, ImageView image0, ImageView image1, ImageView image2,
      ImageView image3, ImageView image4) {
    this.rootView = rootView;
    this.collectionDescription = collectionDescription;
    this.collectionName = collectionName;
    this.image0 = image0;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemCollectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the item root. The optional
    // addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(LayoutRes.item_collection, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCollectionBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run description, then name, then image_0 through image_4. For example, if image_3
    // and image_4 are both absent, only image_3 is reported because the block exits at the first
    // null.
    missingId: {
      id = IdRes.collection_description;
      TextView collectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (collectionDescription == null) {
        break missingId;
      }

      id = IdRes.collection_name;
      TextView collectionName = ViewBindings.findChildViewById(rootView, id);
      if (collectionName == null) {
        break missingId;
      }

      id = IdRes.image_0;
      ImageView image0 = ViewBindings.findChildViewById(rootView, id);
      if (image0 == null) {
        break missingId;
      }

      id = IdRes.image_1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = IdRes.image_2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = IdRes.image_3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = IdRes.image_4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      // All five images are required; a layout with fewer than five image ids never reaches this
      // constructor.
      return new ItemCollectionBinding((LinearLayout) rootView, collectionDescription,
          collectionName, image0, image1, image2, image3, image4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
