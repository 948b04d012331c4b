/*
 * Binds the main screen's views to the three connection switches (wifi, wlan and auth) and keeps
 * them in step with connection events. The constructor builds six listeners once; onStart adds
 * them as global listeners and onStop removes the same instances, so a stopped workflow can be
 * started again. bindViews must run before onStart, and bindActivity before any dialog is shown.
 * The static getStatusText maps a switch event to a message and, as a side effect, sets the static
 * state that updateStateImage turns into an icon. After a successful login, checkOperationsPrompt
 * may show a dialog once per app version for matching channels.
 */
package com.obsalin.workflow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.OneFiApplication;
import com.obsalin.R;
import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.entity.UserSetting;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.SettingRepository;
import com.obsalin.provider.UserDefinedCoverRepository;
import com.obsalin.provider2.CoverImageProvider;
import com.obsalin.util.ActivityHelper;

import java.util.Random;

public class MainWorkflow extends BaseWorkflow {

    private static final String TAG = "MainActivityViewsWorkflow";
    /**
     * These fields are package-private because the listener classes in this package change their
     * text and visibility directly.
     */
    TextView statusText, ssidText;
    ImageView loadingImage;
    LinearLayout failedLayout, connectedLayout;
    View tipView;
    private ImageView linkStateImage;
    RelativeLayout animationLayout;
    private LinearLayout wlanOptionsLayout;
    private LinearLayout altSsidLayout;
    private Button retryButton;
    private GridView networkGrid;
    private ImageView alternateImage;
    /**
     * 是否弹出信息
     */
    boolean promptAllowed = true;
    /**
     * 是否第一次连接
     */
    boolean firstConnecting = true;
    /**
     * Set by bindViews and forced to false whenever hideOptionViews runs.
     */
    private Boolean autoSwitchEnabled;
    boolean paused = false;
    boolean started2 = false;
    /**
     * Created once in the constructor and never replaced, because onStop has to remove exactly the
     * objects that onStart added.
     */
    private EventHandler connectedListener, slowConnectListener, wlanStateListener, wifiTextListener, wlanTextListener, authTextListener;
    /**
     * Injected fields; neither the constructor nor initListeners touches them, so the switches are
     * first used in onStart.
     */
    @Inject
    WifiSwitch wifiManager;
    @Inject
    AuthSwitch authManager;
    @Inject
    WlanSwitch wlanManager;
    @Inject
    Context context;
    @Inject
    CoverImageProvider coverImageProvider;
    @Inject
    AuthProfileRepository authProfileRepository;
    @Inject
    UserDefinedCoverRepository userSettingsProvider;
    /**
     * Receives the numbered messages that ConnectedListener and SlowConnectListener post.
     */
    Handler handler;
    /**
     * Set by bindActivity; showOperationsDialog uses it to get the inflater and build the dialog.
     */
    private Activity hostActivity = null;
    /**
     * Static, so it is shared by every instance and written by the static getStatusText. It starts
     * as WIFI, which matches the default icon in updateStateImage.
     */
    static ConnectionState state = ConnectionState.WIFI;

    /**
     * The listeners only keep a reference to this workflow and read its views when events arrive,
     * which is after bindViews.
     */
    public MainWorkflow() {
        initListeners();
    }

    /**
     * Stores the views and the handler and returns this, so the call can be chained with
     * bindActivity.
     */
    public MainWorkflow bindViews(TextView statusText,
                                  ImageView loadingImage,
                                  LinearLayout failedLayout,
                                  LinearLayout connectedLayout,
                                  View tipView,
                                  ImageView cancelIcon,
                                  ImageView linkStateImage,
                                  RelativeLayout animationLayout,
                                  LinearLayout wlanOptionsLayout,
                                  LinearLayout altSsidLayout,
                                  Button retryButton,
                                  GridView networkGrid,
                                  ImageView alternateImage,
                                  Boolean autoSwitchEnabled,
                                  Handler handler,
                                  TextView ssidText) {
        this.statusText = statusText;
        this.loadingImage = loadingImage;
        this.connectedLayout = connectedLayout;
        this.tipView = tipView;
        this.failedLayout = failedLayout;
        this.linkStateImage = linkStateImage;
        this.animationLayout = animationLayout;
        this.wlanOptionsLayout = wlanOptionsLayout;
        this.altSsidLayout = altSsidLayout;
        this.retryButton = retryButton;
        this.networkGrid = networkGrid;
        this.alternateImage = alternateImage;
        this.autoSwitchEnabled = autoSwitchEnabled;
        this.handler = handler;
        this.ssidText = ssidText;
        return this;
    }

