/*
 * Posted by postSystemApps to replace only the fixed apps on the main thread. It does nothing
 * before init creates the adapter.
 */
package com.obsalin.provider2;

import java.util.List;

class RefreshAdapterTask implements Runnable {
    final AppGridProvider outer;
    final List appList;

    RefreshAdapterTask(AppGridProvider outer, List appList) {
        this.outer = outer;
        this.appList = appList;
    }

    @Override
    public void run() {
        if (outer.appAdapter != null) {
            outer.appAdapter.setFixedApps(appList);
            outer.appAdapter.notifyDataSetChanged();
        }
    }
}
