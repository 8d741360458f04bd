/*
 * Wraps the base activity layout: inflate creates the view tree from its layout resource and hands
 * it to bind. bind resolves six required children by id and either returns a holder with final
 * references to them or throws, naming the first missing id. The one-argument inflate forwards
 * with no parent and no attachment, so the root gets no layout params from a parent. Callers that
 * pass a parent get params generated from it and may ask for the root to be added to it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BaseActivityBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout mainAdsLoadingIndicator;

  @NonNull
  public final LinearLayout noNetworkWarning;

  @NonNull
  public final ImageButton playerFab;

  @NonNull
  public final FrameLayout playerLayout;

  private BaseActivityBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout container,
      @NonNull FrameLayout mainAdsLoadingIndicator, @NonNull LinearLayout noNetworkWarning,
      @NonNull ImageButton playerFab, @NonNull FrameLayout playerLayout) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.container = container;
    this.mainAdsLoadingIndicator = mainAdsLoadingIndicator;
    this.noNetworkWarning = noNetworkWarning;
    this.playerFab = playerFab;
    this.playerLayout = playerLayout;
  }

  /**
   * Returns the same FrameLayout that bind was given, which is the top of the tree whose children
   * the public fields reference.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // without adding the view; the add is then done by hand only when asked.
    View root = inflater.inflate(LayoutRes.activity_base, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it; the
    // root is appended after the existing children of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in the order the fields are declared; if both container and player_fab were
    // absent, the exception names container because it is checked first.
    missingId: {
      id = IdRes.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = IdRes.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.main_ads_loading_indicator;
      FrameLayout mainAdsLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mainAdsLoadingIndicator == null) {
        break missingId;
      }

      id = IdRes.no_network_warning;
      LinearLayout noNetworkWarning = ViewBindings.findChildViewById(rootView, id);
      if (noNetworkWarning == null) {
        break missingId;
      }

      id = IdRes.player_fab;
      ImageButton playerFab = ViewBindings.findChildViewById(rootView, id);
      if (playerFab == null) {
        break missingId;
      }

      id = IdRes.player_layout;
      FrameLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      return new BaseActivityBinding((FrameLayout) rootView, bottomNavigation, container,
          mainAdsLoadingIndicator, noNetworkWarning, playerFab, playerLayout);
    }
    // getResourceName turns the numeric id left by the failing step into its package:type/entry
    // form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
