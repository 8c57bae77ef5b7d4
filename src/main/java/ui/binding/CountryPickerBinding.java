/*
 * Wraps the country_picker layout, whose root is a RelativeLayout, and exposes thirteen of its
 * child views as final fields so callers skip repeated lookups. Callers either call inflate, which
 * builds the view tree and then hands its root to bind, or call bind directly on a tree they
 * already have. bind looks up each child by ID in a fixed order and constructs the object only
 * when every one is found. Otherwise it throws, naming the first ID it could not find. The fields
 * never change after construction, so one instance stays tied to one view tree.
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
import com.hbb20.CountryCodePicker;
import com.lanriren.sms.mms.ads.ShimmerBannerAdView;

import com.lanriren.sms.mms.R;
import androidx.viewbinding.ViewBindings;

public final class CountryPickerBinding {
    /**
     * Private and reached only through getRoot; it is the ancestor of every view held below.
     */
    private final RelativeLayout rootView;

    public final AppCompatImageView topImage;

    public final AppCompatTextView titleText;

    public final CountryCodePicker countryPicker;

    public final MaterialButton doneButton;

    public final AppBarLayout appBar;

    public final ImageButton clearButton;

    public final AppCompatEditText searchInput;

    public final ConstraintLayout contentLayout;

    public final ShimmerBannerAdView bannerAd;

    public final AppCompatEditText phoneInput;

    public final ImageButton closeButton;

    public final MaterialButton submitButton;

    public final Toolbar toolbar;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private CountryPickerBinding(RelativeLayout rootView, AppCompatImageView topImage, AppCompatTextView titleText,
            CountryCodePicker countryPicker, MaterialButton doneButton, AppBarLayout appBar, ImageButton clearButton,
            AppCompatEditText searchInput, ConstraintLayout contentLayout, ShimmerBannerAdView bannerAd,
            AppCompatEditText phoneInput, ImageButton closeButton, MaterialButton submitButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.topImage = topImage;
        this.titleText = titleText;
        this.countryPicker = countryPicker;
        this.doneButton = doneButton;
        this.appBar = appBar;
        this.clearButton = clearButton;
        this.searchInput = searchInput;
        this.contentLayout = contentLayout;
        this.bannerAd = bannerAd;
        this.phoneInput = phoneInput;
        this.closeButton = closeButton;
        this.submitButton = submitButton;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are not applied, so use the
        // three-argument form when the container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false and attaches separately below, so the parent only resolves layout
        // params and bind runs the same way in both cases.
        View root = inflater.inflate(R.layout.country_picker, parent, false);
        // A true attachToParent needs a non-null parent, because parent.addView is called
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing child throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public static CountryPickerBinding bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        // Each lookup sets id before searching, so at any break id holds the ID just missed. If
        // top_image and title_label are both absent, the block stops at top_image and only that ID
        // is reported.
        missingId: {
            // Apart from country_picker and phone_input, these ID constants are the same ones
            // SearchBar2Binding binds, so renaming one affects both classes.
            id = R.id.top_image;
            // findChildViewById searches the descendants of rootView and returns null when none
            // has the ID; a view of the wrong type fails at the assignment with a
            // ClassCastException instead.
            AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
            if (topImage == null) {
                break missingId;
            }

            id = R.id.title_label;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.country_picker;
            CountryCodePicker countryPicker = ViewBindings.findChildViewById(rootView, id);
            if (countryPicker == null) {
                break missingId;
            }

            id = R.id.done_button;
            MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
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

            // contentLayout is found under form_layout and bannerAd under form_banner_ad, so
            // search the layout by ID, not by field name.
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

            id = R.id.phone_input;
            AppCompatEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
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

            // The cast needs a RelativeLayout root; any other root type throws ClassCastException
            // here, after every child check has passed.
            return new CountryPickerBinding((RelativeLayout) rootView, topImage, titleText, countryPicker, doneButton,
                    appBar, clearButton, searchInput, contentLayout, bannerAd, phoneInput, closeButton, submitButton,
                    toolbar);
        }
        // Reached only through a break. getResourceName renders the ID as package:id/entry, so a
        // missing toolbar reports an entry of id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
