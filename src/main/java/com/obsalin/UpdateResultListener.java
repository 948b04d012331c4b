package com.obsalin;

import android.widget.Toast;

import com.umeng.update.c;
import com.umeng.update.d;
import com.umeng.update.e;

class UpdateResultListener implements d {
    final UpdateCheckListener listener;

    UpdateResultListener(UpdateCheckListener listener) {
        this.listener = listener;
    }

    public void a(int updateStatus, e updateInfo) {
        // Status 0 toasts that an update exists and hands updateInfo to c.a. Statuses 1 to 3 only
        // toast no update, no Wi-Fi or timeout. Other values do nothing.
        switch (updateStatus) {
            case 0:
                Toast.makeText(this.listener.activity, "有更新", Toast.LENGTH_SHORT).show();
                c.a(this.listener.activity, updateInfo);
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
