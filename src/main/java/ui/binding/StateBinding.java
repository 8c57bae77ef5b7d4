/*
 * Wraps the state layout: a LinearLayout root with an AppCompatEditText and an ImageView. inflate
 * loads the layout and hands its root to bind. bind finds edit_field, then cancel_btn, below the
 * root and builds the binding only when both exist. Apart from the layout it inflates, its code
 * matches SearchBarBinding's. Either bind therefore accepts the other's root whenever the IDs and
 * view types agree.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;

/**
 * Holds the views of state: the search field and its cancel button (the search panel of the lists).
 */
public final class StateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText editField;

  @NonNull
  public final ImageView cancelBtn;

  private StateBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText editField, @NonNull ImageView cancelBtn) {
    this.rootView = rootView;
    this.editField = editField;
    this.cancelBtn = cancelBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false as attachToRoot keeps the returned view the state root. parent is used only for
   * its layout params and, when attachToParent is true, must be non-null for addView.
   */
  @NonNull
  public static StateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.edit_field;
      AppCompatEditText editField = ViewBindings.findChildViewById(rootView, id);
      if (editField == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      ImageView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      return new StateBinding((LinearLayout) rootView, editField, cancelBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
