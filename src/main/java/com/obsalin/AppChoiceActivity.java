/*
 * Shows launcher apps in two grids. The in grid starts from the IN_APP_LIST extra, and
 * LoadAppsTask fills the out grid in the background with launcher activities that are not already
 * in that list, showing a progress dialog meanwhile. moveToOut shifts an app from inApps to
 * outApps and saves the remaining inApps through AppInfoRepository, and a back press returns the
 * in adapter's list as IN_APP_LIST with RESULT_OK. Both grids use AppGridAdapter, which keeps a
 * reference to the list it is given rather than a copy.
 */
package com.obsalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalin.di.Injector;
import com.obsalin.entity.AppInfo;
import com.obsalin.image.ImageCache;
import com.obsalin.provider.AppInfoRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppChoiceActivity extends Activity {
    public static final String EXTRA_CHOICE_RESULT = "CHOICE_RESULT";
    private static final String TAG = "AppChoiceActivity";
    private AppInfoRepository appStore;
    private ImageView backButton;
    /**
     * Comes from the IN_APP_LIST extra and stays null when that extra is missing; isAlreadyChosen
     * reads it from the worker thread.
     */
    List<AppInfo> inApps = null;
    AppGridAdapter inAdapter = null;
    AdapterView.OnItemClickListener inItemClickListener = new AppChoiceItemClickListener(this);
    private GridView inGridView = null;
    /**
     * Set by onAppsLoaded only when loading returns at least one app; until then it is null.
     */
    List<AppInfo> outApps = null;
    AppGridAdapter outAdapter = null;
    AdapterView.OnItemClickListener outItemClickListener = new AppChoiceAddListener(this);
    private GridView outGridView = null;

    private class LoadAppsTask extends AsyncTask<String, Integer, List<AppInfo>> {
        private Context context;
        private ProgressDialog progressDialog;

        public LoadAppsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(this.context);
            // No progress is ever published, so the dialog only shows its message until
            // onAppsLoaded dismisses it.
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setMessage("正在加载所有应用程序");
            this.progressDialog.show();
        }

        @Override
        protected List<AppInfo> doInBackground(String... filters) {
            // Stays null if the package query throws before the list exists; an exception later
            // returns the entries gathered so far.
            LinkedList<AppInfo> appInfos = null;
            try {
                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                appInfos = new LinkedList<>();
                AppInfo browserInfo = null;
                // Walks the results from last to first, so out apps end up in reverse query order;
                // when several browser activities match, the one earliest in the query wins,
                // because each later pass overwrites browserInfo.
                for (int i = resolveInfos.size() - 1; i >= 0; i--) {
                    try {
                        ResolveInfo info = resolveInfos.get(i);
                        String packageName = info.activityInfo.packageName;
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        // A system app is kept only when its activity name contains
                        // com.android.browser; every other system app is dropped.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            if (info.activityInfo.name.contains("com.android.browser")) {
                                browserInfo = new AppInfo();
                                browserInfo.className = info.activityInfo.name;
                                browserInfo.packageName = packageName;
                            }
                        } else if (!isAlreadyChosen(packageName, info.activityInfo.name) && !info.activityInfo.name.contains("com.obsalin")) {
                            AppInfo appInfo = new AppInfo();
                            appInfo.className = info.activityInfo.name;
                            appInfo.packageName = packageName;
                            appInfos.add(appInfo);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                if (browserInfo != null) {
                    // The browser entry is added to the front after the loop, so it heads the out
                    // list ahead of the reversed apps.
                    appInfos.addFirst(browserInfo);
                }
            } catch (Exception e2) {
            }
            return appInfos;
        }

        /**
         * Matches only when both package name and class name are equal; the same package under
         * another activity class does not count as chosen.
         */
        private boolean isAlreadyChosen(String packageName, String className) {
            // Without the IN_APP_LIST extra nothing is chosen yet.
            if (AppChoiceActivity.this.inApps == null) {
                return false;
            }
            for (AppInfo appInfo : AppChoiceActivity.this.inApps) {
                if (appInfo.packageName.equals(packageName) && appInfo.className.equals(className)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(List<AppInfo> appInfos) {
            onAppsLoaded(appInfos);
        }

        protected void onAppsLoaded(List<AppInfo> outApps) {
            // A null or empty result only shows a long toast and leaves the out list as it
            // was. The progress dialog is dismissed in both cases.
            if (outApps == null || outApps.size() == 0) {
                Toast.makeText(AppChoiceActivity.this, "未能正常加载应用列表", Toast.LENGTH_LONG).show();
            } else {
                AppChoiceActivity.this.outApps = outApps;
                AppChoiceActivity.this.updateOutList(AppChoiceActivity.this.outApps);
            }
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Grid adapter over a list of AppInfo; with a null list it reports zero items and getApp
     * returns null.
     */
    class AppGridAdapter extends BaseAdapter {
        private List<AppInfo> apps;
        private Context context;
        private PackageManager packageManager;

        private class AppViewHolder {
            public ImageView icon;
            public TextView title;
        }

        AppGridAdapter(Context context, List<AppInfo> apps) {
            this.context = context;
            this.apps = apps;
            this.packageManager = context.getPackageManager();
        }

        public void setApps(List<AppInfo> apps) {
            // Stores the given list itself, so later changes to that list show up after
            // notifyDataSetChanged.
            this.apps = apps;
        }

        public List<AppInfo> getApps(){
            return apps;
        }

        @Override
        public int getCount() {
            return this.apps != null ? this.apps.size() : 0;
        }

        public AppInfo getApp(int position) {
            return this.apps != null ? this.apps.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getApp(position);
        }

        @Override
        public long getItemId(int id) {
            // Every item reports id 0, so ids cannot tell grid items apart.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            AppViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; its holder is kept in
            // the view's tag, so later binds skip the findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.phone_app_item, null);
                holder = new AppViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.app_icon);
                holder.title = (TextView) view.findViewById(R.id.app_title);
                view.setTag(holder);
            } else {
                holder = (AppViewHolder) view.getTag();
            }
            AppInfo app = getApp(position);
            if (app != null) {
                try {
                    // The icon and label come from the installed package on each bind, looked up
                    // by packageName.
                    PackageInfo info = this.context.getPackageManager().getPackageInfo(app.packageName, 0);
                    holder.icon.setImageDrawable(info.applicationInfo.loadIcon(this.packageManager));
                    holder.title.setText(info.applicationInfo.loadLabel(this.packageManager));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Log.d("AppChoiceActivity", "res.NameNotFoundException");
                }
            }
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // initViews runs before the task starts, so inApps has already been read from the intent
        // when isAlreadyChosen filters the loaded apps.
        initViews();
        this.appStore = Injector.getInstance().resolve(AppInfoRepository.class);
        new LoadAppsTask(this).execute(new String[]{""});
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.background)).setImageBitmap(ImageCache.get(R.drawable.cover_image));
        this.backButton = (ImageView) findViewById(R.id.backButton);
        this.backButton.setOnClickListener(new AppChoiceDoneListener(this));
        this.inGridView = (GridView) findViewById(R.id.applist_gridview_in);
        this.inAdapter = new AppGridAdapter(this, null);
        this.inGridView.setAdapter(this.inAdapter);
        this.inGridView.setOnItemClickListener(this.inItemClickListener);
        this.inApps = getIntent().getParcelableArrayListExtra("IN_APP_LIST");
        if (this.inApps != null) {
            this.inAdapter.setApps(this.inApps);
            this.inAdapter.notifyDataSetChanged();
        }
        this.outGridView = (GridView) findViewById(R.id.applist_gridview_out);
        this.outGridView.setOnItemClickListener(this.outItemClickListener);
        this.outAdapter = new AppGridAdapter(this, null);
        this.outGridView.setAdapter(this.outAdapter);
    }

    @Override
    public void onBackPressed() {
        // A back press always goes through finishWithResult, so the edited in list is returned.
        finishWithResult();
    }

    final void finishWithResult() {
        Intent data = new Intent();
        // The in adapter holds the list from the IN_APP_LIST extra, which
        // getParcelableArrayListExtra returns as an ArrayList, so the cast holds; without that
        // extra it puts null.
        data.putParcelableArrayListExtra("IN_APP_LIST", (ArrayList)this.inAdapter.getApps());
        setResult(RESULT_OK, data);
        finish();
    }

    void updateOutList(List<AppInfo> apps) {
        // outAdapter is null until initViews creates it, so calls made before then are ignored.
        if (this.outAdapter != null) {
            this.outAdapter.setApps(apps);
            this.outAdapter.notifyDataSetChanged();
        }
    }

    void moveToOut(int position) {
        // The app is added to outApps before it is removed from inApps, because removal shifts
        // positions. Example: with inApps [A, B, C] and position 1, B is appended to outApps, then
        // inApps becomes [A, C] and that list is saved.
        this.outApps.add(this.inApps.get(position));
        updateOutList(this.outApps);
        this.inApps.remove(position);
        this.inAdapter.setApps(this.inApps);
        this.inAdapter.notifyDataSetChanged();
        this.appStore.saveAppInfos(this.inApps);
    }
}
