/*
 * Updates MainWorkflow's layout on wlan switch events and asks the workflow's Handler to offer
 * another network when connecting takes long. Events 1 and 3 show the loading image and the failed
 * layout. Event 8 shows loading and posts message 3, and event 4 hides loading and shows the
 * failed layout. Events 5 and 6 post message 6 only when promptAllowed is true and the current
 * profile either allows an alternate SSID or has several SSIDs.
 */
package com.obsalin.workflow;

import android.os.Message;
import android.view.View;
import android.util.Log;

import com.obsalin.login.EventHandler;

/**
 * Layout reaction to WlanSwitch events, plus a one-time prompt to pick another network.
 */
class SlowConnectListener extends EventHandler {
    final MainWorkflow owner;

    SlowConnectListener(MainWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object o, int event) {
        switch (event) {
            case 1:
                owner.loadingImage.setVisibility(View.VISIBLE);
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                owner.failedLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
                // The profile is loaded once for each flag, and both flags are read before
                // promptAllowed is checked.
                boolean canSetAlterSSID = owner.authProfileRepository.loadCurrentProfile().getCanSetAlterSSID();
                boolean multiSsid = owner.authProfileRepository.loadCurrentProfile().isMultiSsid();
                if (owner.promptAllowed && (canSetAlterSSID || multiSsid)) {
                    // we should do prompt

                    Log.d("连接时间过长", "准备弹出其它网络选择框");

                    Message message = Message.obtain(owner.handler);
                    message.what = 6;
                    message.sendToTarget();
                    // Clearing the flag stops further 5 or 6 events from posting again until a
                    // later event 4 re-arms it.
                    owner.promptAllowed = false;
                }
                break;
            case 3:
                owner.loadingImage.setVisibility(View.VISIBLE);
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                owner.failedLayout.setVisibility(View.VISIBLE);
                break;

            // Unlike events 1 and 3, this case leaves the failed layout unchanged and hands the
            // next step to the handler with message 3.
            case 8:
                // prompt the user to set alternate ssid
                Log.d("MainActivityViewsWorkflow", "当前没有设置中的ssid，需要重新设置备用ssid");
                owner.loadingImage.setVisibility(View.VISIBLE);
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                Message noAltSsidMessage = Message.obtain(owner.handler);
                noAltSsidMessage.what = 3;
                noAltSsidMessage.sendToTarget();
                break;
            case 4:
                owner.animationLayout.setVisibility(View.INVISIBLE);
                owner.hideLoading();
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                owner.failedLayout.setVisibility(View.VISIBLE);
                // The first event 4 only clears firstConnecting, and each later event 4 re-arms
                // the prompt. Example: 4 leaves the prompt as it was, 6 posts and clears it, the
                // next 4 sets promptAllowed to true, and a following 6 can post again.
                if (!owner.firstConnecting) {
                    owner.promptAllowed = true;
                }
                owner.firstConnecting = false;
                break;
        }
    }
}
