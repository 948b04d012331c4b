/*
 * Drives MainWorkflow's layout from auth switch events and posts numbered messages to the
 * workflow's Handler, which processes them on that handler's thread. Event 8 shows the connected
 * screen, event 6 only posts message 3, and event 7 posts the same message and then switches to
 * the failed layout; all other events are ignored.
 */
package com.obsalin.workflow;

import android.os.Message;
import android.view.View;

import com.obsalin.login.EventHandler;

/**
 * Layout reaction to AuthSwitch events.
 */
class ConnectedListener extends EventHandler {
    final MainWorkflow owner;

    ConnectedListener(MainWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object o, int event) {
        switch (event) {
            case 8:
                // The SSID from the current profile is filled in before the connected layout
                // shows; checkOperationsPrompt may then open its once-per-version dialog.
                owner.ssidText.setText(owner.authProfileRepository.loadCurrentProfile().getSsid());
                owner.showConnected();
                owner.checkOperationsPrompt();
                // Message.obtain returns a pooled message already bound to the handler, and
                // sendToTarget queues it there.
                Message updateLoginStateMessage = Message.obtain(owner.handler);
                updateLoginStateMessage.what = 4;
                updateLoginStateMessage.sendToTarget();
                owner.coverImageProvider.fetchCoverImages();
                break;
            case 6:
                Message reconnectMessage = Message.obtain(owner.handler);
                reconnectMessage.what = 3;
                reconnectMessage.sendToTarget();
                break;
            case 7:
                Message reconnectMessage2 = Message.obtain(owner.handler);
                reconnectMessage2.what = 3;
                reconnectMessage2.sendToTarget();
                // Beyond posting the message, this case shows the loading image and the failed
                // layout and hides the connected, tip and animation views.
                owner.loadingImage.setVisibility(View.VISIBLE);
                owner.connectedLayout.setVisibility(View.INVISIBLE);
                owner.tipView.setVisibility(View.INVISIBLE);
                owner.animationLayout.setVisibility(View.INVISIBLE);
                owner.failedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
