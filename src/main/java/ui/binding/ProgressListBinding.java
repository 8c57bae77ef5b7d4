/*
 * Binds the progress_list layout, a ConstraintLayout root holding an app bar and toolbar, a list,
 * a progress bar, a button, two text views and a fragment container. inflate creates the tree and
 * hands its root to bind. bind resolves eight children by ID in declaration order. It constructs
 * the holder only when all eight are present, so every public field is non-null for the life of
 * the object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class ProgressListBinding {
  private final ConstraintLayout rootView;

  /**
   * Filled from the label_text ID, not from an ID named after the field.
   */
  public final TextView titleText;

  public final AppBarLayout appBar;

  public final RecyclerView recyclerView;

  public final ProgressBar progressBar;

  /**
   * Filled from the progress_action_button ID.
   */
  public final MaterialButton actionButton;

  public final TextView statusText;

  /**
   * Referenced here only as a view; which fragment it hosts is decided by the caller.
   */
  public final FragmentContainerView fragmentContainer;

  public final Toolbar toolbar;

  private ProgressListBinding(ConstraintLayout rootView, TextView titleText, AppBarLayout appBar,
      RecyclerView recyclerView, ProgressBar progressBar, MaterialButton actionButton,
      TextView statusText, FragmentContainerView fragmentContainer, Toolbar toolbar) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.actionButton = actionButton;
    this.statusText = statusText;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: no parent and no attaching, so the root's layout parameters are not set from
   * a container.
   */
  public static ProgressListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProgressListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false on purpose; attaching is done by addView below, which needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressListBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // Each lookup sets id before searching, so a break carries the ID that just failed.
      id = R.id.label_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      // The lookup returns the requested type through an unchecked generic, so a view with this ID
      // of another class fails with ClassCastException at the assignment.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a missing child therefore wins over a
      // wrong root type in the error reported.
      return new ProgressListBinding((ConstraintLayout) rootView, titleText, appBar, recyclerView,
          progressBar, actionButton, statusText, fragmentContainer, toolbar);
    }
    // Example: when progress_bar and status_text are both absent, the break fires at progress_bar
    // first, so the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