    @Override
    protected void onStart() {
        // statusText serves as the check that bindViews has run; without it, starting fails here
        // rather than inside the first listener.
        if (statusText == null) {
            throw new RuntimeException("YOU SHOULD SET VIEWS");
        }
        registerListeners();
        registerTextListeners();
    }

    @Override
    protected void onStop() {
        // Each of the six instances is removed from the same switch it was added to in
        // registerListeners or registerTextListeners.
        Log.d(TAG, "cancelBody remove listeners");
        authManager.removeListener(connectedListener);
        wlanManager.removeListener(slowConnectListener);
        wifiManager.removeListener(wlanStateListener);
        authManager.removeListener(authTextListener);
        wlanManager.removeListener(wlanTextListener);
        wifiManager.removeListener(wifiTextListener);
    }

    /**
     * Every listener is built with callOnce true; the EventHandler base class decides what that
     * flag means.
     */
    private void initListeners() {
        connectedListener = new ConnectedListener(this, true);

        slowConnectListener = new SlowConnectListener(this, true);

        wlanStateListener = new WlanStateListener(this, true);

        wifiTextListener = new WifiTextListener(this, true);

        wlanTextListener = new WlanTextListener(this, true);

        authTextListener = new AuthTextListener(this, true);
    }

    /**
     * Called by ConnectedListener after a successful login. The dialog shows only when the channel
     * id contains "huafei", and only once per version code. Example: with a saved prompt version
     * of 3 and a current version of 4, the method saves 4 and shows the dialog; the next call
     * finds 4 < 4 false and does nothing. A missing setting also shows the dialog. Any exception,
     * including one from a null hostActivity, is caught and printed.
     */
    protected void checkOperationsPrompt() {
        try {
            SettingRepository settingRepository = Injector.getInstance().resolve(SettingRepository.class);

            UserSetting setting = settingRepository.getSetting();

            int versionCode = getVersionCode();

            String channelId = readChannelId();
            if (null != channelId && channelId.contains("huafei")) {
                if (setting == null || setting.getOperationsPromptVersionCode() < versionCode) {
                    // The version is saved before the dialog is built, so a failure while showing
                    // the dialog still counts as shown.
                    settingRepository.saveOperationsPromptVersionCode(versionCode);
                    showOperationsDialog();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Picks the link-state icon from the static state that getStatusText last set, so call it
     * right after getStatusText. WIFI keeps the default icon; FAIL sets the fail icon and then
     * runs into the empty WIFI case, which leaves that icon in place.
     */
    protected void updateStateImage() {
        int res = R.drawable.v3_main_link_state_one;
        switch (state) {
            case WLAN:
                res = R.drawable.v3_main_link_state_two;
                break;
            case AUTH:
                res = R.drawable.v3_main_link_state_three;
                break;
            case SUCCESS:
                res = R.drawable.v3_main_link_state_done;
                break;
            case FAIL:
                res = R.drawable.v3_main_link_state_fail;
            case WIFI:
                break;
        }
        linkStateImage.setImageResource(res);
    }

    /**
     * Layout listeners, one per switch: connectedListener on auth, slowConnectListener on wlan and
     * wlanStateListener on wifi.
     */
    private void registerListeners() {

        authManager.addGlobalListener(connectedListener);

        wlanManager.addGlobalListener(slowConnectListener);

        wifiManager.addGlobalListener(wlanStateListener);

    }

    /**
     * Attaches the three status-text listeners, one per switch; onStart calls this after
     * registerListeners.
     */
    public void registerTextListeners() {
        wifiManager.addGlobalListener(wifiTextListener);
        wlanManager.addGlobalListener(wlanTextListener);
        authManager.addGlobalListener(authTextListener);
    }

    /**
     * Maps an event from the given switch class to a user-facing status string and writes the
     * static state as a side effect. The class sets the base state (AUTH, WLAN or WIFI), and
     * specific events change it to SUCCESS or FAIL. Example: event 8 with AuthSwitch returns the
     * login-success text and sets SUCCESS, while event 4 returns the logging-in text and leaves
     * AUTH. An unlisted event keeps the unknown-status text with the base state, an unlisted class
     * leaves state unchanged, and a null type throws.
     */
    public static String getStatusText(int event, Class<?> type) {
        String statusText = "未知状态";
        if (type.equals(AuthSwitch.class)) {
            state = ConnectionState.AUTH;
            switch (event) {
                case 8:
                    statusText = "登录成功";
                    state = ConnectionState.SUCCESS;
                    break;
                case 4:
                    statusText = "正在登录";
                    break;
                case 9:
                    statusText = "正在登录";
                    break;
                case 21:
                    statusText = "正在登录";
                    break;
                case 6:
                    statusText = "IP异常，正在重新开启wifi";
                    state = ConnectionState.FAIL;
                    break;
                case 2:
                    statusText = "用户名或密码错误";
                    state = ConnectionState.FAIL;
                    break;
                case 7:
                    statusText = "网络异常，点击屏幕重连";
                    state = ConnectionState.FAIL;
                    break;
                case 3:
                    statusText = "账号错误";
                    state = ConnectionState.FAIL;
                    break;
                case 5:
                    statusText = "注销成功";
                    break;
                case 10:
                    statusText = "注销失败";
                    break;
            }

        } else if (type.equals(WlanSwitch.class)) {
            state = ConnectionState.WLAN;
            switch (event) {
                case 0:
                    statusText = "已经连接WLAN";
                    break;
                case 1:
                    statusText = "无WLAN或信号不稳定";
                    state = ConnectionState.FAIL;
                    break;
                case 2:
                    statusText = "连接非WLAN，正在切换";
                    break;
                case 3:
                    statusText = "WLAN断开";
                    break;
                case 5:
                    statusText = "WLAN断开";
                    break;
                case 6:
                    statusText = "连接时间略长，努力连接中";
                    break;
                case 4:
                    statusText = "wifi已打开，正在连接";
                    break;
                case 8:
                    statusText = "当前环境没有可用WLAN";
                    state = ConnectionState.FAIL;
                    break;
                case 7:
                    statusText = "连接失败，点击屏幕重连";
                    // For wlan event 7, the message names the SSID of the current profile when
                    // that SSID is non-empty. A null or empty SSID, or any failure while loading
                    // the profile, keeps the generic reconnect text.
                    try {
                        String ssid = Injector.getInstance().resolve(AuthProfileRepository.class).loadCurrentProfile().getSsid();
                        if (ssid != null && !ssid.equals("")) {
                            statusText = "没有" + ssid + "信号, 点击重连";
                        } else {
                            statusText = "连接失败，点击屏幕重连";
                        }
                    } catch (Exception ignored) {
                        /*
                            If we failed to load ssid from configuration information,
                            just set "连接失败，点击屏幕重连"
                         */
                    }
                    // FAIL is set whichever path the SSID lookup took.
                    state = ConnectionState.FAIL;
                    break;
            }

        } else if (type.equals(WifiSwitch.class)) {
            state = ConnectionState.WIFI;
            switch (event) {
                case 1:
                    statusText = "WIFI打开超时";
                    state = ConnectionState.FAIL;
                    break;
                case 2:
                    statusText = "Wifi关闭";
                    state = ConnectionState.FAIL;
                    break;
                case 7:
                    statusText = "连接失败，点击屏幕重连";
                    state = ConnectionState.FAIL;
                    break;
                case 3:
                    statusText = "正在打开wifi";
                    break;
                case 0:
                    statusText = "wifi已经打开";
                    break;
            }
        }
        return statusText;
    }

    /**
     * Keeps the activity for dialogs and hands it to ActivityHelper.attach; returns this so it
     * chains with bindViews.
     */
    public MainWorkflow bindActivity(Activity activity) {
        this.hostActivity = activity;
        ActivityHelper.attach(activity);
        return this;
    }

    /**
     * Switches to the connected screen and also runs hideOptionViews, which clears
     * autoSwitchEnabled. One Animation instance fades in both the connected and the animation
     * layouts.
     */
    final void showConnected() {
        hideLoading();
        hideOptionViews();
        failedLayout.setVisibility(View.INVISIBLE);
        connectedLayout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        animationLayout.setVisibility(View.VISIBLE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
        connectedLayout.startAnimation(alphaAnimation);
        animationLayout.startAnimation(alphaAnimation);
    }

    /**
     * Shows the connection as it stands without starting a login: the logged-in state when auth
     * is on, otherwise the screen is left as it is.
     */
    public void skipLogin() {
        if (authManager.isOn()) {
            // getStatusText(8, AuthSwitch) also sets state to SUCCESS, so the following
            // updateStateImage shows the done icon.
            statusText.setText(getStatusText(8, AuthSwitch.class));
            updateStateImage();
            showAlternatePanel();
        }
    }

    /**
     * Shows the same views as showConnected, but leaves the option views and autoSwitchEnabled
     * alone and starts no animation.
     */
    public void showAlternatePanel() {
        hideLoading();
        failedLayout.setVisibility(View.INVISIBLE);
        animationLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the image takes no layout space; the listeners set it back to
     * VISIBLE.
     */
    final void hideLoading() {
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * 从AndroidManifest.xml读取渠道信息
     */
    private String readChannelId() {
        // Stays null when the package lookup fails, when the app has no meta-data (a null metaData
        // throws inside the try) or when the CHANNEL_ID key is absent.
        String channelVal = null;
        try {
            Context context = OneFiApplication.getAppContext();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelVal = appInfo.metaData.getString("CHANNEL_ID");

            Log.d(TAG, "readMetaData Meta-data: channel-" + channelVal);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelVal;
    }

    /**
     * 弹出提示框.
     */
    private void showOperationsDialog() {
        // hostActivity must already be set through bindActivity.
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(hostActivity, R.style.Theme_dialog);
        View customView = inflater.inflate(R.layout.operations_dialog, null);
        dialog.setContentView(customView);
        TextView operationsDescription = (TextView) customView.findViewById(R.id.operations_description);
        String description = operationsDescription.getText().toString();
        // nextInt(9999) gives a number from 0 to 9998, written without padding, so every "0000" in
        // the layout text becomes a string such as "42" or "8731".
        int randNum = new Random(System.currentTimeMillis()).nextInt(9999);
        description = description.replace("0000", Integer.toString(randNum));
        operationsDescription.setText(description);
        Button iKnowBtn = (Button) customView.findViewById(R.id.i_know_btn);
        iKnowBtn.setOnClickListener(new DismissClickListener(this, dialog));
        // Touching outside does not close the dialog; the i-know button's DismissClickListener
        // does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 获取app版本号
     */
    public int getVersionCode() {
        // Stays 0 when the lookup throws NameNotFoundException, so any saved prompt version of 0
        // or more then suppresses the dialog.
        int versionCode = 0;
        try {
            Context context = OneFiApplication.getAppContext();
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The five link stages behind the state icon; getStatusText moves between them and
     * updateStateImage reads them.
     */
    enum ConnectionState {
        WIFI, WLAN, AUTH, SUCCESS, FAIL;

        /**
         * Throws IllegalArgumentException for a name that is not a constant and
         * NullPointerException for null.
         */
        public static ConnectionState fromName(String name) {
            return Enum.valueOf(ConnectionState.class, name);
        }

        /**
         * values() already returns a fresh array, and the clone makes a second copy, so callers
         * may modify the result.
         */
        public static ConnectionState[] allValues() {
            return values().clone();
        }
    }

    /**
     * Collapses every option view to GONE; because showConnected calls it, these views disappear
     * once the connected screen shows.
     */
    private void hideOptionViews() {
        wlanOptionsLayout.setVisibility(View.GONE);
        altSsidLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        networkGrid.setVisibility(View.GONE);
        alternateImage.setVisibility(View.GONE);
        autoSwitchEnabled = false;
    }


}
