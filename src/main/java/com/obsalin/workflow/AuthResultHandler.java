/*
 * Passes the context and the current profile's school name to h.a, then reads the stored user
 * token: a token leads to an app-list fetch with it and a refresh of the system apps, while a null
 * token leads only to an error log.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.b.c.h;
import com.obsalin.entity.UserToken;
import com.obsalin.login.EventHandler;

class AuthResultHandler extends EventHandler {
    final AuthWorkflow owner;

    AuthResultHandler(AuthWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {
        h.a(owner.context, owner.schoolInfo.loadCurrentProfile().getSchoolName(), "AuthSuccess", 1);

        UserToken token = owner.tokenStore.getUserToken();
        if (token == null) {
            Log.e("WORKFLOW", "USER TOKEN IS NULL");
        } else {
            owner.appFetcher.fetchAppList(token);
            owner.systemAppFetcher.refreshApps();
            Log.d("WORKFLOW", "COMPLETE SYSTEM APP FETCH");
        }
    }
}
