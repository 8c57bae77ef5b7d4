/*
 * Wraps the item_header layout: a FrameLayout, two image views and four text views below a
 * LinearLayout root. inflate loads the layout and hands its root to bind. bind looks up the seven
 * children by ID, from sender_icon_view to arrow, and builds the binding only if every lookup
 * succeeds. The first missing ID aborts bind with a NullPointerException that names it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;

/**
 * Holds the views of item_header, one recovered message row.
 */
public final class ItemHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by its own ID. icon is looked up separately from the root, so the binding keeps no link
   * between the two.
   */
  @NonNull
  public final FrameLayout senderIconView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  @NonNull
  public final ImageView arrow;

  private ItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout senderIconView, @NonNull ImageView icon, @NonNull TextView caption, @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextView value, @NonNull ImageView arrow) {
    this.rootView = rootView;
    this.senderIconView = senderIconView;
    this.icon = icon;
    this.caption = caption;
    this.subtitle = subtitle;
    this.title = title;
    this.value = value;
    this.arrow = arrow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params, and attaching is done separately by addView,
   * so the view bound is always the inflated root. attachToParent true with a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search covers the views below rootView, not rootView itself. rootView must therefore be an
   * item_header root, or any view with the same child IDs and types.
   */
  @NonNull
  public static ItemHeaderBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.sender_icon_view;
      FrameLayout senderIconView = ViewBindings.findChildViewById(rootView, id);
      if (senderIconView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      return new ItemHeaderBinding((LinearLayout) rootView, senderIconView, icon, caption, subtitle, title, value, arrow);
    }
    // Only the first failure in lookup order is reported. For a layout missing both caption and
    // value, the message names caption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
