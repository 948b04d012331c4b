/*
 * Shows the app recommendation screen, a support FragmentActivity that only sets the
 * activity_app_recommend layout.
 */
package com.obsalin;

import android.os.Bundle;

public class AppRecommendActivity extends android.support.v4.app.FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);
    }
}
