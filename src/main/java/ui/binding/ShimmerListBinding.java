/*
 * Provides typed, final access to the shimmer_list layout, with ten children that include a
 * ShimmerBannerAdView, a list, two inner ConstraintLayouts, three text views, a fragment container
 * and the app bar with toolbar. inflate builds the tree and passes its root to bind. bind checks
 * every ID in a fixed order before casting the root and building the holder. A missing child
 * always ends in a NullPointerException that names its resource.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanriren.sms.mms.R;
import com.google.android.material.appbar.AppBarLayout;
import com.lanriren.sms.mms.ads.ShimmerBannerAdView;

public final class ShimmerListBinding {
  private final ConstraintLayout rootView;

  /**
   * Found by the shimmer_banner_ad ID; bind only locates it and does not configure it.
   */
  public final ShimmerBannerAdView shimmerBannerAd;

  public final RecyclerView recyclerView;

  /**
   * Unlike the root, this is a separate child found by the content_layout ID, so it is not the
   * object that getRoot returns.
   */
  public final ConstraintLayout contentLayout;

  public final AppBarLayout appBar;

  /**
   * Located by the bottom_layout ID, which is checked after app_bar and before the three text
   * views.
   */
  public final ConstraintLayout bottomLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView statusText;

  public final FragmentContainerView fragmentContainer;

  public final Toolbar toolbar;

  private ShimmerListBinding(ConstraintLayout rootView, ShimmerBannerAdView shimmerBannerAd,
      RecyclerView recyclerView, ConstraintLayout contentLayout, AppBarLayout appBar,
      ConstraintLayout bottomLayout, TextView titleText, TextView subtitleText,
      TextView statusText, FragmentContainerView fragmentContainer, Toolbar toolbar) {
    this.rootView = rootView;
    this.shimmerBannerAd = shimmerBannerAd;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.appBar = appBar;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflated root has no parent-derived layout parameters and stays
   * detached.
   */
  public static ShimmerListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShimmerListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, and it requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.shimmer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShimmerListBinding bind(View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // The banner view is checked first, so a root missing it and several other children reports
      // shimmer_banner_ad.
      id = R.id.shimmer_banner_ad;
      ShimmerBannerAdView shimmerBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (shimmerBannerAd == null) {
        break missingId;
      }

      // This layout is searched for recycler_view.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // Typed lookups rely on an unchecked generic cast; a view with this ID that is not a
      // ConstraintLayout fails with ClassCastException at the assignment, not with the missing-ID
      // message.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens last, after all ten lookups, so a root that is not a
      // ConstraintLayout is only detected once every child has been found.
      return new ShimmerListBinding((ConstraintLayout) rootView, shimmerBannerAd, recyclerView,
          contentLayout, appBar, bottomLayout, titleText, subtitleText, statusText, fragmentContainer,
          toolbar);
    }
    // Example: with subtitle_text and toolbar both missing, subtitle_text is checked sixth and
    // toolbar tenth, so the message names subtitle_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
