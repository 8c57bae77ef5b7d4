/*
 * Turns the card_detail layout into an object with typed fields for its image, title, second
 * image, detail row and detail text. inflate builds the tree without attaching it, optionally adds
 * it to the parent, then passes it to bind. bind resolves five ids in order and either builds the
 * binding or throws, so no field is ever null. Views are searched for below the root, not on the
 * root itself.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
/**
 * The root is a CardView. imageTwo comes from icon and detailText from subtitle_text. There is no
 * one-argument inflate, so callers always pass a parent, which may be null.
 */
public final class CardDetailBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final LinearLayout detailRow;

  @NonNull
  public final TextView detailText;

  private CardDetailBinding(@NonNull CardView root, @NonNull ImageView cardImage,
      @NonNull TextView titleText, @NonNull ImageView imageTwo, @NonNull LinearLayout detailRow,
      @NonNull TextView detailText) {
    this.root = root;
    this.cardImage = cardImage;
    this.titleText = titleText;
    this.imageTwo = imageTwo;
    this.detailRow = detailRow;
    this.detailText = detailText;
  }

  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static CardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with false the inflater returns the card
    // itself, so both the attach and the bind act on the new view.
    View root = inflater.inflate(R.layout.card_detail, parent, false);
    // When attachToParent is true the parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    // Lookups run card_image, title_text, icon, detail_row, subtitle_text; the first absent one
    // ends the block, so only that id is reported even if later ones are missing too.
    missingId: {
      id = R.id.card_image;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      // detail_row must resolve to a LinearLayout; a view of another type under that id throws a
      // ClassCastException rather than the missing-view error.
      id = R.id.detail_row;
      LinearLayout detailRow = ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      return new CardDetailBinding((CardView) rootView, cardImage, titleText, imageTwo, detailRow,
          detailText);
    }
    // Example: a layout lacking only detail_row leaves id at R.id.detail_row, and the exception
    // text is the prefix plus that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
