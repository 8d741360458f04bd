/*
 * Binds a text list row, a LinearLayout with a count label and a title label. inflate builds the
 * row from its layout, and bind resolves both labels, throwing with the resource name of the first
 * missing id or else wrapping them in a holder with final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

public final class TextListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelCount;

  @NonNull
  public final TextView labelTitle;

  private TextListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labelCount,
      @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.labelCount = labelCount;
    this.labelTitle = labelTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params; the row stays detached unless attachToParent asks for the
    // add, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.item_text_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // label_count is checked before label_title, so a row missing both reports label_count.
    missingId: {
      id = IdRes.label_count;
      TextView labelCount = ViewBindings.findChildViewById(rootView, id);
      if (labelCount == null) {
        break missingId;
      }

      id = IdRes.label_title;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      return new TextListItemBinding((LinearLayout) rootView, labelCount, labelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
