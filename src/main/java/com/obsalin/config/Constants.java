/*
 * Collects the program's shared constants: numeric status and state codes, Chinese message texts,
 * setting key names, timing and count values, server endpoints and the LoginState enum. Every
 * field is a static final primitive or String with a literal or constant-expression value. The
 * compiler therefore copies each value into every class that uses it, and changing one means
 * recompiling those classes too.
 */
package com.obsalin.config;

@SuppressWarnings("SpellCheckingInspection")
public class Constants {
    /**
     * Each STATUS_ and STATE_ value is the number in its name. The STATUS_ run stays within 28 to
     * 44 and the STATE_ run within 100 to 204, so the two sets never share a value.
     */
    static public final int STATUS_28 = 28;
    static public final int STATUS_30 = 30;
    static public final int STATUS_31 = 31;
    static public final int STATUS_32 = 32;
    static public final int STATUS_33 = 33;
    static public final int STATUS_34 = 34;
    static public final int STATUS_35 = 35;
    static public final int STATUS_36 = 36;
    static public final int STATUS_37 = 37;
    static public final int STATUS_38 = 38;
    static public final int STATUS_39 = 39;
    static public final int STATUS_40 = 40;
    static public final int STATUS_41 = 41;
    static public final int STATUS_42 = 42;
    static public final int STATUS_43 = 43;
    static public final int STATUS_44 = 44;
    static public final int STATE_100 = 100;
    static public final int STATE_101 = 101;
    static public final int STATE_102 = 102;
    static public final int STATE_103 = 103;
    static public final int STATE_201 = 201;
    static public final int STATE_202 = 202;
    static public final int STATE_203 = 203;
    static public final int STATE_204 = 204;
    public static final String MSG_UNKNOWN_STATE = "未知状态";
    public static final String MSG_INITIALIZING = "初始化";
    /**
     * A negative sentinel: every other int constant here is zero or positive, so -1 cannot collide
     * with any of them.
     */
    static public final int NO_VALUE = -1;
    public static final String MSG_LOGOUT_FAILED = "注销失败";
    public static final String MSG_PING_FAILED = "ping失败";
    public static final String MSG_WLAN_DISCONNECTED = "WLAN断开";
    public static final String MSG_LOGIN_ERROR_RETRY = "登录发生错误，请稍候再试";
    public static final String MSG_CONNECT_SLOW = "连接时间略长，努力连接中";
    public static final String MSG_NO_WLAN_UNSTABLE = "无WLAN或信号不稳定";
    public static final String MSG_ACCOUNT_ERROR = "账号错误";
    public static final String MSG_BAD_CREDENTIALS = "用户名或密码错误";
    public static final String MSG_CONNECT_FAILED_TAP = "连接失败，点击屏幕重连";
    public static final String MSG_VERY_GOOD = "非常好";
    public static final String MSG_GOOD = "好";
    public static final String MSG_GENERAL = "一般";
    public static final String MSG_POOR = "差";
    public static final String KEY_SPLASH = "Splash";
    public static final String KEY_USERNAME = "Username";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_RECORD_TIME = "RecordTime";
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String KEY_AUTO_DISCONNECT = "AutoDisconnect";

    /**
     * Constant order fixes ordinal() and the order of values(), with INIT at 0 through NORANKING
     * at 5, so inserting or reordering constants changes what ordinal() returns for existing ones.
     */
    public enum LoginState {
        INIT, ING, SUCCESS, RELOGIN, RANKING, NORANKING;

        /**
         * Delegates to Enum.valueOf, which needs the exact, case-sensitive constant name:
         * "SUCCESS" yields SUCCESS, while "success" or an unknown name throws
         * IllegalArgumentException and null throws NullPointerException.
         */
        public static Constants.LoginState fromName(String attr) {
            return LoginState.valueOf(LoginState.class, attr);
        }

        /**
         * values() already builds a new array on each call, and the clone adds one more copy, so a
         * caller can change the returned array without affecting the enum or other callers.
         */
        public static Constants.LoginState[] copyValues() {
            return Constants.LoginState.values().clone();
        }
    }
    /**
     * TIMEOUT_5000 and TIMEOUT_5000_B are equal, as are FIVE and FIVE_B, so changing one of a pair
     * leaves the other as it was.
     */
    static public final int TIMEOUT_5000 = 5000;
    static public final int TIMEOUT_5000_B = 5000;

