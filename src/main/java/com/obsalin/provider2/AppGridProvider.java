/*
 * Drives a launcher grid of app shortcuts: fixed apps from AppListProvider come first, then
 * user-chosen apps kept in AppInfoRepository, then an add tile while fewer than MAX_APPS apps are
 * shown. setActivity must be called before init, which binds the GridView to an empty AppAdapter,
 * and refreshApps then fills it. A click launches an installed package, a download page,
 * WebViewActivity, PandoraActivity or the app chooser, and a long click toggles a per-position
 * delete mark that deleteApp consumes. The user list is shared by this class, the adapter and
 * storage, so every change is saved and the adapter notified. Updates from other threads reach the
 * main looper through UpdateAppListTask and RefreshAdapterTask.
 */
package com.obsalin.provider2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obsalin.AppChoiceActivity;
import com.obsalin.PandoraActivity;
import com.obsalin.R;
import com.obsalin.WebViewActivity;
import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.entity.App;
import com.obsalin.entity.AppInfo;
import com.obsalin.provider.AppInfoRepository;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.rest.RestConstants;

import java.util.ArrayList;
import java.util.List;

public class AppGridProvider implements GridView.OnItemClickListener, GridView.OnItemLongClickListener, RestConstants {

    private GridView appGridView = null;
    /**
     * Package-private so DeleteClickListener, RefreshAdapterTask and UpdateAppListTask can reach
     * it. It stays null until init runs, and updateAdapter and refreshAdapter skip work while it
     * is null.
     */
    AppAdapter appAdapter = null;
    /**
     * User apps in grid order after the fixed apps. The adapter holds this same list object, so a
     * removal here shows once the adapter is notified.
     */
    private List<AppInfo> appList = null;
    private Activity activity;
    @Inject
    private AppInfoRepository appStorage;
    @Inject
    private UserTokenProvider tokenProvider;
    @Inject
    private AppListProvider appListProvider;
    private static final String TREEHOLE_PACKAGE = "com.onefi.treehole";
    /**
     * Cap on app tiles. Once fixed plus user apps reach it, the add tile is no longer shown.
     */
    private static final int MAX_APPS = 8;
    private static final String LOG_TAG = "AppGirdProvider ";
    public static final String EXTRA_IN_APP_LIST = "IN_APP_LIST";
    /**
     * Android delivers the chooser's result to the host activity's onActivityResult, so the host
     * must pass the data on to onAppChoiceResult.
     */
    public static final int REQUEST_APP_CHOICE = 1000;

    /**
     * Bound to the main looper so adapter changes made from background threads run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns this so calls can chain, as in setActivity(a).init(). Every other method uses
     * activity, so this must come first.
     */
    public AppGridProvider setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The activity's layout must already hold R.id.app_gridView, or setupGridView dereferences
     * null.
     */
    public void init() {
        setupGridView();
    }

    /**
     * Wraps the provider's current App list as AppInfo items, the same conversion refreshApps does
     * inline.
     */
    private List<AppInfo> loadSystemApps() {
        Log.d(LOG_TAG, "PREPARE SYS APP");
        // read from repository
        return toAppInfos(appListProvider.getAppList());
    }

    /**
     * Builds one AppInfo per App and keeps the order. An empty input gives an empty list.
     */
    private List<AppInfo> toAppInfos(List<App> appDataList) {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (App app : appDataList) {
            appInfos.add(new AppInfo(app));
        }
        return appInfos;
    }

    private void setupGridView() {
        appGridView = (GridView) activity.findViewById(R.id.app_gridView);
        appGridView.setOnItemClickListener(this);
        appGridView.setOnItemLongClickListener(this);
        // Starts with two empty lists, so getCount is 1 and the grid shows only the add tile until
        // refreshApps runs.
        appAdapter = new AppAdapter(activity, null, null);
        appGridView.setAdapter(appAdapter);
    }

