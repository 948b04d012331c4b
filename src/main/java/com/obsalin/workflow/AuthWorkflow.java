/*
 * Runs post-auth loading: onStart builds an AuthResultHandler and registers it for event 8 on the
 * injected auth switch, and that handler reads the injected token store, app fetchers, profile
 * repository and context through this object's package fields.
 */
package com.obsalin.workflow;

import android.content.Context;

import com.obsalin.di.Inject;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider2.AppGridProvider;
import com.obsalin.provider2.AppListProvider;
import com.obsalin.provider2.UserTokenProvider;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

@SuppressWarnings("UnusedDeclaration")
public class AuthWorkflow extends BaseWorkflow {

    @Inject
    AuthSwitch authService;

    @Inject
    Context context;

    @Inject
    AppListProvider appFetcher;

    @Inject
    UserTokenProvider tokenStore;

    @Inject
    AppGridProvider systemAppFetcher;

    @Inject
    AuthProfileRepository schoolInfo;

    private EventHandler authHandler;

    private void createAuthHandler() {
        this.authHandler = new AuthResultHandler(this, false);
    }

    @Override
    protected void onStart() {
        // Each start builds a new handler, replacing the field that onStop later removes.
        createAuthHandler();
        this.authService.addListener(8, this.authHandler);
    }

    @Override
    protected void onStop() {
        this.authService.removeListener(authHandler);
    }
}
