/*
 * Binds the web_browser layout, a ConstraintLayout root with an app bar, toolbar, back button, a
 * WebView and two included sub-layouts. inflate creates the tree and passes its root to bind. bind
 * resolves each child in order and wraps the header and footer includes in their own binding
 * classes. Only a fully resolved tree yields an instance, and the root doubles as contentLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
import com.google.android.material.appbar.AppBarLayout;

public final class WebBrowserBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  /**
   * Wraps the views inside the header include and is built by ItemCompactCardBinding.bind on the
   * include's root.
   */
  public final ItemCompactCardBinding headerBinding;

  /**
   * Wraps the footer include through ItemGridCardBinding.bind.
   */
  public final ItemGridCardBinding footerBinding;

  /**
   * The same object as the root; bind passes the cast root for both arguments.
   */
  public final ConstraintLayout contentLayout;

  public final ImageButton backButton;

  public final Toolbar toolbar;

  public final WebView browserView;

  private WebBrowserBinding(ConstraintLayout rootView, AppBarLayout appBar,
      ItemCompactCardBinding headerBinding, ItemGridCardBinding footerBinding,
      ConstraintLayout contentLayout, ImageButton backButton, Toolbar toolbar, WebView browserView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
    this.contentLayout = contentLayout;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.browserView = browserView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached.
   */
  public static WebBrowserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebBrowserBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false; with attachToParent true, the root is added through addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebBrowserBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.header;
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // The include's root is found first, so a missing header is reported as header before its
      // inner views are bound.
      ItemCompactCardBinding binding_headerBinding = ItemCompactCardBinding.bind(headerBinding);

      id = R.id.footer;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      ItemGridCardBinding binding_footerBinding = ItemGridCardBinding.bind(footerBinding);

      // This cast sits between the include lookups and back_button, so a root of the wrong type is
      // caught only after app_bar, header and footer are found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      // A view with the web_view ID that is not a WebView fails with ClassCastException at this
      // assignment.
      WebView browserView = ViewBindings.findChildViewById(rootView, id);
      if (browserView == null) {
        break missingId;
      }

      return new WebBrowserBinding(contentLayout, appBar, binding_headerBinding,
          binding_footerBinding, contentLayout, backButton, toolbar, browserView);
    }
    // Example: when footer and web_view are both absent, footer is checked third and web_view
    // last, so the message names footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
