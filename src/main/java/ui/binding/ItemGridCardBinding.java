/*
 * Wraps the item_grid_card layout: four image views, one text view and one LinearLayout below a
 * LinearLayout root. inflate loads the layout and passes its root to bind. bind finds each child
 * by ID in a fixed order and constructs the binding only after all six are found. The first
 * missing one aborts bind with a NullPointerException naming it.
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

import com.lanriren.sms.mms.R;

/**
 * Holds the views of item_grid_card, the tool bar below the web page.
 */
public final class ItemGridCardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView keyBoardView;

  @NonNull
  public final ImageView reloadView;

  /**
   * findChildViewById returns an unchecked generic type, so if the view with mode_view is not a
   * LinearLayout, the ClassCastException is raised at this assignment in bind.
   */
  @NonNull
  public final LinearLayout modeView;

  @NonNull
  public final ImageView modeIcon;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final ImageView hideView;

  private ItemGridCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView keyBoardView, @NonNull ImageView reloadView, @NonNull LinearLayout modeView, @NonNull ImageView modeIcon, @NonNull TextView modeText, @NonNull ImageView hideView) {
    this.rootView = rootView;
    this.keyBoardView = keyBoardView;
    this.reloadView = reloadView;
    this.modeView = modeView;
    this.modeIcon = modeIcon;
    this.modeText = modeText;
    this.hideView = hideView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the returned view the layout root. Any attach happens
   * afterwards through addView, which needs a non-null parent.
   */
  @NonNull
  public static ItemGridCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_grid_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view with a matching ID but the wrong class fails with ClassCastException, not the
   * missing-view error. A root that is not a LinearLayout fails only at the final cast, after all
   * children have been found.
   */
  @NonNull
  public static ItemGridCardBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.key_board_view;
      ImageView keyBoardView = ViewBindings.findChildViewById(rootView, id);
      if (keyBoardView == null) {
        break missingId;
      }

      id = R.id.reload_view;
      ImageView reloadView = ViewBindings.findChildViewById(rootView, id);
      if (reloadView == null) {
        break missingId;
      }

      id = R.id.mode_view;
      LinearLayout modeView = ViewBindings.findChildViewById(rootView, id);
      if (modeView == null) {
        break missingId;
      }

      id = R.id.mode_icon;
      ImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.mode_text;
      TextView modeText = ViewBindings.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      id = R.id.hide_view;
      ImageView hideView = ViewBindings.findChildViewById(rootView, id);
      if (hideView == null) {
        break missingId;
      }

      return new ItemGridCardBinding((LinearLayout) rootView, keyBoardView, reloadView, modeView, modeIcon, modeText, hideView);
    }
    // If only hide_view is absent, id still holds hide_view here, the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
