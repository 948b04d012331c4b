/*
 * On confirm, stores the SSID of the Wi-Fi scan result picked in AlterSSIDActivity as the current
 * profile's alternate SSID, saves the profile and starts MainActivity.
 */
package com.obsalin;

import android.content.Intent;
import android.view.View;

import com.obsalin.school.AuthProfile;

class AlterSsidConfirmListener implements View.OnClickListener {
    final AlterSSIDActivity activity;

    AlterSsidConfirmListener(AlterSSIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AuthProfile profile = activity.profileRepository.loadCurrentProfile();
        // selectedResult is set by AlterSsidItemClickListener, which also enables this confirm
        // button.
        profile.setAlterSsid(activity.selectedResult.SSID);
        activity.profileRepository.saveProfile(profile);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
