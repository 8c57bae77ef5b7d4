/*
 * Holds typed references to the icon_rows layout: an ImageView and three LinearLayout rows under a
 * LinearLayout root. inflate builds the tree and delegates to bind. bind resolves the children in
 * order and throws NullPointerException naming the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class IconRowsBinding {
  private final LinearLayout rootView;

  public final ImageView iconView;

  public final LinearLayout firstRow;

  public final LinearLayout secondRow;

  public final LinearLayout thirdRow;

  private IconRowsBinding(LinearLayout rootView, ImageView iconView, LinearLayout firstRow,
      LinearLayout secondRow, LinearLayout thirdRow) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IconRowsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IconRowsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation rather than by the inflater, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.icon_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconRowsBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookup order decides which ID the exception names: without icon_view, the rows are never
      // searched.
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The field firstRow is filled from the icon_row_one ID; the names of the IDs and of the
      // fields differ.
      id = R.id.icon_row_one;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.icon_row_two;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.icon_row_three;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a missing child is reported
      // before a wrong root type would raise ClassCastException.
      return new IconRowsBinding((LinearLayout) rootView, iconView, firstRow, secondRow, thirdRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
