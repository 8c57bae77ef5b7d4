/*
 * Wraps the onboarding layout, which holds a ViewPager2, a DotsIndicator and several text views
 * under a ConstraintLayout root. bind looks up each child by ID and throws naming the first
 * missing one; inflate builds the tree and calls bind. The root itself also serves as
 * contentLayout, so one object fills two fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import com.lanriren.sms.mms.R;
import androidx.viewbinding.ViewBindings;

public final class OnboardingBinding {
    /**
     * Refers to the same object as contentLayout, because bind passes the root for both.
     */
    private final ConstraintLayout rootLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final DotsIndicator dotsIndicator;

    public final ViewPager2 pager;

    /**
     * Not looked up by ID: it is the root view, so changes made through it act on the whole
     * layout.
     */
    public final ConstraintLayout contentLayout;

    public final AppCompatTextView nextText;

    public final TextView footerText;

    private OnboardingBinding(ConstraintLayout rootLayout, TextView titleText, TextView subtitleText,
            DotsIndicator dotsIndicator, ViewPager2 pager, ConstraintLayout contentLayout,
            AppCompatTextView nextText, TextView footerText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dotsIndicator = dotsIndicator;
        this.pager = pager;
        this.contentLayout = contentLayout;
        this.nextText = nextText;
        this.footerText = footerText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only resolves layout params; attaching happens in the next step and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingBinding bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        missingId: {
            id = R.id.onboarding_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.onboarding_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.dots_indicator;
            DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The cast runs before next_text and footer_text are checked, so a
            // non-ConstraintLayout root throws ClassCastException even when those views are
            // missing.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.next_text;
            AppCompatTextView nextText = ViewBindings.findChildViewById(rootView, id);
            if (nextText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // contentLayout is passed twice, filling both rootLayout and contentLayout.
            return new OnboardingBinding(contentLayout, titleText, subtitleText, dotsIndicator, pager, contentLayout,
                    nextText, footerText);
        }
        // id holds the last ID assigned, which is the missing one; the root cast never changes id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
