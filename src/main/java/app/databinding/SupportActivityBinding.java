/*
 * Binds the support screen layout, a LinearLayout root with an attach-purchases checkbox and email
 * and message fields. The one-argument inflate forwards with no parent and no attachment. The full
 * form builds the tree with optional parent params and hands it to bind, which checks the three
 * ids in order. bind throws naming the first missing id, and otherwise returns the holder with
 * final references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.IdRes;
import app.resources.LayoutRes;

public final class SupportActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox attachPurchasesCheckbox;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final EditText messageField;

  private SupportActivityBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox attachPurchasesCheckbox, @NonNull EditText emailField,
      @NonNull EditText messageField) {
    this.rootView = rootView;
    this.attachPurchasesCheckbox = attachPurchasesCheckbox;
    this.emailField = emailField;
    this.messageField = messageField;
  }

  /**
   * Returns the LinearLayout root that bind was given.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since the add below calls addView on
    // it.
    View root = inflater.inflate(LayoutRes.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Checks run checkbox, then email, then message; if both text fields were absent, the
    // exception names email_field because it is tried first.
    missingId: {
      id = IdRes.attach_purchases_checkbox;
      CheckBox attachPurchasesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (attachPurchasesCheckbox == null) {
        break missingId;
      }

      id = IdRes.email_field;
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = IdRes.message_field;
      EditText messageField = ViewBindings.findChildViewById(rootView, id);
      if (messageField == null) {
        break missingId;
      }

      return new SupportActivityBinding((LinearLayout) rootView, attachPurchasesCheckbox,
          emailField, messageField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
