/*
 * Handles a tap on a recommended app's button. It first calls h.a with the host activity, the
 * label "APP_RECOMMENDATION" and the app name, then starts an ACTION_VIEW intent for the entry's
 * URL from the list fragment.
 */
package com.obsalin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.b.c.h;

class AppClickListener implements View.OnClickListener {
    final AppRecommendAppListFragment.AppListAdapter adapter;
    final String appName;
    final String url;

    AppClickListener(AppRecommendAppListFragment.AppListAdapter adapter, String appName, String url) {
        this.adapter = adapter;
        this.appName = appName;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        h.a(adapter.fragment.getActivity(), "APP_RECOMMENDATION", appName);

        // The system picks the handling activity from the URL's scheme.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        adapter.fragment.startActivity(i);
    }
}
