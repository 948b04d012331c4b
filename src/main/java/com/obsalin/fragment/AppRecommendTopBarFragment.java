/*
 * Title bar for the app recommendation screen. After the base layout is built, it sets a fixed
 * title and hides the settings button. Its back button opens MainActivity with the extra
 * SHOULDLOGIN set to false.
 */
package com.obsalin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsalin.MainActivity;
import com.obsalin.R;

public class AppRecommendTopBarFragment extends TopBarFragment {

    private static final String TITLE = "后宫佳丽";

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(TITLE);
        // GONE also removes the button's space, and since it cannot be tapped, onClick only ever
        // sees the back button.
        settingsButton.setVisibility(View.GONE);

        return v;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                Intent target = new Intent(this.activity, MainActivity.class);
                target.putExtra("SHOULDLOGIN", false);
                startActivity(target);
                break;
        }

    }

}
