/*
 * Gives typed access to the genre_select layout, a root LinearLayout with the genre_icon ImageView
 * and the genre_name TextView, built by inflating the layout or from an existing view. The inflate
 * methods hand the root to bind, which looks up both children in turn and either builds the
 * binding or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

/**
 * Holds the views of the genre_select layout. Every field is non-null once built, because only bind
 * creates instances and it throws if a view is missing.
 */
public final class GenreSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView genreIcon;

  @NonNull
  public final TextView genreName;

  private GenreSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView genreIcon,
      @NonNull TextView genreName) {
    this.rootView = rootView;
    this.genreIcon = genreIcon;
    this.genreName = genreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are made for the root, and the caller adds it to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only lends layout parameters; asking to attach with a null
    // parent fails at addView.
    View root = inflater.inflate(LayoutRes.genre_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up first, so when both views are missing the message names genre_icon.
      id = IdRes.genre_icon;
      ImageView genreIcon = ViewBindings.findChildViewById(rootView, id);
      if (genreIcon == null) {
        break missingId;
      }

      // id is overwritten before each lookup, so the break below always reports the view that just
      // failed.
      id = IdRes.genre_name;
      TextView genreName = ViewBindings.findChildViewById(rootView, id);
      if (genreName == null) {
        break missingId;
      }

      return new GenreSelectBinding((LinearLayout) rootView, genreIcon, genreName);
    }
    // getResourceName turns the int ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
