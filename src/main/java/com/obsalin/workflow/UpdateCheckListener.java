/*
 * Callback for the update check started in AccountWorkflow.checkUpdate; on status 0 it shows the
 * update dialog over the owner's activity, and other statuses are ignored.
 */
package com.obsalin.workflow;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateCheckListener implements UmengUpdateListener {
    final AccountWorkflow owner;

    UpdateCheckListener(AccountWorkflow owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0:
                UmengUpdateAgent.showUpdateDialog(owner.activity, updateInfo);
                break;
        }
    }
}
