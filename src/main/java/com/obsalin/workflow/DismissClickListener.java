/*
 * Click listener that closes the dialog it was built with; MainWorkflow attaches it to the confirm
 * button of the operations dialog.
 */
package com.obsalin.workflow;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainWorkflow owner;
    final Dialog dialog;

    DismissClickListener(MainWorkflow owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
