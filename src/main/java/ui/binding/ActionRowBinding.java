/*
 * Inflates or wraps the action_row layout and holds typed references to its title, icon, button
 * and subtitle views. Both inflate methods end in bind. bind looks up each child by id in a fixed
 * order and fails on the first one that is absent, so a built instance has all four views
 * non-null. Callers use getRoot to place the row and the public fields to fill it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.lanriren.sms.mms.R;
public final class ActionRowBinding {
  /**
   * The layout root, cast from the view passed to bind; a root that is not a LinearLayout fails
   * there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView subtitle;

  private ActionRowBinding(@NonNull LinearLayout root, @NonNull TextView title,
      @NonNull ImageView icon, @NonNull MaterialButton button, @NonNull TextView subtitle) {
    this.root = root;
    this.title = title;
    this.icon = icon;
    this.button = button;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only so the inflater can build layout params for the root; attaching is
   * done by hand below, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the view returned is the row itself and
    // not the parent, and bind receives the right root.
    View root = inflater.inflate(R.layout.action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The button field reads action_button and the subtitle field reads subtitle_text, so layout
      // ids and field names differ.
      id = R.id.action_button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ActionRowBinding((LinearLayout) rootView, title, icon, button, subtitle);
    }
    // Example: if title_text and icon are found but action_button is not, id still holds
    // R.id.action_button and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
