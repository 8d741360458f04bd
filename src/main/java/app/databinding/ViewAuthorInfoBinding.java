/*
 * Binds the view_author_info layout: a ConstraintLayout root with a round avatar image, a name
 * label and a TextSwitcher for the description. inflate creates the layout, attaches it to parent
 * only when asked and calls bind. bind looks up the three children by id and returns the binding,
 * or throws a NullPointerException naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import de.hdodenhof.circleimageview.CircleImageView;
import androidx.viewbinding.ViewBindings;

public final class ViewAuthorInfoBinding {
  private final ConstraintLayout rootView;

  public final CircleImageView authorAvatarImage;

  public final TextSwitcher description;

  public final TextView nameLabel;

  private ViewAuthorInfoBinding(ConstraintLayout rootView, CircleImageView authorAvatarImage,
      TextSwitcher description, TextView nameLabel) {
    this.rootView = rootView;
    this.authorAvatarImage = authorAvatarImage;
    this.description = description;
    this.nameLabel = nameLabel;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewAuthorInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left out of inflate so the returned view is this layout's root; the addView
    // call below needs a non-null parent.
    View root = inflater.inflate(LayoutRes.view_author_info, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewAuthorInfoBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IdRes.author_avatar_image;
      CircleImageView authorAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatarImage == null) {
        break missingId;
      }

      id = IdRes.description;
      // description is a TextSwitcher, not a TextView; a view of another type under this id fails
      // the assignment with ClassCastException.
      TextSwitcher description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = IdRes.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      return new ViewAuthorInfoBinding((ConstraintLayout) rootView, authorAvatarImage, description,
          nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
