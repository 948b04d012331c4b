/*
 * Opens AgreementActivity from LoginActivity when clicked; the login screen is not finished, so it
 * stays beneath the agreement screen.
 */
package com.obsalin;

import android.content.Intent;
import android.view.View;

class AgreementOpenListener implements View.OnClickListener {
    final LoginActivity activity;

    AgreementOpenListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AgreementActivity.class);
        this.activity.startActivity(intent);
    }
}
