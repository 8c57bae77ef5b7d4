/*
 * Splash screen that lets PHSplashActivity build the screen in super.onCreate, then sets the logo
 * image and message text only when the layout has views with those ids, and skips any that are
 * missing.
 */
package com.lanriren.sms.mms.activities;

import com.lanriren.sms.mms.R;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

public class SplashActivity extends PHSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splashImage = findViewById(R.id.splashImage);
        if (splashImage != null) {
            splashImage.setImageResource(R.drawable.splashLogo);
        }

        TextView splashText = findViewById(R.id.splashText);
        if (splashText != null) {
            splashText.setText(getString(R.string.splashMessage));
        }
    }
}
