/*
 * Binds the text_buttons layout, a LinearLayout root with five AppCompatTextViews and one
 * MaterialButton. inflate builds the tree and hands the root to bind. bind resolves the six
 * children in declaration order and returns a holder whose fields are all non-null, or throws
 * naming the first absent ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
import com.google.android.material.button.MaterialButton;

public final class TextButtonsBinding {
  private final LinearLayout rootView;

  /**
   * Filled from the card_title ID; subtitleText comes from card_subtitle in the same way.
   */
  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  /**
   * Filled from the card_action_button ID.
   */
  public final MaterialButton actionButton;

  public final AppCompatTextView detailOne;

  public final AppCompatTextView detailTwo;

  public final AppCompatTextView detailThree;

  private TextButtonsBinding(LinearLayout rootView, AppCompatTextView titleText,
      AppCompatTextView subtitleText, MaterialButton actionButton, AppCompatTextView detailOne,
      AppCompatTextView detailTwo, AppCompatTextView detailThree) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.detailOne = detailOne;
    this.detailTwo = detailTwo;
    this.detailThree = detailThree;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: no container, so no layout parameters from a parent.
   */
  public static TextButtonsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TextButtonsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does it below, so attachToParent true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.text_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextButtonsBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in field order, so the title is validated before anything else.
      id = R.id.card_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.card_action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The three detail views are checked last; a root with all three missing reports detail_one.
      id = R.id.detail_one;
      AppCompatTextView detailOne = ViewBindings.findChildViewById(rootView, id);
      if (detailOne == null) {
        break missingId;
      }

      id = R.id.detail_two;
      AppCompatTextView detailTwo = ViewBindings.findChildViewById(rootView, id);
      if (detailTwo == null) {
        break missingId;
      }

      id = R.id.detail_three;
      AppCompatTextView detailThree = ViewBindings.findChildViewById(rootView, id);
      if (detailThree == null) {
        break missingId;
      }

      // The root is cast after the six lookups; a root of the wrong type therefore shows up as
      // ClassCastException only when every child exists.
      return new TextButtonsBinding((LinearLayout) rootView, titleText, subtitleText, actionButton,
          detailOne, detailTwo, detailThree);
    }
    // Example: if card_action_button is absent, id holds that constant when the break fires, and
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
