/*
 * Shared title bar. onCreateView inflates fragment_top_bar, keeps the back button, title and
 * settings views, and registers this fragment as the click listener of both buttons, so subclasses
 * implement onClick and switch on the view id. Subclasses call super.onCreateView first and then
 * call setTitle or change the buttons, as AppRecommendTopBarFragment does.
 */
package com.obsalin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.R;

/**
 * 客户端标题栏的fragment
 */
public abstract class TopBarFragment extends Fragment implements View.OnClickListener {
    RelativeLayout backButton;

    TextView settingsButton;

    TextView titleView;

    Activity activity;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top_bar, container, false);

        backButton = (RelativeLayout) v.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.title_name);
        settingsButton = (TextView) v.findViewById(R.id.set_btn);
        settingsButton.setOnClickListener(this);

        return v;
    }

    /**
     * titleView is assigned only in onCreateView, so calling this before then throws a
     * NullPointerException.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
