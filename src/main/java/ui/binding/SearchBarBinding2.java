package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.lanriren.sms.mms.ads.ShimmerBannerAdView;

import com.lanriren.sms.mms.R;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the search_bar2 layout. All fields are non-null once bind returns, since bind
 * throws before constructing otherwise.
 */
public final class SearchBarBinding2 {
    private final RelativeLayout rootView;

    public final AppCompatImageView backButton;

    public final AppCompatTextView titleText;

    public final MaterialButton actionButton;

    public final AppCompatTextView subtitleText;

    public final AppBarLayout appBar;

    public final ImageButton clearButton;

    public final AppCompatEditText searchInput;

    public final ConstraintLayout contentLayout;

    public final ShimmerBannerAdView bannerAd;

    public final ImageButton closeButton;

    public final MaterialButton submitButton;

    public final Toolbar toolbar;

    public final AppCompatEditText secondInput;

    private SearchBarBinding2(RelativeLayout rootView, AppCompatImageView backButton, AppCompatTextView titleText,
            MaterialButton actionButton, AppCompatTextView subtitleText, AppBarLayout appBar,
            ImageButton clearButton, AppCompatEditText searchInput, ConstraintLayout contentLayout,
            ShimmerBannerAdView bannerAd, ImageButton closeButton, MaterialButton submitButton, Toolbar toolbar,
            AppCompatEditText secondInput) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.appBar = appBar;
        this.clearButton = clearButton;
        this.searchInput = searchInput;
        this.contentLayout = contentLayout;
        this.bannerAd = bannerAd;
        this.closeButton = closeButton;
        this.submitButton = submitButton;
        this.toolbar = toolbar;
        this.secondInput = secondInput;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the layout root, not parent, is bound. When
     * attachToParent is true, parent must be non-null or addView throws NullPointerException.
     */
    @NonNull
    public static SearchBarBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_bar2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only the first missing ID in this order is reported, so reordering the blocks changes the
     * error for a broken layout.
     */
    @NonNull
    public static SearchBarBinding2 bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        missingId: {
            // Field names differ from their IDs: backButton comes from top_image, actionButton
            // from done_button, contentLayout from form_layout and bannerAd from form_banner_ad.
            // Match by ID when editing the layout. Most of these ID constants are also used by
            // CountryPickerBinding, so renaming one affects both.
            id = R.id.top_image;
            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.title_label;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.done_button;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.subtitle_label;
            AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.app_bar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.clear_button;
            ImageButton clearButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.search_input;
            AppCompatEditText searchInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.form_layout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.form_banner_ad;
            ShimmerBannerAdView bannerAd = (ShimmerBannerAdView) ViewBindings.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.submit_button;
            MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.second_input;
            AppCompatEditText secondInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after all children are found, so a missing
            // child is reported before a wrong root type raises ClassCastException.
            return new SearchBarBinding2((RelativeLayout) rootView, backButton, titleText, actionButton, subtitleText,
                    appBar, clearButton, searchInput, contentLayout, bannerAd, closeButton, submitButton, toolbar,
                    secondInput);
        }
        // id holds the ID whose check failed. getResourceName throws Resources.NotFoundException
        // if that ID has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
