/*
 * Binds the recycler_screen layout: a ConstraintLayout root with a RecyclerView, title, subtitle
 * and icon views, a contentLayout container and an included state layout. inflate builds the tree
 * and hands it to bind. bind resolves six ids in order, wraps the state_layout view in its own
 * StateBinding, and only then constructs the object. The first missing id aborts with a
 * NullPointerException naming it, so callers get either a full binding or none.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class RecyclerScreenBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * recyclerView reads recycler_view, while LoadingListBinding reads its list from list.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * titleText, subtitleText and iconImage come from content_title, content_subtitle and
   * content_icon.
   */
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Nested binding for the subtree under state_layout; its views are reached through this field.
   */
  @NonNull
  public final StateBinding stateLayout;

  private RecyclerScreenBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatImageView iconImage,
      @NonNull ConstraintLayout contentLayout, @NonNull StateBinding stateLayout) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.stateLayout = stateLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is attached by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerScreenBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    // Checks run recycler_view, content_title, content_subtitle, content_icon, content_layout,
    // state_layout.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.content_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_subtitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.content_icon;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // content_layout must be a ConstraintLayout; another view type there throws a
      // ClassCastException instead of the missing-view message.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.state_layout;
      View stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      // Reached only once state_layout is found, so StateBinding.bind gets a non-null view.
      StateBinding binding_stateLayout = StateBinding.bind(stateLayout);

      return new RecyclerScreenBinding((ConstraintLayout) rootView, recyclerView, titleText,
          subtitleText, iconImage, contentLayout, binding_stateLayout);
    }
    // Example: if every id but content_icon resolves, id stays R.id.content_icon and the
    // content_layout and state_layout lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
