/*
 * Keeps LoginActivity's login button enabled only while its agreement checkbox is checked,
 * updating on every change of the checkbox.
 */
package com.obsalin;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    AgreementCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.activity.loginButton.setEnabled(this.activity.agreeCheckBox.isChecked());
    }
}
