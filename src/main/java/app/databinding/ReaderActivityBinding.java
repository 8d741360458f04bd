/*
 * Binds the reader_activity layout, whose ConstraintLayout root holds ad containers, loading
 * indicators and two included sub-layouts. bind looks the children up by id in order. For each
 * included layout it first finds that layout's root view, then binds it with AddTimeBinding.bind
 * or FreeTimeBubbleBinding.bind and stores the nested binding rather than the view. A missing
 * top-level id ends binding with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import androidx.viewbinding.ViewBindings;

public final class ReaderActivityBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adContainer;

  public final FrameLayout adsLoadingIndicator;

  public final AddTimeBinding adsTimerLayout;

  public final FrameLayout amazonAdContainer;

  public final FreeTimeBubbleBinding freeTimeBubble;

  public final ProgressBar loadingIndicator;

  public final FrameLayout loadingIndicatorHolder;

  private ReaderActivityBinding(ConstraintLayout rootView, FrameLayout adContainer,
      FrameLayout adsLoadingIndicator, AddTimeBinding adsTimerLayout,
      FrameLayout amazonAdContainer, FreeTimeBubbleBinding freeTimeBubble,
      ProgressBar loadingIndicator, FrameLayout loadingIndicatorHolder) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adsLoadingIndicator = adsLoadingIndicator;
    this.adsTimerLayout = adsTimerLayout;
    this.amazonAdContainer = amazonAdContainer;
    this.freeTimeBubble = freeTimeBubble;
    this.loadingIndicator = loadingIndicator;
    this.loadingIndicatorHolder = loadingIndicatorHolder;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no parent layout params; this form
   * suits a caller that places the root itself.
   */
  public static ReaderActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ReaderActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is kept out of the inflater so the returned view is always this layout's root. The
    // addView below attaches it when requested and requires a non-null parent.
    View root = inflater.inflate(LayoutRes.reader_activity, parent, false);
    if (attachToParent) {

      parent.addView(root);
    }
    return bind(root);
  }

  public static ReaderActivityBinding bind(View rootView) {
    // id holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IdRes.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = IdRes.ads_loading_indicator;
      FrameLayout adsLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adsLoadingIndicator == null) {
        break missingId;
      }

      id = IdRes.ads_timer_layout;
      // Typed as a plain View because only the included layout's root is needed here; its own
      // children are bound by the nested binding on the next line.
      View adsTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsTimerLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises stops
      // binding at this point.
      AddTimeBinding binding_adsTimerLayout = AddTimeBinding.bind(adsTimerLayout);

      id = IdRes.amazon_ad_container;
      FrameLayout amazonAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (amazonAdContainer == null) {
        break missingId;
      }

      id = IdRes.free_time_bubble;
      View freeTimeBubble = ViewBindings.findChildViewById(rootView, id);
      if (freeTimeBubble == null) {
        break missingId;
      }
      // FreeTimeBubbleBinding.bind casts this view to ConstraintLayout and requires icon,
      // primary_label and secondary_label inside it. A view missing there is reported under its
      // own id, not under free_time_bubble.
      FreeTimeBubbleBinding binding_freeTimeBubble = FreeTimeBubbleBinding.bind(freeTimeBubble);

      id = IdRes.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = IdRes.loadingIndicatorHolder;
      FrameLayout loadingIndicatorHolder = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicatorHolder == null) {
        break missingId;
      }

      return new ReaderActivityBinding((ConstraintLayout) rootView, adContainer,
          adsLoadingIndicator, binding_adsTimerLayout, amazonAdContainer,
          binding_freeTimeBubble, loadingIndicator, loadingIndicatorHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
