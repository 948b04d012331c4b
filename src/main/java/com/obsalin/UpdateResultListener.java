package com.obsalin;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResultListener implements UmengUpdateListener {
    final UpdateCheckListener listener;

    UpdateResultListener(UpdateCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 toasts that an update exists and hands updateInfo to showUpdateDialog. Statuses
        // 1 to 3 only toast no update, no Wi-Fi or timeout. Other values do nothing.
        switch (updateStatus) {
            case 0:
                Toast.makeText(this.listener.activity, "有更新", Toast.LENGTH_SHORT).show();
                UmengUpdateAgent.showUpdateDialog(this.listener.activity, updateInfo);
                break;
            case 1:
                Toast.makeText(this.listener.activity, "没有更新", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this.listener.activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this.listener.activity, "超时", Toast.LENGTH_SHORT).show();
        }
    }
}