    /**
     * Reloads the saved user list, drops entries whose package is no longer installed, and pairs
     * the rest with the current fixed apps from AppListProvider.
     */
    public void refreshApps() {
        appList = appStorage.loadAppInfos();
        if (appList == null) {
            appList = new ArrayList<AppInfo>();
        } else {
            // Walking backwards keeps the indices still to visit valid after a remove. With size
            // 3, removing index 2 leaves 0 and 1 untouched. Storage is rewritten after each
            // removal.
            for (int i = appList.size() - 1; i >= 0; i--) {
                if (!isPackageInstalled(appList.get(i).packageName)) {
                    appList.remove(i);
                    appStorage.saveAppInfos(appList);
                }
            }
        }
        List<AppInfo> systemApps = toAppInfos(appListProvider.getAppList());
        updateAdapter(appList, systemApps);
        Log.d(LOG_TAG, "launcher app data refreshed");
    }

    /**
     * Returns true when PackageManager knows the package. The GET_UNINSTALLED_PACKAGES flag also
     * finds packages removed with their data kept. An unknown name prints a stack trace and
     * returns false.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return installed;
    }

    /**
     * A native app opens its launch intent when installed; otherwise its URL, made absolute by
     * toFullUrl, is viewed in a browser. A web app of type 101 goes to PandoraActivity and any
     * other web app to WebViewActivity.
     */
    public void launchApp(App app) {
        if (app.isNative()) {
            App.AndroidApp nativeApp = (App.AndroidApp) app.parseDescription();
            if (isAppInstalled(activity, nativeApp.getPackageName())) {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(nativeApp.getPackageName());
                activity.startActivity(launchIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(toFullUrl(nativeApp.getUrl())));
                activity.startActivity(intent);
            }
        } else {
            App.WebApp webApp = (App.WebApp) app.parseDescription();
            if (webApp.getAppType().equals((byte) 101)) {
                openPandora();
            } else {
                Intent webappIntent = WebViewActivity.createIntent(webApp.getUrl());
                activity.startActivityForResult(webappIntent, -1);
            }
        }
    }

    /**
     * The checks run in order: add tile, then the marked delete position, then a real app. A tap
     * on a marked tile therefore deletes it instead of launching it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        com.b.c.h.a(activity, "LAUNCHER", "TOTAL", 1);
        Log.d(LOG_TAG, "onItemClick() --- position:" + position);
        if (appAdapter.isAddButton(position)) {
            openAppChoice();
            com.b.c.h.a(activity, "LAUNCHER", "ADD_APP", 1);
        } else if (position == appAdapter.getDeleteIndex()) {
            deleteApp();
        } else {
            AppInfo appInfo = appAdapter.getAppItem(position);
            // A null class name marks a server-provided App, and the class name "treehole" is a
            // special marker. Any other class name is a local activity started by explicit
            // component.
            if(appInfo.getClassName() == null) {
                launchApp(appInfo.app);
                return;
            } else if (appInfo.getClassName().equals("treehole")) {
                openTreehole();
                return;
            } else {
                com.b.c.h.a(activity, "LAUNCHER", "LOCAL_APP", 1);
                String myPackage = appInfo.packageName;
                String myActivity = appInfo.className;
                // An unknown package or activity makes startActivity throw. The catch turns that
                // into a short toast.
                try {
                    ComponentName cn = new ComponentName(myPackage, myActivity);
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception err) {
                    Toast.makeText(activity, "该应用不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void openPandora() {
        com.b.c.h.a(activity, "LAUNCHER", "PANDORA", 1);
        Intent intent = new Intent(activity, PandoraActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Launches the fixed TREEHOLE_PACKAGE when it is installed, or else opens a fixed download
     * page in a browser.
     */
    private void openTreehole() {
        if (isAppInstalled(activity, TREEHOLE_PACKAGE)) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(TREEHOLE_PACKAGE);
            activity.startActivity(launchIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://download.example/treehole-ios.html"));
            activity.startActivity(intent);
        }
    }

    /**
     * Works like isPackageInstalled, but treats a null or empty name as not installed and logs
     * nothing.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if ((packageName != null) && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException err) {
                installed = false;
            }
        }
        return installed;
    }

    /**
     * Passes the current user list under EXTRA_IN_APP_LIST so the chooser starts from the current
     * picks.
     */
    private void openAppChoice() {
        Intent intent = new Intent(activity, AppChoiceActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IN_APP_LIST, (ArrayList<? extends Parcelable>) appList);
        activity.startActivityForResult(intent, REQUEST_APP_CHOICE);
    }

    /**
     * Reads the same extra key back, replaces the user list, saves it and redraws only the user
     * part. It touches the adapter directly, so it must run on the main thread.
     */
    public void onAppChoiceResult(Intent data) {
        appList = data.getParcelableArrayListExtra("IN_APP_LIST");
        appStorage.saveAppInfos(appList);
        refreshAdapter(appList);
    }

