/*
 * Binds the two_image_row layout: a LinearLayout root with two images and two row containers.
 * inflate builds the tree, optionally attaches it and calls bind. bind looks up four ids and
 * throws a NullPointerException naming the first one missing, so a returned binding has every
 * field set.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class TwoImageRowBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * imageOne and imageTwo come from second_image and third_image, and rowOne and rowTwo from
   * second_row and third_row; no first_ ids are read.
   */
  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowTwo;

  private TwoImageRowBinding(@NonNull LinearLayout root, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo) {
    this.root = root;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TwoImageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false, since parent.addView runs otherwise.
   */
  @NonNull
  public static TwoImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.two_image_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoImageRowBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    // Both images are checked before either row.
    missingId: {
      id = R.id.second_image;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.third_row;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      return new TwoImageRowBinding((LinearLayout) rootView, imageOne, imageTwo, rowOne, rowTwo);
    }
    // Example: a layout with second_image but no third_image leaves id at R.id.third_image, and
    // the row lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
