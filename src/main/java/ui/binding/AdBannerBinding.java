package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.lanriren.sms.mms.R;

/**
 * Holds the views of ad_banner, the main screen content inside the drawer; contentRoot is the layout root.
 */
public final class AdBannerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final ImageButton bannerButton;

  @NonNull
  public final MaterialButton removeAdsButton;

  @NonNull
  public final MaterialButton recoverButton;

  @NonNull
  public final MaterialButton backupButton;

  @NonNull
  public final MaterialButton restoreButton;

  @NonNull
  public final MaterialButton filePickerButton;

  @NonNull
  public final MaterialButton webChatButton;

  @NonNull
  public final MaterialButton directChatButton;

  private AdBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentRoot, @NonNull ImageButton bannerButton, @NonNull MaterialButton removeAdsButton, @NonNull MaterialButton recoverButton, @NonNull MaterialButton backupButton, @NonNull MaterialButton restoreButton, @NonNull MaterialButton filePickerButton, @NonNull MaterialButton webChatButton, @NonNull MaterialButton directChatButton) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.bannerButton = bannerButton;
    this.removeAdsButton = removeAdsButton;
    this.recoverButton = recoverButton;
    this.backupButton = backupButton;
    this.restoreButton = restoreButton;
    this.filePickerButton = filePickerButton;
    this.webChatButton = webChatButton;
    this.directChatButton = directChatButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdBannerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.banner_button;
      ImageButton bannerButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerButton == null) {
        break missingId;
      }

      id = R.id.remove_ads_button;
      MaterialButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      id = R.id.recover_button;
      MaterialButton recoverButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverButton == null) {
        break missingId;
      }

      id = R.id.backup_button;
      MaterialButton backupButton = ViewBindings.findChildViewById(rootView, id);
      if (backupButton == null) {
        break missingId;
      }

      id = R.id.restore_button;
      MaterialButton restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.file_picker_button;
      MaterialButton filePickerButton = ViewBindings.findChildViewById(rootView, id);
      if (filePickerButton == null) {
        break missingId;
      }

      id = R.id.web_chat_button;
      MaterialButton webChatButton = ViewBindings.findChildViewById(rootView, id);
      if (webChatButton == null) {
        break missingId;
      }

      id = R.id.direct_chat_button;
      MaterialButton directChatButton = ViewBindings.findChildViewById(rootView, id);
      if (directChatButton == null) {
        break missingId;
      }

      // The root itself is contentRoot; it is not looked up by id.
      return new AdBannerBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, bannerButton, removeAdsButton, recoverButton, backupButton, restoreButton, filePickerButton, webChatButton, directChatButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
