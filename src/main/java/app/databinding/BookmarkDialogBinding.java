/*
 * Binds the bookmark dialog layout, whose root is a LinearLayout holding a single required name
 * field. inflate builds the tree and passes it to bind, which resolves the field with one direct
 * check, since a single lookup needs no shared id variable or labeled block.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

public final class BookmarkDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText bookmarkNameField;

  private BookmarkDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText bookmarkNameField) {
    this.rootView = rootView;
    this.bookmarkNameField = bookmarkNameField;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the root is attached below only if requested, and
    // parent must then be non-null.
    View root = inflater.inflate(LayoutRes.dialog_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkDialogBinding bind(@NonNull View rootView) {
    int id = IdRes.bookmark_name_field;
    EditText bookmarkNameField = ViewBindings.findChildViewById(rootView, id);
    if (bookmarkNameField == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }

    // The cast assumes the root is a LinearLayout; a different root type fails here with
    // ClassCastException even though the field check passed.
    return new BookmarkDialogBinding((LinearLayout) rootView, bookmarkNameField);
  }
}
