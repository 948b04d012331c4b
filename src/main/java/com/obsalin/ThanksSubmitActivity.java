/*
 * Shows the thank-you screen that follows a successful school submission; its back button is wired
 * to a ThanksCloseListener built with this activity.
 */
package com.obsalin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ThanksSubmitActivity extends Activity
{
  private static final String TAG = "ThanksSubmitActivity";
  View backButton;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thanks_submit);
    
    backButton = findViewById(R.id.back_btn);
    backButton.setOnClickListener(new ThanksCloseListener(this));

  }
}