    /**
     * Does nothing before init. Off the main thread it posts UpdateAppListTask; on the main thread
     * it applies both lists at once.
     */
    public void updateAdapter(List<AppInfo> appList, List<AppInfo> systemApps) {
        if (appAdapter != null) {
            AuthProfileRepository authProfileRepository = Injector.getInstance().resolve(AuthProfileRepository.class);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new UpdateAppListTask(this, appList, systemApps));
            } else {
                appAdapter.setAppList(appList);
                appAdapter.setFixedApps(systemApps);
                appAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Replaces only the user list, leaving the fixed apps as they are. It must be called on the
     * main thread.
     */
    private void refreshAdapter(List<AppInfo> appList) {
        if (appAdapter != null) {
            appAdapter.setAppList(appList);
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Safe from any thread because the converted list is always posted through mainHandler as the
     * new fixed apps.
     */
    public void showApps(List<App> apps) {
        postSystemApps(toAppInfos(apps));
    }

    public void postSystemApps(List<AppInfo> appInfos) {
        mainHandler.post(new RefreshAdapterTask(this, appInfos));
    }

    /**
     * Only user-app tiles (position at or past the fixed count, and not the add tile) toggle the
     * delete mark. A second long press on the same tile clears it. The event is consumed only in
     * that case.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean consumed = false;
        if (!appAdapter.isAddButton(position)) {
            if (position >= appAdapter.getFixedAppCount()) {
                if (position == appAdapter.getDeleteIndex()) {
                    appAdapter.setDeleteIndex(ListView.INVALID_POSITION);
                } else {
                    appAdapter.setDeleteIndex(position);
                }
                appAdapter.notifyDataSetChanged();
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Turns the marked grid position into a user-list index. With 2 fixed apps and the mark at 4,
     * appList index 2 is removed. Out-of-range and fixed positions are only logged. After a
     * removal the mark is cleared, the grid redrawn and the list saved, and any exception becomes
     * a toast.
     */
    final void deleteApp() {
        try {
            int positionToDelete = appAdapter.getDeleteIndex();

            if (positionToDelete < 0 || positionToDelete >= appAdapter.getCount()) {
                Log.e(LOG_TAG, "doDeleteApp should not be here");
            } else if (positionToDelete < appAdapter.getFixedAppCount()) {
                Log.e(LOG_TAG, "sys app cannot be removed");
            } else {
                int index = positionToDelete - appAdapter.getFixedAppCount();
                appList.remove(index);
                appAdapter.setDeleteIndex(ListView.INVALID_POSITION);
                refreshAdapter(appList);
                appStorage.saveAppInfos(appList);
            }
        } catch (Exception ex) {
            Toast.makeText(activity, "删除快捷方式出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Anything not starting with "http" (which covers https too) is treated as a path on a fixed
     * server.
     */
    private String toFullUrl(String url) {
        if (!url.startsWith("http")) {
            return "http://203.0.113.10" + url;
        }
        return url;
    }

    /**
     * Positions 0 to fixed-1 are fixed apps, then come user apps, then the add tile while there is
     * room. With 3 fixed and 2 user apps, getCount is 6 and position 5 is the add tile. With 5
     * fixed and 3 user apps, getCount is 8 and there is no add tile.
     */
    class AppAdapter extends BaseAdapter {

        /**
         * Lets DeleteClickListener reach the provider through the adapter.
         */
        final AppGridProvider outer = AppGridProvider.this;
        private Context context;
        private List<AppInfo> userApps;
        private List<AppInfo> fixedApps;
        /**
         * INVALID_POSITION means no tile carries the delete icon.
         */
        private int deleteIndex = ListView.INVALID_POSITION;

        private PackageManager packageManager;

        public AppAdapter(Context context, List<AppInfo> appList, List<AppInfo> systemApps) {
            this.context = context;
            userApps = appList != null ? appList : new ArrayList<AppInfo>();
            fixedApps = systemApps != null ? systemApps : new ArrayList<AppInfo>();
            packageManager = context.getPackageManager();
        }

        public int getFixedAppCount() {
            return fixedApps == null ? 0 : fixedApps.size();
        }

        public boolean hasSpace() {
            return getTotalAppCount() < MAX_APPS;
        }

        /**
         * The last position is the add tile only while there is room. At MAX_APPS apps it is a
         * real app.
         */
        public boolean isAddButton(int position) {
            return position == getCount() - 1 && hasSpace();
        }

        /**
         * Stores the reference without a copy. The caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setFixedApps(List<AppInfo> systemApps) {
            this.fixedApps = systemApps;
        }

        public void setAppList(List<AppInfo> appList) {
            this.userApps = appList;
        }

        public void setDeleteIndex(int deleteIndex) {
            this.deleteIndex = deleteIndex;
        }

        public int getDeleteIndex() {
            return deleteIndex;
        }

        @Override
        public int getCount() {
            int total = userApps.size() + fixedApps.size();
            // Adds one slot for the add tile below the cap and never exceeds MAX_APPS. Apps beyond
            // the cap are not shown.
            return total < MAX_APPS ? total + 1 : MAX_APPS;
        }

        public int getUserAppCount() {
            return userApps.size();
        }

        /**
         * Returns null for positions past the user list, which in practice is the add tile.
         */
        public AppInfo getAppItem(int position) {
            AppInfo appItem;
            if (position < fixedApps.size()) {// system apps are always in the beginning
                appItem = fixedApps.get(position);
            } else {
                int userIndex = position - fixedApps.size();
                appItem = userIndex < userApps.size() ? userApps.get(userIndex) : null;
            }
            return appItem;
        }

        public int getTotalAppCount() {
            return userApps.size() + fixedApps.size();
        }

        @Override
        public Object getItem(int position) {
            return getAppItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            Picasso picasso = Picasso.with(context);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.user_app_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.app_icon);
                holder.title = (TextView) view.findViewById(R.id.app_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Looked up on every bind because the delete mark can move between positions without
            // the view being recreated.
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
            if (position == deleteIndex) {
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener(new DeleteClickListener(this));
            } else {
                deleteIcon.setVisibility(View.GONE);
            }

            AppInfo appInfo;
            if (appAdapter.isAddButton(position)) {
                picasso.load(R.drawable.v3_main_grid_add).noFade().into(holder.icon);
                holder.title.setText("添加");
            } else {
                appInfo = getAppItem(position);
                if (appInfo != null) {
                    // Three kinds of tile: the treehole marker, a local activity whose icon and
                    // label come from PackageManager, and a server App whose icon Picasso loads.
                    if (appInfo.getClassName() != null) {
                        if (appInfo.getClassName().equals("treehole")) {
                            holder.title.setText("树洞");
                            picasso.load("http://files.example/treehole_logo.png")
                                    .placeholder(R.drawable.app_placeholder)
                                    .noFade().into(holder.icon);
                        } else {
                            try {
                                PackageInfo pi = context.getPackageManager().getPackageInfo(appInfo.packageName, 0);
                                Uri path = Uri.parse("android.resource://" + pi.packageName + "/" + pi.applicationInfo.icon);
                                holder.icon.setImageDrawable(pi.applicationInfo.loadIcon(packageManager));
                                holder.title.setText(pi.applicationInfo.loadLabel(packageManager));
                            } catch (PackageManager.NameNotFoundException e) {
                                Log.d(LOG_TAG, "res.NameNotFoundException");
                            }
                        }
                    } else {
                        if (appInfo.app != null) {
                            if (appInfo.app.isNative()) {
                                App.AndroidApp app = (App.AndroidApp) appInfo.app.parseDescription();
                                picasso.load(toFullUrl(app.getIcon()))
                                        .noFade().placeholder(R.drawable.app_placeholder).error(R.drawable.app_placeholder).into(holder.icon);
                                holder.title.setText(appInfo.app.getName());
                            } else {
                                // web apps
                                App.WebApp app = (App.WebApp) appInfo.app.parseDescription();
                                if (app.getIcon() != null && !app.getIcon().equals("")) {
                                    picasso.load(toFullUrl(app.getIcon())).placeholder(R.drawable.app_placeholder).noFade().into(holder.icon);
                                } else {
                                    picasso.load(R.drawable.app_placeholder).noFade().into(holder.icon);
                                }
                                holder.title.setText(appInfo.app.getName());
                            }
                        }
                    }
                }
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView title;
        }
    }
}