    static public final int DELAY_3000 = 3000;
    static public final int DELAY_2000 = 2000;
    static public final int DELAY_1000 = 1000;
    static public final int DELAY_20000 = 20000;
    public static final String MSG_WIFI_ALREADY_ON="wifi已经打开";
    public static final String MSG_TURNING_WIFI_ON="正在打开wifi";
    public static final String MSG_ALREADY_ON_WLAN="已经连接WLAN";
    public static final String MSG_NON_WLAN_SWITCHING="连接非WLAN，正在切换";
    public static final String MSG_WLAN_EXISTS="存在WLAN";
    public static final String MSG_NO_WLAN_SIGNAL="周围没有WLAN信号";
    public static final String MSG_LOGIN_OK="登录成功";
    public static final String MSG_LOGGED_ELSEWHERE="账户在其他地方已登录，主动关闭";
    public static final String MSG_NO_ONLINE_ACCOUNT="没有账户在线";
    public static final String MSG_IP_ABNORMAL="IP异常，正在重新开启wifi";
    public static final String MSG_LOGIN_TIMEOUT="登录超时，请稍候再试";
    public static final String MSG_WIFI_OPEN_TIMEOUT="WIFI打开超时";
    public static final String MSG_CLOSING_WIFI="关闭WIFI";
    public static final String MSG_WIFI_OFF="Wifi关闭";
    public static final String MSG_RECONNECT="重新连接";
    /**
     * MSG_LOGGING_IN, MSG_LOGGING_IN_2 and MSG_LOGGING_IN_3 hold the same text, so comparing a
     * message by value with equals cannot tell which constant produced it.
     */
    public static final String MSG_LOGGING_IN="正在登录";
    public static final String MSG_NETWORK_ABNORMAL="网络异常，点击屏幕重连";
    public static final String MSG_WIFI_OPEN_CONNECTING="wifi已打开，正在连接";
    public static final String MSG_LOGGING_IN_2="正在登录";
    public static final String MSG_LOGIN_ERROR="登录错误";
    public static final String MSG_SEARCHING_WLAN="搜索WLAN";
    public static final String MSG_REMOTE_LOGOUT="被远程注销";
    public static final String MSG_RESTARTING_WIFI="重启WIFI";
    public static final String MSG_LOGGING_OUT="注销中";
    public static final String MSG_LOGOUT_OK="注销成功";
    public static final String MSG_LOGGING_IN_3="正在登录";
    static public final int ZERO = 0;
    static public final int RETRY_LIMIT_300 = 300;
    /**
     * PAD_SIX_SPACES has length 6 and PAD_FOUR_SPACES has length 4, and both contain only ASCII
     * spaces.
     */
    public static final String PAD_SIX_SPACES ="      ";
    public static final String PAD_FOUR_SPACES ="    ";
    public static final String PREFS_FILE_NAME = "setting_file";
    public static final String KEY_VERSION_NAME = "VersionName";
    public static final String KEY_SSID = "SSID";
    public static final String SERVER_URL = "http://campus-app.example/";

    public static final String APP_TITLE = "校园无线网 一键上网神器";
    /**
     * The compiler builds this from SERVER_URL, so it always ends with the current SERVER_URL
     * text.
     */
    public static final String APP_TITLE_FULL = "一键校园网-校园无线一键上网神器："+SERVER_URL;
    public static final String RANKING_URL= "http://ranking.example/ranking.php";

    public static final String SECRET_KEY_NAME = "CHANGE_ME";
    /**
     * TEST_A and TEST_B hold equal text, and as interned compile-time literals they are the same
     * String object, so == and equals agree on them.
     */
    public static final String TEST_A = "test";
    public static final String TEST_B = "test";
    public static final String BLUR_IMAGE_PREFIX="/blured_";
    static public final int FIVE_B=5;
    public static final String MSG_NO_WLAN_ENV="当前环境没有可用WLAN";
    /**
     * Starts and ends with a slash, so base + TEMP_IMAGE_DIR + fileName forms a path without extra
     * separators when base has no trailing slash; BLUR_IMAGE_PREFIX likewise starts with a slash.
     */
    public static final String TEMP_IMAGE_DIR="/OneFiTempImage/";
    /**
     * Each of these holds the number spelled in its name.
     */
    public static final int THREE=3;
    public static final int FOUR=4;
    public static final int FIVE=5;
    public static final int SIX =6;
    public static final int SEVEN=7;
    public static final int EIGHT=8;
    public static final int NINE=9;
    public static final int TEN=10;
    public static final int ELEVEN =11;
    public static final int THIRTEEN=13;
    public static final int FOURTEEN =14;
    public static final int FIFTEEN =15;
    public static final int SIXTEEN =16;
    public static final int SEVENTEEN =17;
    public static final int EIGHTEEN =18;
    public static final int NINETEEN =19;
    public static final int TWENTY=20;
    public static final int TWENTY_ONE =21;
    public static final int TWENTY_TWO =22;
    public static final int TWENTY_THREE =23;
    public static final int TWENTY_FOUR =24;
    public static final int TWENTY_FIVE =25;
    public static final int TWENTY_SIX =26;
    public static final int TWENTY_SEVEN =27;
}
