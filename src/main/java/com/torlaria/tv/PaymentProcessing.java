/*
 * Opens the checkout address passed in the "url" extra in a Custom Tab over a waiting screen, then
 * returns to MainActivity when the user taps continue or presses Back. Both exits start
 * MainActivity with NEW_TASK and CLEAR_TASK, which empties the task so neither this screen nor
 * earlier ones remain.
 */
package com.torlaria.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.browser.customtabs.CustomTabsIntent;

public class PaymentProcessing extends androidx.appcompat.app.AppCompatActivity {
  private Button continueButton;
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    Intent intent = new Intent(PaymentProcessing.this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setTheme(R.style.Theme_MyNoTitle);


    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_payment_processing);

    Intent intent = getIntent();
    String checkoutUrl = intent.getStringExtra("url");
    // The tab hides its address bar on scroll and drops the share, download and bookmark controls.
    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
        .setUrlBarHidingEnabled(true)
        .setShowTitle(true)
        .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        .setDownloadButtonEnabled(false)
        .setBookmarksButtonEnabled(false)
        .build();
    // Launched from onCreate, so the tab opens each time this activity is created.
    customTabsIntent.launchUrl(this, Uri.parse(checkoutUrl));

    continueButton = findViewById(R.id.continueButton);

    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(PaymentProcessing.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
      }
    });
  }
}
