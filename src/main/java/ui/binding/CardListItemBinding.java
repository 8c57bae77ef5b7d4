/*
 * Binds the card_list_item layout, a LinearLayout root with a button, two text views and two
 * cards. inflate creates the unattached tree, attaches it on request and calls bind. bind finds
 * each child by id and stops at the first gap with a NullPointerException naming it. A returned
 * binding therefore holds all five views, and getRoot gives the row for adding to a list or
 * parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.lanriren.sms.mms.R;
public final class CardListItemBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialButton button;

  /**
   * label reads title_text, and subtitle reads subtitle_text.
   */
  @NonNull
  public final AppCompatTextView label;

  /**
   * firstCard and secondCard come from card_three and card_four, not from ids named first or
   * second.
   */
  @NonNull
  public final CardView firstCard;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final AppCompatTextView subtitle;

  private CardListItemBinding(@NonNull LinearLayout root, @NonNull MaterialButton button,
      @NonNull AppCompatTextView label, @NonNull CardView firstCard, @NonNull CardView secondCard,
      @NonNull AppCompatTextView subtitle) {
    this.root = root;
    this.button = button;
    this.label = label;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row itself; the manual addView below then
    // attaches it and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.card_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    // Checks run in the order button, title_text, card_three, card_four, subtitle_text; only the
    // first missing one is reported.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.title_text;
      // The found view is assigned straight to AppCompatTextView, so a view of another type under
      // this id fails with a ClassCastException.
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.card_three;
      CardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.card_four;
      CardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new CardListItemBinding((LinearLayout) rootView, button, label, firstCard, secondCard,
          subtitle);
    }
    // Example: with button and title_text present but card_three absent, id holds R.id.card_three
    // when the block breaks, and card_four is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
