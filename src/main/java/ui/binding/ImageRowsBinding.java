/*
 * Wraps the image_rows layout, a LinearLayout root with two ImageViews and two LinearLayout rows,
 * in final typed fields. Both inflate forms end in bind. bind looks the children up in a fixed
 * order and either returns a complete holder or throws on the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class ImageRowsBinding {
  private final LinearLayout rootView;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final LinearLayout rowA;

  public final LinearLayout rowB;

  private ImageRowsBinding(LinearLayout rootView, ImageView imageOne, ImageView imageTwo,
      LinearLayout rowA, LinearLayout rowB) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.rowA = rowA;
    this.rowB = rowB;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root carries no parent-derived layout parameters.
   */
  public static ImageRowsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ImageRowsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here; the root is added to parent below
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.image_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageRowsBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // The images are checked before the rows: if both image_two and row_a are missing, the
      // message names image_two.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.row_a;
      LinearLayout rowA = ViewBindings.findChildViewById(rootView, id);
      if (rowA == null) {
        break missingId;
      }

      id = R.id.row_b;
      LinearLayout rowB = ViewBindings.findChildViewById(rootView, id);
      if (rowB == null) {
        break missingId;
      }

      // Cast after the lookups; a root that is not a LinearLayout gives ClassCastException instead
      // of the missing-view message.
      return new ImageRowsBinding((LinearLayout) rootView, imageOne, imageTwo, rowA, rowB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
