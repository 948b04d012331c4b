/*
 * Shows a list of recommended apps read from a bundled asset file. In onCreate, init takes the
 * activity stored by BaseListFragment.onAttach, and loadAppList fills appItems with one AppItem
 * per line. onCreateView then binds an AppListAdapter to the ListView from the base layout. The
 * adapter reuses row views through ViewHolder tags, fills each row's text from appItems and loads
 * its logo with Picasso. It also gives each row's button an AppClickListener and an
 * AppTouchListener. The order matters: onAttach has to run before onCreate so that context is set
 * before the asset is opened.
 */
package com.obsalin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obsalin.R;
import com.obsalin.di.Injector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class AppRecommendAppListFragment extends BaseListFragment {

    public static final String TAG = "AppRecommendAppListFragment";

    /**
     * Filled once in onCreate and read by position by the adapter, which keeps no copy, so the row
     * count follows this list.
     */
    List<AppItem> appItems;
    Context context;
    Injector serviceLocator;

    class ViewHolder {
        TextView name;
        TextView description;
        ImageView logo;
        Button button;
    }

    class AppItem {

        public AppItem(String name, String description, String logoUrl,
                       String webUrl) {
            this.name = name;
            this.description = description;
            this.logoUrl = logoUrl;
            this.url = webUrl;
        }

        String name;
        String description;
        String logoUrl;
        String url;
    }

    public AppRecommendAppListFragment() {
        appItems = new LinkedList<AppItem>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        serviceLocator = Injector.getInstance();
        // activity was set by BaseListFragment.onAttach, which runs before onCreate; loadAppList
        // below needs context to reach the asset manager.
        context = this.activity;
        loadAppList();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container,
                savedInstanceState);

        AppListAdapter contentListAdapter = new AppListAdapter(context);

        listView.setAdapter(contentListAdapter);
        // The items were already loaded in onCreate, so this only asks the list to draw what
        // appItems holds now.
        contentListAdapter.notifyDataSetChanged();
        return v;
    }

    class AppListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        /**
         * The outer fragment, kept so the row listeners can call getActivity and startActivity.
         */
        AppRecommendAppListFragment fragment = AppRecommendAppListFragment.this;

        AppListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return appItems.size();
        }

        public Object getItem(int position) {
            return appItems.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the id, since entries carry no id of their own.
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a new row: inflate it and cache its child views in a
            // ViewHolder tag. A recycled row gets its holder back from the tag and skips
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.v4_app_recommend_list_item,
                        null);
                viewHolder.description = (TextView) convertView
                        .findViewById(R.id.description);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.app_name);
                viewHolder.logo = (ImageView) convertView
                        .findViewById(R.id.app_logo);
                viewHolder.button = (Button) convertView
                        .findViewById(R.id.get_app_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String appName = appItems.get(position).name;
            final String url = appItems.get(position).url;

            viewHolder.name.setText(appName);
            viewHolder.description
                    .setText(appItems.get(position).description);
            // Listeners are set again on every bind because a recycled row's button would
            // otherwise keep the previous item's name and URL.
            viewHolder.button.setOnClickListener(new AppClickListener(this, appName, url));
            viewHolder.button.setOnTouchListener(new AppTouchListener(this));

            Log.d(TAG, appItems.get(position).logoUrl + "");
            // fit() scales the image to the ImageView's measured size, and centerInside keeps the
            // whole logo inside it.
            Picasso.with(context.getApplicationContext())
                    .load(appItems.get(position).logoUrl).centerInside().fit()
                    .into(viewHolder.logo);
            return convertView;
        }

    }

    // each line of the asset file: name;description;logoUrl;url
    private void loadAppList() {
        InputStreamReader appListFile = null;
        BufferedReader bufAppListFile = null;
        try {
            appListFile = new InputStreamReader(context.getResources()
                    .getAssets().open(APP_LIST_FILE));
            bufAppListFile = new BufferedReader(appListFile);
            String line = null;

            while ((line = bufAppListFile.readLine()) != null) {
                // Fields are name, description, logo URL and web URL, in that order; for example
                // "A;desc;logo;page" gives four. Extra fields are ignored. split drops trailing
                // empty strings, so "A;desc;logo;" yields three fields and items[3] throws.
                String[] items = line.split(";");

                AppItem item = new AppItem(items[0], items[1], items[2],
                        items[3]);
                Log.d(TAG, items[0] + items[1]);
                appItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufAppListFile.close();
                appListFile.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Name of the asset opened by loadAppList, relative to the assets folder.
     */
    public static final String APP_LIST_FILE = "app_recommend_list";
}
