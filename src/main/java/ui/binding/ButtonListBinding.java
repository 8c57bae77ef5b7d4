/*
 * Gives typed, final references to the views of the button_list layout. The inflate overloads
 * build the tree and pass its root to bind. bind looks up each required child by ID in a fixed
 * order and wraps the included search bar in its own SearchBarBinding. It builds the holder only
 * when every lookup succeeds, so no instance ever has a null field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class ButtonListBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton actionButton;

  public final AppBarLayout appBar;

  /**
   * Same object as the root returned by getRoot, because bind passes the cast root for both
   * arguments.
   */
  public final ConstraintLayout contentLayout;

  public final RecyclerView recyclerView;

  /**
   * Wraps the views inside the search_bar include; the include's root view is not kept as a field
   * of its own.
   */
  public final SearchBarBinding includeBinding;

  public final Toolbar toolbar;

  private ButtonListBinding(ConstraintLayout rootView, MaterialButton actionButton,
      AppBarLayout appBar, ConstraintLayout contentLayout, RecyclerView recyclerView,
      SearchBarBinding includeBinding, Toolbar toolbar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.includeBinding = includeBinding;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  public static ButtonListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ButtonListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, yet a non-null parent still supplies layout parameters;
    // attaching happens separately below, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.button_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonListBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root itself serves as contentLayout; a root that is not a ConstraintLayout fails here
      // with ClassCastException rather than with the missing-ID message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View includeBinding = ViewBindings.findChildViewById(rootView, id);
      if (includeBinding == null) {
        break missingId;
      }
      // The include's root is checked first so its absence is reported as search_bar; only then
      // are the views inside it bound.
      SearchBarBinding binding_includeBinding = SearchBarBinding.bind(includeBinding);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ButtonListBinding(contentLayout, actionButton, appBar, contentLayout,
          recyclerView, binding_includeBinding, toolbar);
    }
    // Only the first failed lookup is reported: with both app_bar and toolbar absent, id still
    // holds app_bar when the break fires, so the message names app_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
