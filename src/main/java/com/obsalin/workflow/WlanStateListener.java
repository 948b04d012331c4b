package com.obsalin.workflow;

import com.obsalin.login.EventHandler;

/**
 * Layout reaction to WifiSwitch events. 0 is View.VISIBLE and 4 is View.INVISIBLE.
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
                owner.loadingImage.setVisibility(0);
                owner.connectedLayout.setVisibility(4);
                owner.tipView.setVisibility(4);
                owner.failedLayout.setVisibility(0);
                break;
            case 2:
                owner.loadingImage.setVisibility(0);
                owner.connectedLayout.setVisibility(4);
                owner.tipView.setVisibility(4);
                owner.failedLayout.setVisibility(0);
                break;
            // Event 3 hides both the loading image and the animation, while events 1 and 2 keep
            // loading visible.
            case 3:
                owner.animationLayout.setVisibility(4);
                owner.hideLoading();
                owner.connectedLayout.setVisibility(4);
                owner.tipView.setVisibility(4);
                owner.failedLayout.setVisibility(0);
                break;
        }
    }
}
