/*
 * Binds the whats_web layout to final typed fields: a ConstraintLayout root, app bar, toolbar,
 * back button, a WhatsWebView, and header and footer includes with their own bindings. inflate
 * builds the tree and delegates to bind. bind checks the children in a fixed order and builds the
 * holder only when every lookup succeeds. The root is exposed both through getRoot and as
 * contentLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
import com.google.android.material.appbar.AppBarLayout;
import com.lanriren.sms.mms.webview.WhatsWebView;

public final class WhatsWebBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  /**
   * Built by ItemCompactCardBinding.bind from the root of the header include.
   */
  public final ItemCompactCardBinding headerBinding;

  /**
   * Built by ItemGridCardBinding.bind from the root of the footer include.
   */
  public final ItemGridCardBinding footerBinding;

  /**
   * The same instance as the private root, because bind passes the cast root for both fields.
   */
  public final ConstraintLayout contentLayout;

  public final ImageButton backButton;

  public final Toolbar toolbar;

  /**
   * Typed as WhatsWebView, so the view inflated under web_view must be of that class or a
   * subclass.
   */
  public final WhatsWebView webView;

  private WhatsWebBinding(ConstraintLayout rootView, AppBarLayout appBar,
      ItemCompactCardBinding headerBinding, ItemGridCardBinding footerBinding,
      ConstraintLayout contentLayout, ImageButton backButton, Toolbar toolbar,
      WhatsWebView webView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
    this.contentLayout = contentLayout;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The single-argument form inflates with no parent and does not attach the root.
   */
  public static WhatsWebBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WhatsWebBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the addView below does it, and it fails when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.whats_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WhatsWebBinding bind(View rootView) {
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
      // The inner views are bound only after the header's root exists, so a missing header is
      // reported under its own ID.
      ItemCompactCardBinding binding_headerBinding = ItemCompactCardBinding.bind(headerBinding);

      id = R.id.footer;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      ItemGridCardBinding binding_footerBinding = ItemGridCardBinding.bind(footerBinding);

      // The root is cast here, after the includes and before back_button; a root that is not a
      // ConstraintLayout gives ClassCastException at this point.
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
      // The unchecked generic return means a plain WebView under this ID fails with
      // ClassCastException here rather than with the missing-view message.
      WhatsWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WhatsWebBinding(contentLayout, appBar, binding_headerBinding,
          binding_footerBinding, contentLayout, backButton, toolbar, webView);
    }
    // Example: with back_button and toolbar both missing, back_button is checked first, so the
    // message names back_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
