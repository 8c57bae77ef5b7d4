/*
 * Binds the loading_list layout, whose ConstraintLayout root holds a RecyclerView, a ProgressBar
 * and an included state layout. inflate creates and optionally attaches the tree, then bind finds
 * each child by id. The state_layout view is wrapped by StateBinding.bind, so its own children are
 * reached through stateLayout. Any missing id ends binding with a NullPointerException naming it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
public final class LoadingListBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding, not a view; it is built from the view found under state_layout.
   */
  @NonNull
  public final StateBinding stateLayout;

  private LoadingListBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar,
      @NonNull StateBinding stateLayout) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.stateLayout = stateLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the new root; a true attachToParent then needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.loading_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in id.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.state_layout;
      // Found as a plain View; its contents are bound by StateBinding.bind in the next step.
      View stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      // Runs only after state_layout is found, so StateBinding.bind never receives null from here.
      StateBinding binding_stateLayout = StateBinding.bind(stateLayout);

      return new LoadingListBinding((ConstraintLayout) rootView, recyclerView, progressBar,
          binding_stateLayout);
    }
    // Example: with list and progress_bar present but state_layout absent, id stays
    // R.id.state_layout and StateBinding.bind is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
