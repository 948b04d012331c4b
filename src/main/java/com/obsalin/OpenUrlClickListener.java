/*
 * Dismisses the cover dialog, passes fixed values to h.a, then opens url with an ACTION_VIEW
 * intent started from the owner's MainActivity.
 */
package com.obsalin;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.b.c.h;

class OpenUrlClickListener implements View.OnClickListener {
    final Dialog dialog;
    final BackgroundTouchListener owner;
    final String url;

    OpenUrlClickListener(BackgroundTouchListener owner, Dialog dialog, String url) {
        this.owner = owner;
        this.dialog = dialog;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.dialog.dismiss();
        h.a(this.owner.activity.getApplicationContext(), "GODDESS", "VIEW", 1);
        Intent intent = new Intent("android.intent.action.VIEW");
        // url is never empty here, because bindShareButton attaches this listener only when the
        // image content is non-empty.
        intent.setData(Uri.parse(this.url));
        this.owner.activity.startActivity(intent);
    }
}
