/*
 * Wraps the collection-details header layout, a LinearLayout root with a description and a title
 * TextView, in an object with typed fields. inflate creates the tree and forwards the root to
 * bind. bind resolves both children by ID and throws if either is absent, so an instance never
 * holds a null view. The private constructor is only reached from bind once every lookup has
 * succeeded.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class CollectionDetailsHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView collectionDescription;

  @NonNull
  public final TextView collectionTitle;

  private CollectionDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView collectionDescription, @NonNull TextView collectionTitle) {
    this.rootView = rootView;
    this.collectionDescription = collectionDescription;
    this.collectionTitle = collectionTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionDetailsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, description then title. The first one that returns null skips
    // the rest, so only one missing ID is ever reported even if both are absent.
    missingId: {
      id = IdRes.collection_description;
      TextView collectionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (collectionDescription == null) {
        break missingId;
      }

      id = IdRes.collection_title;
      TextView collectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (collectionTitle == null) {
        break missingId;
      }

      // The cast makes the root's type part of the contract. A layout whose root is not a
      // LinearLayout throws ClassCastException rather than the missing-view error.
      return new CollectionDetailsHeaderBinding((LinearLayout) rootView, collectionDescription,
          collectionTitle);
    }
    // Only the break paths reach this line. getResourceName turns the numeric id into its full
    // resource name so the failure message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CollectionDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached with parent supplied, so the root receives
    // parent-compatible LayoutParams. Attaching is left to the flag check that follows.
    View root = inflater.inflate(LayoutRes.layout_collection_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
