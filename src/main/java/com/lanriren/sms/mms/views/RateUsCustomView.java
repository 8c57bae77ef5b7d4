package com.lanriren.sms.mms.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriren.sms.mms.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.SupportContact;

/**
 * Rate-us panel with five stars. Rating 5 shows the positive button; any lower rating shows the
 * feedback button instead.
 */
public class RateUsCustomView extends ConstraintLayout {
    private RecyclerView reactionsList;
    private TextView titleView;
    private Button positiveButton;
    private Button feedbackButton;
    private RateUsCustomView.RatingAdapter reactionsAdapter;

    public RateUsCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context, attrs);
    }

    private void setUp(final Context context, AttributeSet attrs) {
        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        // Inflated with no parent and then added through addView, so the layout_* attributes on
        // the XML root are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_rate_us, null, false);
        this.reactionsList = view.findViewById(R.id.rvReactions);
        this.titleView = view.findViewById(R.id.tvTitle);
        this.positiveButton = view.findViewById(R.id.rate_dialog_positive_button);
        this.feedbackButton = view.findViewById(R.id.btnSendFeedback);
        this.feedbackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View feedbackButton) {
                RateUsCustomView.this.onFeedbackClicked(feedbackButton);
            }
        });
        // The title spans two lines: the rate-us text, then the app name followed by "?".
        this.titleView.setText(context.getString(R.string.rate_us_title) + "\n" + context.getString(R.string.app_name) + "?");
        this.reactionsAdapter = new RateUsCustomView.RatingAdapter(new RateUsCustomView.RatingListener() {
            public void onRatingSelected(int rating) {
                RateUsCustomView.this.onRatingChanged(rating);
            }
        });
        // The list is horizontal. canScrollHorizontally() is overridden to always return false.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        this.reactionsList.setLayoutManager(layoutManager);
        this.reactionsList.setAdapter(this.reactionsAdapter);
        this.addView(view);
    }

    private void onFeedbackClicked(View view) {
        // A dialog or theme wraps the activity in ContextWrappers; the activity is found under them,
        // and no activity leaves it null.
        Context context = this.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            // Both branches click the negative button. Only the branch with an activity also sends
            // the support email.
            this.findViewById(R.id.rate_dialog_negative_button).performClick();
            SupportContact.Companion.sendEmail(activity, activity.getString(R.string.support_email), activity.getString(R.string.support_email_vip));
        } else {
            this.findViewById(R.id.rate_dialog_negative_button).performClick();
        }

    }

    /**
     * Rating 5 shows and enables the positive button and hides feedback; every other rating does
     * the reverse.
     */
    private void onRatingChanged(int rating) {
        int positiveVisibility;
        if (rating == 5) {
            positiveVisibility = View.VISIBLE;
        } else {
            positiveVisibility = View.GONE;
        }

        this.positiveButton.setVisibility(positiveVisibility);
        int feedbackVisibility;
        if (rating != 5) {
            feedbackVisibility = View.VISIBLE;
        } else {
            feedbackVisibility = View.GONE;
        }

        this.feedbackButton.setVisibility(feedbackVisibility);
        boolean positiveEnabled;
        if (rating == 5) {
            positiveEnabled = true;
        } else {
            positiveEnabled = false;
        }

        this.positiveButton.setEnabled(positiveEnabled);
    }

    private class RatingAdapter extends RecyclerView.Adapter<RateUsCustomView.RatingAdapter.RatingViewHolder> {
        private List<RateUsCustomView.RatingItem> items;
        private RateUsCustomView.RatingListener listener;

        public RatingAdapter(RateUsCustomView.RatingListener listener) {
            // Ratings 1..5 sit at positions 0..4, so a rating is always its position plus one.
            this.items = new ArrayList<>(Arrays.asList(
                    new RateUsCustomView.RatingItem(1, R.drawable.ic_rate_us_rating_star, false),
                    new RateUsCustomView.RatingItem(2, R.drawable.ic_rate_us_rating_star, false),
                    new RateUsCustomView.RatingItem(3, R.drawable.ic_rate_us_rating_star, false),
                    new RateUsCustomView.RatingItem(4, R.drawable.ic_rate_us_rating_star, false),
                    new RateUsCustomView.RatingItem(5, R.drawable.ic_rate_us_rating_star, false)
            ));
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RateUsCustomView.RatingAdapter.RatingViewHolder holder, int position) {
            holder.bind(this.items.get(position), position);
        }

        @Override
        public RateUsCustomView.RatingAdapter.RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RateUsCustomView.RatingAdapter.RatingViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_view_rate_us_rating, parent, false)
            );
        }

        /**
         * Selects every item up to and including position. For example, position 2 selects the
         * first three stars and reports rating 3. A position outside 0..4 throws at items.get.
         */
        void selectRating(int position) {
            for (int i = 0; i < items.size(); i++) {
                RateUsCustomView.RatingItem item = items.get(i);
                if (i <= position) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            // Rebinds every holder so that each star's selected state matches its item before the
            // listener is told.
            notifyDataSetChanged();
            listener.onRatingSelected(items.get(position).rating);
        }

        private class RatingViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;

            public RatingViewHolder(View view) {
                super(view);
                this.iconView = view.findViewById(R.id.ivReaction);
            }

            private void onItemClicked(int position, View view) {
                selectRating(position);
            }

            private void bind(RateUsCustomView.RatingItem item, int position) {
                this.iconView.setImageResource(item.getIconRes());
                this.iconView.setSelected(item.isSelected());
                // The listener is replaced on each bind and captures the position it was bound
                // with.
                this.iconView.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        RatingViewHolder.this.onItemClicked(position, view);
                    }
                });
            }
        }
    }

    interface RatingListener {
        void onRatingSelected(int rating);
    }

    class RatingItem {
        private int iconRes;
        private int rating;
        private boolean selected;

        public RatingItem(int rating, int iconRes, boolean selected) {
            this.rating = rating;
            this.iconRes = iconRes;
            this.selected = selected;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
