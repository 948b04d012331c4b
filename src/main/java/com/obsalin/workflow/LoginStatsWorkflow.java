/*
 * Feeds switch events to h.a: onStart attaches one reporter per switch as a global listener, each
 * reporter maps a few status codes of its switch to labels under LOGIN_RESULT, and onStop detaches
 * the same three reporters.
 */
package com.obsalin.workflow;

import android.content.Context;

import com.obsalin.di.Inject;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;

@SuppressWarnings("UnusedDeclaration")
public class LoginStatsWorkflow extends BaseWorkflow {

    // Constants
    public static final String
            TAG = "BaiduStatisticsWorkflow",
            LOGIN_RESULT = "loginResult",
            COVER_IMAGE_STATUS = "shareCoverImageStatus",
            SUBMIT_PHOTO_STATUS = "submitPhotoStatus";

    // General
    public static final String GODDESS = "GODDESS";
    public static final String LAUNCHER = "LAUNCHER";

    /**
     * Like the other keys in this class, each value is the constant's own name as a string, so a
     * label can be read straight back to its identifier.
     */
    public static final String COVER_SWITCH = "COVER_SWITCH";
    public static final String COVER_MODE_SWITCH = "COVER_MODE_SWITCH";
    public static final String COVER_SET = "COVER_SET";
    public static final String IMAGE_REPO = "IMAGE_REPO";

    public static final String APP_RECOMMENDATION = "APP_RECOMMENDATION";
    public static final String HIRING = "HIRING";

    // For treehole
    public static final String TREE_HOLE = "TREE_HOLE";
    public static final String TREEHOLE_NEW_PAGE = "TREEHOLE_NEW_PAGE";
    public static final String TREEHOLE_POPULAR_PAGE = "TREEHOLE_POPULAR_PAGE";
    public static final String TREEHOLE_TOPIC_PAGE = "TREEHOLE_TOPIC_PAGE";
    public static final String TREEHOLE_REFRESH = "TREEHOLE_REFRESH";
    public static final String TREEHOLE_CHANGE_NAME = "TREEHOLE_CHANGE_NAME";
    public static final String TREEHOLE_CHANGE_NAME_SUCCESS = "TREEHOLE_CHANGE_NAME_SUCCESS";
    public static final String TREEHOLE_CREATE_SHORTCUT = "TREEHOLE_CREATE_SHORTCUT";


    @Inject
    Context context;

    @Inject
    WifiSwitch wifiSwitch;

    @Inject
    AuthSwitch authService;

    @Inject
    WlanSwitch wlanSwitch;

    /**
     * The reporters are built once with oneTime false and reused across start and stop cycles; the
     * same code gives different labels per switch, for example status 1 is WIFI_OPEN_TIMEOUT from
     * the wifi reporter but WLAN_CONNECT_TIMEOUT from the wlan reporter.
     */
    private EventHandler authStatusHandler = new AuthStatusReporter(this, false),
            wlanStatusHandler = new WlanStatusReporter(this, false),
            wifiStatusHandler = new WifiSwitchReporter(this, false);

    @Override
    protected void onStart() {
        // Global listeners get every event of their switch, so the filtering is done inside each
        // reporter's switch statement.
        this.authService.addGlobalListener(authStatusHandler);
        this.wlanSwitch.addGlobalListener(wlanStatusHandler);
        this.wifiSwitch.addGlobalListener(wifiStatusHandler);
    }

    @Override
    protected void onStop() {
        // Removal uses the same instances that onStart added.
        this.authService.removeListener(this.authStatusHandler);
        this.wlanSwitch.removeListener(this.wlanStatusHandler);
        this.wifiSwitch.removeListener(this.wifiStatusHandler);
    }
}
