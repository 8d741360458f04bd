/*
 * Binds the login code layout, a ConstraintLayout with three TextViews, a ProgressBar and a
 * Button, to typed public fields. inflate inflates the layout detached, attaches it if asked, and
 * calls bind. bind resolves the five children by ID in field order through
 * ViewFinder.findChildViewById and treats any null result as a missing view. The private
 * constructor runs only when all five are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import h2.ViewFinder;
import app.resources.IdRes;
import app.resources.LayoutRes;

public final class LoginCodeFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView expirationLabel;

  @NonNull
  public final TextView infoLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button resendCodeButton;

  /**
   * The parameter order mirrors the lookup order in bind. The first three are all TextViews, so a
   * swapped argument compiles and binds the wrong label.
   */
  private LoginCodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView codeLabel, @NonNull TextView expirationLabel, @NonNull TextView infoLabel,
      @NonNull ProgressBar progressBar, @NonNull Button resendCodeButton) {
    this.rootView = rootView;
    this.codeLabel = codeLabel;
    this.expirationLabel = expirationLabel;
    this.infoLabel = infoLabel;
    this.progressBar = progressBar;
    this.resendCodeButton = resendCodeButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginCodeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id naming that view. The remaining lookups are
    // skipped, so at most one missing ID is reported.
    missingId: {
      id = IdRes.code_label;
      // Lookups go through ViewFinder.findChildViewById rather than ViewBindings. The code only
      // relies on a null return meaning the view was not found.
      TextView codeLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      id = IdRes.expiration_label;
      TextView expirationLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (expirationLabel == null) {
        break missingId;
      }

      id = IdRes.info_label;
      TextView infoLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = IdRes.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IdRes.resend_code_button;
      // Cast to Button. A view with this ID of another type throws ClassCastException rather than
      // the missing-view error.
      Button resendCodeButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all five children were
      // already found.
      return new LoginCodeFragmentBinding((ConstraintLayout) rootView, codeLabel, expirationLabel,
          infoLabel, progressBar, resendCodeButton);
    }
    // For example, if progress_bar is missing, id holds IdRes.progress_bar, and the message names
    // that resource. resend_code_button is never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoginCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated detached with parent given so the root's LayoutParams come from parent. Attaching
    // happens only through the flag below.
    View root = inflater.inflate(LayoutRes.login_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. A failure here leaves the root already attached to parent.
    return bind(root);
  }
}
