/*
 * Binds the card_pair layout: a LinearLayout root holding a button, two cards and a text label.
 * Both inflate overloads create the tree, optionally attach it and hand it to bind. bind resolves
 * four ids in sequence and throws on the first missing one, so a constructed binding never has a
 * null view. The one-argument inflate passes a null parent, so the root gets no parent-derived
 * layout params.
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
public final class CardPairBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialButton button;

  /**
   * firstCard reads card_one, and secondCard reads card_two.
   */
  @NonNull
  public final CardView firstCard;

  /**
   * label is taken from subtitle_text, not title_text.
   */
  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final CardView secondCard;

  private CardPairBinding(@NonNull LinearLayout root, @NonNull MaterialButton button,
      @NonNull CardView firstCard, @NonNull AppCompatTextView label,
      @NonNull CardView secondCard) {
    this.root = root;
    this.button = button;
    this.firstCard = firstCard;
    this.label = label;
    this.secondCard = secondCard;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_pair, parent, false);
    // attachToParent true needs a non-null parent, since the root is added here by hand after
    // inflating unattached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPairBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    // Checks run button, card_one, subtitle_text, card_two; id keeps whichever one failed first.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.card_one;
      CardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.card_two;
      CardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      return new CardPairBinding((LinearLayout) rootView, button, firstCard, label, secondCard);
    }
    // Example: if only card_two is absent, the three earlier lookups pass and the message names
    // card_two's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
