/*
 * Wraps the list_banner layout, rooted in a ConstraintLayout, and exposes ten child views as final
 * fields, among them a RecyclerView, a banner ad view and a toolbar. inflate builds the view tree
 * and passes its root to bind. bind finds each child by ID in a fixed order and either constructs
 * the binding or throws, naming the first ID it could not find. Once built, the fields always
 * point at views in that one tree.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.lanriren.sms.mms.ads.ShimmerBannerAdView;

import com.lanriren.sms.mms.R;
import androidx.viewbinding.ViewBindings;

public final class ListBannerBinding {
    /**
     * Private; getRoot returns this same ConstraintLayout that bind received.
     */
    private final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;

    public final ShimmerBannerAdView bannerAd;

    public final ConstraintLayout contentLayout;

    public final MaterialButton actionButton;

    public final AppBarLayout appBar;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ConstraintLayout footerLayout;

    public final TextView emptyText;

    public final Toolbar toolbar;

    private ListBannerBinding(ConstraintLayout rootLayout, RecyclerView recyclerView, ShimmerBannerAdView bannerAd,
            ConstraintLayout contentLayout, MaterialButton actionButton, AppBarLayout appBar, TextView titleText,
            TextView subtitleText, ConstraintLayout footerLayout, TextView emptyText, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.bannerAd = bannerAd;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.emptyText = emptyText;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ListBannerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are not applied, so prefer the
        // three-argument form when the container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is passed and the attach is done by hand below, so one bind call serves both
        // attached and detached trees.
        View root = inflater.inflate(R.layout.list_banner, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null. The view
            // is added before bind checks its children, so a bind failure leaves it attached.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListBannerBinding bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        missingId: {
            // The first four lookups and the footer use list_-prefixed IDs, while the other five
            // do not.
            id = R.id.list_recycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.list_banner_ad;
            ShimmerBannerAdView bannerAd = ViewBindings.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }

            id = R.id.list_content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.list_action_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // app_bar, title_text, subtitle_text, empty_text and toolbar are also bound by
            // PageListBinding, so renaming one of these resources affects both classes.
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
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

            id = R.id.list_footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast needs a ConstraintLayout root; a different root type throws
            // ClassCastException even though every child was found.
            return new ListBannerBinding((ConstraintLayout) rootView, recyclerView, bannerAd, contentLayout,
                    actionButton, appBar, titleText, subtitleText, footerLayout, emptyText, toolbar);
        }
        // Reached only through a break, with id still holding the missing ID. For example, a
        // layout lacking list_banner_ad passes the RecyclerView check, stops there and reports
        // list_banner_ad.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
