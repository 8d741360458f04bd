/*
 * Gives typed access to the genre_item layout, a root LinearLayout holding the genre_title
 * TextView, built either by inflating the layout or from a view that already exists. Both inflate
 * methods end in bind, so the lookup and its failure check live in one place.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

/**
 * Holds the views of the genre_item layout. Every field is non-null once built, because only bind
 * creates instances and it throws if a view is missing.
 */
public final class GenreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView genreTitle;

  private GenreItemBinding(@NonNull LinearLayout rootView, @NonNull TextView genreTitle) {
    this.rootView = rootView;
    this.genreTitle = genreTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a given parent only supplies layout parameters, and
    // attachToParent alone decides the addView below, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.genre_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreItemBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the ID being looked up, so a break reports that view by resource name.
    missingId: {
      id = IdRes.genre_title;
      TextView genreTitle = ViewBindings.findChildViewById(rootView, id);
      if (genreTitle == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new GenreItemBinding((LinearLayout) rootView, genreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
