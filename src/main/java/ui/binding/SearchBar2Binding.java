/*
 * Wraps the search_bar2 layout, rooted in a RelativeLayout, and exposes thirteen child views as
 * final fields, among them two edit texts, four buttons, a banner ad view and a toolbar. Callers
 * get an instance from inflate, which builds the tree and then binds it, or from bind on an
 * existing tree. bind searches each ID in a fixed order and constructs the binding only when all
 * are found. Otherwise it throws with the first missing ID.
 */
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

public final class SearchBar2Binding {
    /**
     * Private and reached only through getRoot; it is the same RelativeLayout that bind received.
     */
    private final RelativeLayout rootView;

    public final AppCompatImageView topImage;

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

    private SearchBar2Binding(RelativeLayout rootView, AppCompatImageView topImage, AppCompatTextView titleText,
            MaterialButton actionButton, AppCompatTextView subtitleText, AppBarLayout appBar,
            ImageButton clearButton, AppCompatEditText searchInput, ConstraintLayout contentLayout,
            ShimmerBannerAdView bannerAd, ImageButton closeButton, MaterialButton submitButton, Toolbar toolbar,
            AppCompatEditText secondInput) {
        this.rootView = rootView;
        this.topImage = topImage;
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
    public static SearchBar2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's XML layout params are not applied, so use the three-argument
        // form when the container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBar2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is passed so that attaching stays under this method's control; the parent only
        // resolves layout params.
        View root = inflater.inflate(R.layout.search_bar2, parent, false);
        // parent must be non-null when attachToParent is true. The view is added before bind, so a
        // later bind failure leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBar2Binding bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        missingId: {
            // Field names differ from their IDs: actionButton comes from done_button,
            // contentLayout from form_layout and bannerAd from form_banner_ad.
            // Match by ID when editing the layout. Most of these ID constants are also used by
            // CountryPickerBinding, so renaming one affects both.
            id = R.id.top_image;
            AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
            if (topImage == null) {
                break missingId;
            }

            id = R.id.title_label;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.done_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // subtitle_label and second_input are the only IDs here that CountryPickerBinding does
            // not read.
            id = R.id.subtitle_label;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.clear_button;
            ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.search_input;
            AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.form_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.form_banner_ad;
            ShimmerBannerAdView bannerAd = ViewBindings.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.submit_button;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Checked last, so a layout missing only second_input fails after all twelve earlier
            // lookups succeed.
            id = R.id.second_input;
            AppCompatEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            // Needs a RelativeLayout root; any other root type throws ClassCastException here.
            return new SearchBar2Binding((RelativeLayout) rootView, topImage, titleText, actionButton, subtitleText,
                    appBar, clearButton, searchInput, contentLayout, bannerAd, closeButton, submitButton, toolbar,
                    secondInput);
        }
        // id still holds the missing ID, and getResourceName turns it into package:id/entry text
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so no partly filled binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
