/*
 * Binds the timer screen, a ScrollView root holding preset duration buttons, a chapter button,
 * disable and set buttons, hour and minute input fields and two timer labels. The one-argument
 * inflate forwards with no parent. The full form inflates the layout and passes the root to bind,
 * which resolves eleven required children in field order and throws at the first absent id with
 * its resource name. Every button field is typed TextView, so any TextView or subclass under those
 * ids satisfies the casts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

public final class TimerActivityBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonChapter;

  @NonNull
  public final TextView buttonDisableTimer;

  @NonNull
  public final TextView buttonHour1;

  @NonNull
  public final TextView buttonMinutes15;

  @NonNull
  public final TextView buttonMinutes30;

  @NonNull
  public final TextView buttonMinutes45;

  @NonNull
  public final TextView buttonSetTimer;

  @NonNull
  public final EditText hoursField;

  @NonNull
  public final EditText minutesField;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView timerLabel;

  private TimerActivityBinding(@NonNull ScrollView rootView, @NonNull TextView buttonChapter,
      @NonNull TextView buttonDisableTimer, @NonNull TextView buttonHour1,
      @NonNull TextView buttonMinutes15, @NonNull TextView buttonMinutes30,
      @NonNull TextView buttonMinutes45, @NonNull TextView buttonSetTimer,
      @NonNull EditText hoursField, @NonNull EditText minutesField, @NonNull TextView timer,
      @NonNull TextView timerLabel) {
    this.rootView = rootView;
    this.buttonChapter = buttonChapter;
    this.buttonDisableTimer = buttonDisableTimer;
    this.buttonHour1 = buttonHour1;
    this.buttonMinutes15 = buttonMinutes15;
    this.buttonMinutes30 = buttonMinutes30;
    this.buttonMinutes45 = buttonMinutes45;
    this.buttonSetTimer = buttonSetTimer;
    this.hoursField = hoursField;
    this.minutesField = minutesField;
    this.timer = timer;
    this.timerLabel = timerLabel;
  }

  /**
   * Returns the ScrollView root, the top of the tree whose children the fields reference.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields params from parent while leaving the root
    // detached; the flag below decides the add and needs a non-null parent.
    View root = inflater.inflate(LayoutRes.activity_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups follow field order; for example, a layout lacking both hoursField and timer reports
    // hoursField, the earlier check.
    missingId: {
      id = IdRes.button_chapter;
      TextView buttonChapter = ViewBindings.findChildViewById(rootView, id);
      if (buttonChapter == null) {
        break missingId;
      }

      id = IdRes.button_disable_timer;
      TextView buttonDisableTimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisableTimer == null) {
        break missingId;
      }

      id = IdRes.button_hour_1;
      TextView buttonHour1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonHour1 == null) {
        break missingId;
      }

      id = IdRes.button_minutes_15;
      TextView buttonMinutes15 = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinutes15 == null) {
        break missingId;
      }

      id = IdRes.button_minutes_30;
      TextView buttonMinutes30 = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinutes30 == null) {
        break missingId;
      }

      id = IdRes.button_minutes_45;
      TextView buttonMinutes45 = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinutes45 == null) {
        break missingId;
      }

      // From here the ids switch to camelCase (buttonSetTimer, hoursField, minutesField), and the
      // lookups use these exact names.
      id = IdRes.buttonSetTimer;
      TextView buttonSetTimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetTimer == null) {
        break missingId;
      }

      id = IdRes.hoursField;
      EditText hoursField = ViewBindings.findChildViewById(rootView, id);
      if (hoursField == null) {
        break missingId;
      }

      id = IdRes.minutesField;
      EditText minutesField = ViewBindings.findChildViewById(rootView, id);
      if (minutesField == null) {
        break missingId;
      }

      // timer and timer_label are separate required views; the layout must contain both even
      // though the names are close.
      id = IdRes.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = IdRes.timer_label;
      TextView timerLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerLabel == null) {
        break missingId;
      }

      return new TimerActivityBinding((ScrollView) rootView, buttonChapter, buttonDisableTimer,
          buttonHour1, buttonMinutes15, buttonMinutes30, buttonMinutes45, buttonSetTimer,
          hoursField, minutesField, timer, timerLabel);
    }
    // id holds the id of the lookup that returned null; it is turned into a resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
