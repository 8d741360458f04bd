/*
 * Maps the player screen's view tree onto typed, final fields so callers can reach each control
 * without repeated id lookups. inflate expands the fragment_player layout and passes its root to
 * bind. bind finds every required child by id, wraps the two included sub-layouts in their own
 * binding classes, and hands everything to the private constructor. The root view must be a
 * ConstraintLayout, because bind casts it. If any lookup fails, bind throws instead of returning a
 * partly filled binding, so a PlayerBinding that exists always has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.zenvivex.mirelia.ui.widgets.AccurateSeekBar;
import com.zenvivex.mirelia.ui.widgets.LoadingIndicator;

import androidx.viewbinding.ViewBindings;

public final class PlayerBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view that was passed to bind,
   * after the cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Holds a nested binding rather than a View: bind finds the child with id ads_timer_layout and
   * wraps it with AddTimeBinding.bind before storing it here.
   */
  @NonNull
  public final AddTimeBinding adsTimerLayout;

  @NonNull
  public final FrameLayout amazonAdContainer;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton backwardButton;

  @NonNull
  public final ImageButton bookmarkButton;

  @NonNull
  public final LinearLayout buttonsView;

  @NonNull
  public final ImageButton chaptersButton;

  @NonNull
  public final LinearLayout controlsView;

  @NonNull
  public final CardView coverContainer;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final TextView currentChapterLabel;

  @NonNull
  public final TextView currentTimeLabel;

  /**
   * Typed as the custom LoadingIndicator widget, so a caller must use that widget's API rather
   * than a plain button's.
   */
  @NonNull
  public final LoadingIndicator downloadButton;

  @NonNull
  public final ImageButton forwardButton;

  /**
   * Also a nested binding, built by FreeTimeBubbleBinding.bind from the child with id
   * free_time_bubble.
   */
  @NonNull
  public final FreeTimeBubbleBinding freeTimeBubble;

  @NonNull
  public final ImageButton nextChapterButton;

  @NonNull
  public final ImageButton playToggleButton;

  @NonNull
  public final ImageButton previousChapterButton;

  @NonNull
  public final AccurateSeekBar progressSeekbar;

  @NonNull
  public final TextView remainingTimeLabel;

  @NonNull
  public final ConstraintLayout seekbarContainer;

  /**
   * Typed as plain View, so the lookup accepts any widget class carrying this id.
   */
  @NonNull
  public final View separator;

  /**
   * A TextView, not a Button subclass, even though it is named and used as a button.
   */
  @NonNull
  public final TextView speedButton;

  /**
   * This text Button and the timerImageButton below are separate required views; bind fails if
   * either one is absent.
   */
  @NonNull
  public final Button timerButton;

  @NonNull
  public final ImageButton timerImageButton;

  /**
   * Private, so bind is the only way to get an instance. The constructor does no null checks of
   * its own and relies on bind having checked every argument. The parameter order must match the
   * argument order in bind's return statement, since many parameters share a type and a swap would
   * still compile.
   */
  private PlayerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull AddTimeBinding adsTimerLayout, @NonNull FrameLayout amazonAdContainer,
      @NonNull ImageButton backButton, @NonNull ImageButton backwardButton,
      @NonNull ImageButton bookmarkButton, @NonNull LinearLayout buttonsView,
      @NonNull ImageButton chaptersButton, @NonNull LinearLayout controlsView,
      @NonNull CardView coverContainer, @NonNull ImageView coverView,
      @NonNull TextView currentChapterLabel, @NonNull TextView currentTimeLabel,
      @NonNull LoadingIndicator downloadButton, @NonNull ImageButton forwardButton,
      @NonNull FreeTimeBubbleBinding freeTimeBubble, @NonNull ImageButton nextChapterButton,
      @NonNull ImageButton playToggleButton, @NonNull ImageButton previousChapterButton,
      @NonNull AccurateSeekBar progressSeekbar, @NonNull TextView remainingTimeLabel,
      @NonNull ConstraintLayout seekbarContainer, @NonNull View separator,
      @NonNull TextView speedButton, @NonNull Button timerButton,
      @NonNull ImageButton timerImageButton) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adsTimerLayout = adsTimerLayout;
    this.amazonAdContainer = amazonAdContainer;
    this.backButton = backButton;
    this.backwardButton = backwardButton;
    this.bookmarkButton = bookmarkButton;
    this.buttonsView = buttonsView;
    this.chaptersButton = chaptersButton;
    this.controlsView = controlsView;
    this.coverContainer = coverContainer;
    this.coverView = coverView;
    this.currentChapterLabel = currentChapterLabel;
    this.currentTimeLabel = currentTimeLabel;
    this.downloadButton = downloadButton;
    this.forwardButton = forwardButton;
    this.freeTimeBubble = freeTimeBubble;
    this.nextChapterButton = nextChapterButton;
    this.playToggleButton = playToggleButton;
    this.previousChapterButton = previousChapterButton;
    this.progressSeekbar = progressSeekbar;
    this.remainingTimeLabel = remainingTimeLabel;
    this.seekbarContainer = seekbarContainer;
    this.separator = separator;
    this.speedButton = speedButton;
    this.timerButton = timerButton;
    this.timerImageButton = timerImageButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot set to false makes the call return the layout's own root rather
    // than parent. bind needs that root so it can cast it to ConstraintLayout and search beneath
    // it. Attaching is therefore done separately.
    View root = inflater.inflate(LayoutRes.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws only once the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing ends the lookup with an exception.
    int id;
    // This labeled block lets each failed lookup break straight to the throw below, skipping the
    // return. The id variable keeps the last id tried, so the message names the view that was
    // missing. For example, if cover_view is absent, id still holds IdRes.cover_view when the
    // block exits.
    missingId: {
      id = IdRes.ad_container;
      // findChildViewById returns null when no view with this id is found under rootView; that
      // null is the only failure signal checked here.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = IdRes.ads_timer_layout;
      View adsTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsTimerLayout == null) {
        break missingId;
      }
      // Only the wrapper binding is passed to the constructor; the raw adsTimerLayout View itself
      // is not stored.
      AddTimeBinding binding_adsTimerLayout = AddTimeBinding.bind(adsTimerLayout);

      id = IdRes.amazon_ad_container;
      FrameLayout amazonAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (amazonAdContainer == null) {
        break missingId;
      }

      id = IdRes.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdRes.backward_button;
      ImageButton backwardButton = ViewBindings.findChildViewById(rootView, id);
      if (backwardButton == null) {
        break missingId;
      }

      id = IdRes.bookmark_button;
      ImageButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = IdRes.buttons_view;
      LinearLayout buttonsView = ViewBindings.findChildViewById(rootView, id);
      if (buttonsView == null) {
        break missingId;
      }

      id = IdRes.chapters_button;
      ImageButton chaptersButton = ViewBindings.findChildViewById(rootView, id);
      if (chaptersButton == null) {
        break missingId;
      }

      id = IdRes.controls_view;
      LinearLayout controlsView = ViewBindings.findChildViewById(rootView, id);
      if (controlsView == null) {
        break missingId;
      }

      id = IdRes.coverContainer;
      CardView coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = IdRes.cover_view;
      ImageView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = IdRes.current_chapter_label;
      TextView currentChapterLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentChapterLabel == null) {
        break missingId;
      }

      id = IdRes.current_time_label;
      TextView currentTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLabel == null) {
        break missingId;
      }

      id = IdRes.download_button;
      LoadingIndicator downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = IdRes.forward_button;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = IdRes.free_time_bubble;
      View freeTimeBubble = ViewBindings.findChildViewById(rootView, id);
      if (freeTimeBubble == null) {
        break missingId;
      }
      // Like adsTimerLayout, this View is replaced by its binding before construction.
      FreeTimeBubbleBinding binding_freeTimeBubble = FreeTimeBubbleBinding.bind(freeTimeBubble);

      id = IdRes.next_chapter_button;
      ImageButton nextChapterButton = ViewBindings.findChildViewById(rootView, id);
      if (nextChapterButton == null) {
        break missingId;
      }

      id = IdRes.play_toggle_button;
      ImageButton playToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (playToggleButton == null) {
        break missingId;
      }

      id = IdRes.previous_chapter_button;
      ImageButton previousChapterButton = ViewBindings.findChildViewById(rootView, id);
      if (previousChapterButton == null) {
        break missingId;
      }

      id = IdRes.progress_seekbar;
      AccurateSeekBar progressSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekbar == null) {
        break missingId;
      }

      id = IdRes.remaining_time_label;
      TextView remainingTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeLabel == null) {
        break missingId;
      }

      id = IdRes.seekbar_container;
      ConstraintLayout seekbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekbarContainer == null) {
        break missingId;
      }

      id = IdRes.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = IdRes.speed_button;
      TextView speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = IdRes.timer_button;
      Button timerButton = ViewBindings.findChildViewById(rootView, id);
      if (timerButton == null) {
        break missingId;
      }

      // The lookup uses the resource id exactly as declared, timer_image_buton, while the field is
      // named timerImageButton.
      id = IdRes.timer_image_buton;
      ImageButton timerImageButton = ViewBindings.findChildViewById(rootView, id);
      if (timerImageButton == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast throws ClassCastException
      // if rootView is not a ConstraintLayout.
      return new PlayerBinding((ConstraintLayout) rootView, adContainer, binding_adsTimerLayout,
          amazonAdContainer, backButton, backwardButton, bookmarkButton, buttonsView,
          chaptersButton, controlsView, coverContainer, coverView, currentChapterLabel,
          currentTimeLabel, downloadButton, forwardButton, binding_freeTimeBubble,
          nextChapterButton, playToggleButton, previousChapterButton, progressSeekbar,
          remainingTimeLabel, seekbarContainer, separator, speedButton, timerButton,
          timerImageButton);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the error
    // message is readable instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the missing view's resource name; callers see it
    // as an exception from bind or inflate, never as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
