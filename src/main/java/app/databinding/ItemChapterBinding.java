/*
 * Binds the item_chapter layout, a LinearLayout with a time label and a title label. inflate
 * creates the row and calls bind. bind finds both labels by id and returns the binding, or throws
 * naming whichever id was not found first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class ItemChapterBinding {
  private final LinearLayout rootView;

  public final TextView labelTime;

  public final TextView labelTitle;

  private ItemChapterBinding(LinearLayout rootView, TextView labelTime, TextView labelTitle) {
    this.rootView = rootView;
    this.labelTime = labelTime;
    this.labelTitle = labelTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemChapterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the row root. Attaching, when
    // asked, goes through addView, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.item_chapter, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemChapterBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IdRes.label_time;
      TextView labelTime = ViewBindings.findChildViewById(rootView, id);
      if (labelTime == null) {
        break missingId;
      }

      id = IdRes.label_title;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      // Reached only if both labels were found; the root cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new ItemChapterBinding((LinearLayout) rootView, labelTime, labelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
