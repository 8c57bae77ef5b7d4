/*
 * Wraps the views of the item_details layout. inflate loads the layout and hands its root to bind,
 * which looks up each button below the root by ID and builds the binding only when all of them are
 * found. The root LinearLayout is stored twice: as the private rootView that getRoot returns, and
 * as the public navigationRootView. A missing button ends bind with a NullPointerException naming
 * that ID. A root that is not a LinearLayout ends it with a ClassCastException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.lanriren.sms.mms.R;

/**
 * Holds the views of item_details, the drawer menu; navigationRootView is the layout root.
 */
public final class ItemDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, so a change made through either field affects the same view.
   */
  @NonNull
  public final LinearLayout navigationRootView;

  @NonNull
  public final MaterialButton backupButton;

  @NonNull
  public final MaterialButton removeAdsButton;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final MaterialButton rateButton;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final MaterialButton privacyButton;

  @NonNull
  public final MaterialButton termsButton;

  @NonNull
  public final MaterialButton moreAppsButton;

  private ItemDetailsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navigationRootView, @NonNull MaterialButton backupButton, @NonNull MaterialButton removeAdsButton, @NonNull MaterialButton supportButton, @NonNull MaterialButton rateButton, @NonNull MaterialButton shareButton, @NonNull MaterialButton privacyButton, @NonNull MaterialButton termsButton, @NonNull MaterialButton moreAppsButton) {
    this.rootView = rootView;
    this.navigationRootView = navigationRootView;
    this.backupButton = backupButton;
    this.removeAdsButton = removeAdsButton;
    this.supportButton = supportButton;
    this.rateButton = rateButton;
    this.shareButton = shareButton;
    this.privacyButton = privacyButton;
    this.termsButton = termsButton;
    this.moreAppsButton = moreAppsButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflated root receives no layout params from any container.
   */
  @NonNull
  public static ItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false so the inflater returns the layout root rather than parent,
   * which is what bind needs; parent only supplies layout params. With attachToParent true and
   * parent null, addView throws NullPointerException.
   */
  @NonNull
  public static ItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run from backup_button to more_apps_button and stop at the first missing one. A layout
   * missing both rate_button and terms_button reports only rate_button.
   */
  @NonNull
  public static ItemDetailsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.backup_button;
      MaterialButton backupButton = ViewBindings.findChildViewById(rootView, id);
      if (backupButton == null) {
        break missingId;
      }

      id = R.id.remove_ads_button;
      MaterialButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      id = R.id.support_button;
      MaterialButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.rate_button;
      MaterialButton rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      MaterialButton privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.terms_button;
      MaterialButton termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.more_apps_button;
      MaterialButton moreAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreAppsButton == null) {
        break missingId;
      }

      // The root itself is navigationRootView; it is not looked up by id.
      return new ItemDetailsBinding((LinearLayout) rootView, (LinearLayout) rootView, backupButton, removeAdsButton, supportButton, rateButton, shareButton, privacyButton, termsButton, moreAppsButton);
    }
    // getResourceName turns the failed ID into its full resource name for the message. It throws
    // Resources.NotFoundException if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
