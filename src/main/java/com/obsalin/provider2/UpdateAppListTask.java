/*
 * Posted by updateAdapter from non-main threads to replace both the user and fixed lists on the
 * main thread. updateAdapter posts it only after the adapter exists.
 */
package com.obsalin.provider2;

import java.util.List;

class UpdateAppListTask implements Runnable {
    final AppGridProvider outer;
    final List appList;
    final List fixedAppList;

    UpdateAppListTask(AppGridProvider outer,
                      List appList,
                      List fixedAppList) {
        this.outer = outer;
        this.appList = appList;
        this.fixedAppList = fixedAppList;
    }

    @Override
    public void run() {
        outer.appAdapter.setAppList(appList);
        outer.appAdapter.setFixedApps(fixedAppList);
        outer.appAdapter.notifyDataSetChanged();
    }
}
