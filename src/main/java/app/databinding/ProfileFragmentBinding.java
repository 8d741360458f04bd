/*
 * Binds the 30 views of the profile_fragment layout, under a ScrollView root, to typed public
 * fields. inflate builds the layout and passes its root to bind. bind looks each view up by id in
 * field order, then either returns a complete binding or throws a NullPointerException that names
 * the first id it could not find. Callers read the fields directly and reach the root through
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.resources.IdRes;
import app.resources.LayoutRes;

/**
 * Holds the views of the profile_fragment layout. Every field is non-null once built, because only bind
 * creates instances and it throws if a view is missing.
 */
public final class ProfileFragmentBinding implements ViewBinding {
  /**
   * The inflated root itself. bind casts the passed view to ScrollView, so a layout with another
   * root type fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields are in alphabetical order of their names, the same order bind checks them in, so when
   * several views are missing the message names the alphabetically first one.
   */
  @NonNull
  public final TextView appVersionLabel;

  @NonNull
  public final LinearLayout buyOneDayButtonLayout;

  @NonNull
  public final LinearLayout buyPromoSubsButtonLayout;

  @NonNull
  public final LinearLayout buySubsButtonLayout;

  @NonNull
  public final TextView currentLanguageLabel;

  /**
   * Typed as SwitchMaterial from the material library. A view with this id of another class fails
   * at the typed assignment in bind.
   */
  @NonNull
  public final SwitchMaterial darkModeSwitch;

  @NonNull
  public final TextView downloadsLabelNote;

  @NonNull
  public final LinearLayout downloadsLayout;

  @NonNull
  public final TextView freeTimeAnnouncementLabel;

  @NonNull
  public final SwitchMaterial freeTimeAnnouncementSwitch;

  @NonNull
  public final TextView gdprConsentButton;

  @NonNull
  public final LinearLayout giftButtonLayout;

  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final TextView licensesButton;

  @NonNull
  public final LinearLayout loginChallengeButtonLayout;

  @NonNull
  public final LinearLayout manageSubsButtonLayout;

  @NonNull
  public final TextView merchantIdButton;

  @NonNull
  public final SwitchMaterial notificationsSwitch;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final TextView promoDiscountLabel;

  @NonNull
  public final TextView promoDurationLabel;

  @NonNull
  public final TextView promoPriceLabel;

  @NonNull
  public final TextView purchasesButton;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView samsungEnergySavingButton;

  @NonNull
  public final TextView subsLabel;

  @NonNull
  public final TextView subsLabelNote;

  @NonNull
  public final TextView subsStatusLabel;

  @NonNull
  public final LinearLayout supportButtonLayout;

  @NonNull
  public final TextView termsButton;

