/*
 * Shows an intro screen whose image, title and subtitle come from the stored app configuration,
 * with two cards that open the login and sign-up screens. onCreate reads the portrait and
 * landscape image URLs into fields and loads the one matching the current orientation with
 * Picasso. onConfigurationChanged reloads from those same fields, so it relies on onCreate having
 * filled them first. The click listeners are attached in onStart, after bindViews has set the card
 * fields.
 */
package com.torlaria.tv;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import app.session.AppDatabaseHelper;

import me.jessyan.autosize.internal.CustomAdapt;

public class IntroActivity extends AppCompatActivity implements CustomAdapt {

    private String portraitUrl, landscapeUrl;
    private ImageView image;
    private TextView title, description;
    private CardView login, signup;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated
     * activity_intro layout and returns null otherwise.
     */
    public void bindViews() {

        title = findViewById(R.id.tv_title);
        description = findViewById(R.id.tv_sub_title);
        image = findViewById(R.id.image);
        login = findViewById(R.id.cv_login);
        signup = findViewById(R.id.cv_signup);
    }

    /**
     * Both AutoSize hooks return the shared AppConfig values, so this screen is scaled the same
     * way as ItemMovieActivity, which returns the same values.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a landscape orientation uses the landscape URL. Portrait, undefined and any other
        // value fall through to default and use the portrait URL. This callback runs only when the
        // activity handles orientation changes itself; otherwise the activity is recreated and
        // onCreate picks the image.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                Picasso.get().load(landscapeUrl != null ? Uri.parse(landscapeUrl) : null).into(image);

                break;

            case Configuration.ORIENTATION_PORTRAIT:
            default:

                Picasso.get().load(portraitUrl != null ? Uri.parse(portraitUrl) : null).into(image);

                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the views inflated from
        // activity_intro use PlayerTheme.
        setTheme(R.style.PlayerTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        bindViews();

        AppDatabaseHelper session = new AppDatabaseHelper(this);

        // Each URL field is set only when the stored setting is non-null. Otherwise it keeps its
        // previous value, and a URL field still null loads no image.
        if (session.getConfiguration().getAppConfig().getIntroImagePortrait() != null)
            portraitUrl = session.getConfiguration().getAppConfig().getIntroImagePortrait();

        if (session.getConfiguration().getAppConfig().getIntroImageLandscape() != null)
            landscapeUrl = session.getConfiguration().getAppConfig().getIntroImageLandscape();

        // Title and subtitle are replaced only by a non-empty setting; a null or empty value keeps
        // the text from the layout.
        if (session.getConfiguration().getAppConfig().getIntroTitleText() != null && session.getConfiguration().getAppConfig().getIntroTitleText().length() > 0)
            title.setText(session.getConfiguration().getAppConfig().getIntroTitleText());

        if (session.getConfiguration().getAppConfig().getIntroSubtitleText() != null && session.getConfiguration().getAppConfig().getIntroSubtitleText().length() > 0)
            description.setText(session.getConfiguration().getAppConfig().getIntroSubtitleText());

        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                Picasso.get().load(landscapeUrl != null ? Uri.parse(landscapeUrl) : null).into(image);

                break;

            case Configuration.ORIENTATION_PORTRAIT:
            default:

                Picasso.get().load(portraitUrl != null ? Uri.parse(portraitUrl) : null).into(image);

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listeners are set again each time the activity becomes visible, and each one
        // replaces the previous listener. Each click starts a new activity without finishing this
        // one, so going back returns to the intro.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent login = new Intent(IntroActivity.this, LoginActivity.class);
                startActivity(login);
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent register = new Intent(IntroActivity.this, SignUpActivity.class);
                startActivity(register);

            }
        });
    }

}
