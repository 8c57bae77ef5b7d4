/*
 * Wraps the splash_image layout, one ConstraintLayout with an ImageView under the image id.
 * inflate creates it, optionally attaches it and passes it to bind. bind checks the image before
 * building the binding, so image and getRoot never return null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class SplashImageBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView image;

  private SplashImageBinding(@NonNull ConstraintLayout root, @NonNull ImageView image) {
    this.root = root;
    this.image = image;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SplashImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The one-argument inflate calls this with a null parent and false, so no layout params come
   * from a parent; passing true here requires a non-null parent.
   */
  @NonNull
  public static SplashImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashImageBinding bind(@NonNull View rootView) {
    int id = R.id.image;
    ImageView image = ViewBindings.findChildViewById(rootView, id);
    // The image is looked up only below the root view passed in, so each inflated tree is checked
    // on its own.
    if (image == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SplashImageBinding((ConstraintLayout) rootView, image);
  }
}
