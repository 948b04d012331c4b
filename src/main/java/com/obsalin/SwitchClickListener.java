/*
 * Handles a dialog button press: it shows the switch_on image on MainActivity and enables smart
 * connect on its profileManager, without reading which.
 */
package com.obsalin;

import android.content.DialogInterface;

class SwitchClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SwitchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.smartSwitchImage.setImageResource(R.drawable.switch_on);
        this.activity.profileManager.setSmartConnect(true);
    }
}