  /**
   * Only bind calls it, after all 30 lookups have succeeded, and it stores the views without
   * further checks.
   */
  private ProfileFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView appVersionLabel,
      @NonNull LinearLayout buyOneDayButtonLayout, @NonNull LinearLayout buyPromoSubsButtonLayout,
      @NonNull LinearLayout buySubsButtonLayout, @NonNull TextView currentLanguageLabel,
      @NonNull SwitchMaterial darkModeSwitch, @NonNull TextView downloadsLabelNote,
      @NonNull LinearLayout downloadsLayout, @NonNull TextView freeTimeAnnouncementLabel,
      @NonNull SwitchMaterial freeTimeAnnouncementSwitch, @NonNull TextView gdprConsentButton,
      @NonNull LinearLayout giftButtonLayout, @NonNull LinearLayout languageLayout,
      @NonNull TextView licensesButton, @NonNull LinearLayout loginChallengeButtonLayout,
      @NonNull LinearLayout manageSubsButtonLayout, @NonNull TextView merchantIdButton,
      @NonNull SwitchMaterial notificationsSwitch, @NonNull TextView privacyButton,
      @NonNull TextView promoDiscountLabel, @NonNull TextView promoDurationLabel,
      @NonNull TextView promoPriceLabel, @NonNull TextView purchasesButton,
      @NonNull TextView resetButton, @NonNull TextView samsungEnergySavingButton,
      @NonNull TextView subsLabel, @NonNull TextView subsLabelNote,
      @NonNull TextView subsStatusLabel, @NonNull LinearLayout supportButtonLayout,
      @NonNull TextView termsButton) {
    this.rootView = rootView;
    this.appVersionLabel = appVersionLabel;
    this.buyOneDayButtonLayout = buyOneDayButtonLayout;
    this.buyPromoSubsButtonLayout = buyPromoSubsButtonLayout;
    this.buySubsButtonLayout = buySubsButtonLayout;
    this.currentLanguageLabel = currentLanguageLabel;
    this.darkModeSwitch = darkModeSwitch;
    this.downloadsLabelNote = downloadsLabelNote;
    this.downloadsLayout = downloadsLayout;
    this.freeTimeAnnouncementLabel = freeTimeAnnouncementLabel;
    this.freeTimeAnnouncementSwitch = freeTimeAnnouncementSwitch;
    this.gdprConsentButton = gdprConsentButton;
    this.giftButtonLayout = giftButtonLayout;
    this.languageLayout = languageLayout;
    this.licensesButton = licensesButton;
    this.loginChallengeButtonLayout = loginChallengeButtonLayout;
    this.manageSubsButtonLayout = manageSubsButtonLayout;
    this.merchantIdButton = merchantIdButton;
    this.notificationsSwitch = notificationsSwitch;
    this.privacyButton = privacyButton;
    this.promoDiscountLabel = promoDiscountLabel;
    this.promoDurationLabel = promoDurationLabel;
    this.promoPriceLabel = promoPriceLabel;
    this.purchasesButton = purchasesButton;
    this.resetButton = resetButton;
    this.samsungEnergySavingButton = samsungEnergySavingButton;
    this.subsLabel = subsLabel;
    this.subsLabelNote = subsLabelNote;
    this.subsStatusLabel = subsStatusLabel;
    this.supportButtonLayout = supportButtonLayout;
    this.termsButton = termsButton;
  }

  /**
   * Returns ScrollView, which narrows ViewBinding's View return type, so callers get the
   * ScrollView without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root is inflated without parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so the inflater returns the layout root rather than the
    // parent. The attach is done separately below so bind still receives the root.
    View root = inflater.inflate(LayoutRes.profile_fragment, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout, such as one inflated elsewhere. It only
   * looks views up and does not inflate.
   */
  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found.
    int id;
    // The labeled block lets each failed lookup jump to the shared throw below with id still
    // holding that lookup's id. Reaching the end of the block means every view was found, and it
    // returns.
    missingId: {
      // ViewBindings.findChildViewById searches below rootView, not rootView itself, so the root's
      // own id never satisfies a lookup.
      id = IdRes.app_version_label;
      TextView appVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (appVersionLabel == null) {
        break missingId;
      }

      id = IdRes.buy_one_day_button_layout;
      // The assignment checks only the LinearLayout type, so any subclass of LinearLayout under
      // this id is accepted.
      LinearLayout buyOneDayButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyOneDayButtonLayout == null) {
        break missingId;
      }

      id = IdRes.buy_promo_subs_button_layout;
      LinearLayout buyPromoSubsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyPromoSubsButtonLayout == null) {
        break missingId;
      }

      id = IdRes.buy_subs_button_layout;
      LinearLayout buySubsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buySubsButtonLayout == null) {
        break missingId;
      }

      id = IdRes.current_language_label;
      TextView currentLanguageLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentLanguageLabel == null) {
        break missingId;
      }

      // The result is cast to SwitchMaterial on assignment, so a plain switch or other view under
      // this id throws ClassCastException rather than reaching the missing-id path.
      id = IdRes.dark_mode_switch;
      SwitchMaterial darkModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (darkModeSwitch == null) {
        break missingId;
      }

      // Example: if downloads_label_note is absent, id stays at that value, the break skips all
      // later lookups, and the message names that resource.
      id = IdRes.downloads_label_note;
      TextView downloadsLabelNote = ViewBindings.findChildViewById(rootView, id);
      if (downloadsLabelNote == null) {
        break missingId;
      }

      id = IdRes.downloads_layout;
      LinearLayout downloadsLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsLayout == null) {
        break missingId;
      }

      id = IdRes.free_time_announcement_label;
      TextView freeTimeAnnouncementLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeTimeAnnouncementLabel == null) {
        break missingId;
      }

      id = IdRes.free_time_announcement_switch;
      SwitchMaterial freeTimeAnnouncementSwitch = ViewBindings.findChildViewById(rootView, id);
      if (freeTimeAnnouncementSwitch == null) {
        break missingId;
      }

      id = IdRes.gdpr_consent_button;
      TextView gdprConsentButton = ViewBindings.findChildViewById(rootView, id);
      if (gdprConsentButton == null) {
        break missingId;
      }

      id = IdRes.gift_button_layout;
      LinearLayout giftButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftButtonLayout == null) {
        break missingId;
      }

      id = IdRes.language_layout;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = IdRes.licenses_button;
      TextView licensesButton = ViewBindings.findChildViewById(rootView, id);
      if (licensesButton == null) {
        break missingId;
      }

      id = IdRes.login_challenge_button_layout;
      LinearLayout loginChallengeButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginChallengeButtonLayout == null) {
        break missingId;
      }

      id = IdRes.manage_subs_button_layout;
      LinearLayout manageSubsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageSubsButtonLayout == null) {
        break missingId;
      }

      id = IdRes.merchant_id_button;
      TextView merchantIdButton = ViewBindings.findChildViewById(rootView, id);
      if (merchantIdButton == null) {
        break missingId;
      }

      // The three switch fields are dark mode, free time announcement and notifications. All other
      // fields are TextView or LinearLayout.
      id = IdRes.notifications_switch;
      SwitchMaterial notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = IdRes.privacy_button;
      TextView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = IdRes.promo_discount_label;
      TextView promoDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoDiscountLabel == null) {
        break missingId;
      }

      id = IdRes.promo_duration_label;
      TextView promoDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoDurationLabel == null) {
        break missingId;
      }

      id = IdRes.promo_price_label;
      TextView promoPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoPriceLabel == null) {
        break missingId;
      }

      id = IdRes.purchases_button;
      TextView purchasesButton = ViewBindings.findChildViewById(rootView, id);
      if (purchasesButton == null) {
        break missingId;
      }

      id = IdRes.reset_button;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // Every lookup, this one included, is required, since no field may be null. Hiding one of
      // these views must be done through visibility, not by removing it from the layout.
      id = IdRes.samsung_energy_saving_button;
      TextView samsungEnergySavingButton = ViewBindings.findChildViewById(rootView, id);
      if (samsungEnergySavingButton == null) {
        break missingId;
      }

      id = IdRes.subs_label;
      TextView subsLabel = ViewBindings.findChildViewById(rootView, id);
      if (subsLabel == null) {
        break missingId;
      }

      id = IdRes.subs_label_note;
      TextView subsLabelNote = ViewBindings.findChildViewById(rootView, id);
      if (subsLabelNote == null) {
        break missingId;
      }

      id = IdRes.subs_status_label;
      TextView subsStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (subsStatusLabel == null) {
        break missingId;
      }

      id = IdRes.support_button_layout;
      LinearLayout supportButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportButtonLayout == null) {
        break missingId;
      }

      id = IdRes.terms_button;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      // Reached only when all 30 lookups returned views. The root cast happens here, after the
      // lookups, so a missing view is reported before a wrong root type.
      return new ProfileFragmentBinding((ScrollView) rootView, appVersionLabel,
          buyOneDayButtonLayout, buyPromoSubsButtonLayout, buySubsButtonLayout,
          currentLanguageLabel, darkModeSwitch, downloadsLabelNote, downloadsLayout,
          freeTimeAnnouncementLabel, freeTimeAnnouncementSwitch, gdprConsentButton,
          giftButtonLayout, languageLayout, licensesButton, loginChallengeButtonLayout,
          manageSubsButtonLayout, merchantIdButton, notificationsSwitch, privacyButton,
          promoDiscountLabel, promoDurationLabel, promoPriceLabel, purchasesButton, resetButton,
          samsungEnergySavingButton, subsLabel, subsLabelNote, subsStatusLabel, supportButtonLayout,
          termsButton);
    }
    // getResourceName turns the id into its full package:type/entry name for the message, and
    // throws Resources.NotFoundException for an id with no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so inflate and bind never hand back a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
