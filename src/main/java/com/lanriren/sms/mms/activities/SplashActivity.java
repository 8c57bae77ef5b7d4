package com.lanriren.sms.mms.activities;

import res.Drawables;
import res.Ids;
import res.Strings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

/**
 * Both views come from the superclass layout and may be absent, so each is set only if found.
 */
public class SplashActivity extends PHSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splashImage = findViewById(Ids.splashImage);
        if (splashImage != null) {
            splashImage.setImageResource(Drawables.splashLogo);
        }

        TextView splashText = findViewById(Ids.splashText);
        if (splashText != null) {
            splashText.setText(getString(Strings.splashMessage));
        }
    }
}
