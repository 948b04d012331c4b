/*
 * Wired with the activity and the dialog it acts on. The dialog is dismissed before the storage
 * check, so it closes even when no pick follows. The chosen image returns to MainActivity's result
 * handling under REQUEST_SHARE_IMAGE.
 */
package com.obsalin;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Closes the publish dialog and lets the user pick the photo to share; the pick comes back to
 * MainActivity as REQUEST_SHARE_IMAGE.
 */
class ChoosePhotoListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    ChoosePhotoListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (!activity.isSdCardMounted()) {
            Toast.makeText(activity.getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images of any subtype.
        intent.setType("image/*");
        activity.startActivityForResult(intent, MainActivity.REQUEST_SHARE_IMAGE);
    }
}
