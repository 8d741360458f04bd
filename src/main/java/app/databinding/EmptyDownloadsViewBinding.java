/*
 * Binds the empty-downloads layout, a ConstraintLayout with body and header TextViews, to a typed
 * holder. inflate creates the tree unattached, optionally adds it to parent, and passes it to
 * bind. bind resolves both labels by ID and throws naming the first one not found. The returned
 * object's fields are never null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class EmptyDownloadsViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyLabel;

  @NonNull
  public final TextView headerLabel;

  private EmptyDownloadsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bodyLabel, @NonNull TextView headerLabel) {
    this.rootView = rootView;
    this.bodyLabel = bodyLabel;
    this.headerLabel = headerLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyDownloadsViewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as a single failure exit. After a break, id still holds the ID whose
    // lookup returned null, which the lines after the block turn into a name.
    missingId: {
      id = IdRes.body_label;
      TextView bodyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyLabel == null) {
        break missingId;
      }

      id = IdRes.header_label;
      TextView headerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // The root cast also acts as a check. A root of any other type throws ClassCastException
      // here even when both labels were found.
      return new EmptyDownloadsViewBinding((ConstraintLayout) rootView, bodyLabel, headerLabel);
    }
    // For example, a layout lacking body_label breaks at the first check. header_label is then
    // never looked up, and the message names body_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EmptyDownloadsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's LayoutParams are built for that parent, while the false
    // flag defers the attach to the next lines.
    View root = inflater.inflate(LayoutRes.empty_downloads_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
