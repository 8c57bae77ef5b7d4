/*
 * Gives typed access to the frame_linear layout, which has a FrameLayout root and four
 * LinearLayout rows found by ID. Callers get an instance from inflate, which inflates unattached
 * and may then add the root to parent, or from bind on a root that already exists.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class FrameLinearBinding {
  private final FrameLayout rootView;

  /**
   * Same instance as the root; both constructor arguments receive the cast rootView.
   */
  public final FrameLayout frameLayout;

  public final LinearLayout firstRow;

  public final LinearLayout secondRow;

  public final LinearLayout thirdRow;

  public final LinearLayout fourthRow;

  private FrameLinearBinding(FrameLayout rootView, FrameLayout frameLayout, LinearLayout firstRow,
      LinearLayout secondRow, LinearLayout thirdRow, LinearLayout fourthRow) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form is offered; parent may be null only when attachToParent is false,
   * because addView is called on it otherwise.
   */
  public static FrameLinearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frame_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameLinearBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // before any row ID is checked.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.first_row;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.third_row;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.fourth_row;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      return new FrameLinearBinding(frameLayout, frameLayout, firstRow, secondRow,
          thirdRow, fourthRow);
    }
    // Reached only through a break; id names the row whose lookup returned null, for example
    // second_row when first_row exists and second_row does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
