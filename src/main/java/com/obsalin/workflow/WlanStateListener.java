/*
 * Resets MainWorkflow's layout on wifi switch events. Events 1 and 2 show the loading image and
 * the failed layout and hide the connected and tip views. Event 3 hides loading and the animation
 * and shows the failed layout, and other events change nothing.
 */
package com.obsalin.workflow;

import android.view.View;

import com.obsalin.login.EventHandler;

/**
 * Layout reaction to WifiSwitch events.
 */
class WlanStateListener extends EventHandler {
    final MainWorkflow owner;

    WlanStateListener(MainWorkflow owner, boolean callOnce) {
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
            case 2:
                owner.loadingImage.setVisibility(View.VISIBLE);
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                owner.failedLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Unlike events 1 and 2, this case also hides the animation layout and the loading
                // image.
                owner.animationLayout.setVisibility(View.INVISIBLE);
                owner.hideLoading();
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                owner.failedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
