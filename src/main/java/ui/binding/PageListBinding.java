/*
 * Wraps the page_list layout, rooted in a ConstraintLayout, and exposes fifteen child views plus
 * one nested binding as final fields. inflate builds the view tree and passes its root to bind, or
 * callers can bind an existing tree. bind checks each ID in a fixed order and hands the panel view
 * to StateBinding.bind. It builds the object only when every lookup succeeds; otherwise it throws
 * naming the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.lanriren.sms.mms.ads.ShimmerBannerAdView;

import com.lanriren.sms.mms.R;
import androidx.viewbinding.ViewBindings;

public final class PageListBinding {
    /**
     * Private; reached only through getRoot.
     */
    private final ConstraintLayout rootLayout;

    public final CardView cardView;

    public final ConstraintLayout contentLayout;

    public final RecyclerView recyclerView;

    public final ShimmerBannerAdView bannerAd;

    public final ImageView headerImage;

    public final MaterialButton actionButton;

    public final AppBarLayout appBar;

    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    public final ConstraintLayout footerLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView emptyText;

    /**
     * A StateBinding rather than a View. The view found under panel is rebound by
     * StateBinding.bind, so its children are reached through this object.
     */
    public final StateBinding panel;

    public final ImageView backImage;

    public final Toolbar toolbar;

    private PageListBinding(ConstraintLayout rootLayout, CardView cardView, ConstraintLayout contentLayout,
            RecyclerView recyclerView, ShimmerBannerAdView bannerAd, ImageView headerImage,
            MaterialButton actionButton, AppBarLayout appBar, MaterialButton primaryButton,
            MaterialButton secondaryButton, ConstraintLayout footerLayout, TextView titleText, TextView subtitleText,
            TextView emptyText, StateBinding panel, ImageView backImage, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.bannerAd = bannerAd;
        this.headerImage = headerImage;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyText = emptyText;
        this.panel = panel;
        this.backImage = backImage;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; attaching is done separately below.
        View root = inflater.inflate(R.layout.page_list, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView, before
        // any child is checked.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageListBinding bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        missingId: {
            // Order decides the message. With both card_view and toolbar missing, the block breaks
            // at card_view and only that ID is reported.
            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.banner_ad;
            ShimmerBannerAdView bannerAd = ViewBindings.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }

            id = R.id.header_image;
            ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
            if (headerImage == null) {
                break missingId;
            }

            id = R.id.action_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // app_bar, title_text, subtitle_text, empty_text and toolbar are also bound by
            // ListBannerBinding, so renaming one of these resources affects both classes.
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.primary_button;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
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

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.panel;
            // Looked up as a plain View. A null here breaks before StateBinding.bind runs, so the
            // error names panel itself.
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            // Runs before back_image and toolbar are checked, so anything StateBinding.bind throws
            // surfaces ahead of those lookups.
            StateBinding binding_panel = StateBinding.bind(panel);

            id = R.id.back_image;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Needs a ConstraintLayout root; the ClassCastException for another root type comes
            // only after every lookup has passed.
            return new PageListBinding((ConstraintLayout) rootView, cardView, contentLayout, recyclerView, bannerAd,
                    headerImage, actionButton, appBar, primaryButton, secondaryButton, footerLayout, titleText,
                    subtitleText, emptyText, binding_panel, backImage, toolbar);
        }
        // Reached only through a break. getResourceName gives package:id/entry, so a missing panel
        // reports an entry of id/panel.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
