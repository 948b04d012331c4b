package com.obsalin.login;

/** Status codes shared by switches. */
public interface StatusCodes {
    /**
     * These values overlap the codes in WlanSwitch and WifiSwitch (8 is CODE_NO_WLAN there), so a
     * code means something only within its own switch.
     */
    public static final int STATE_AUTH_PENDING = 8;
    public static final int STATE_AUTH_RETRY = 9;
    
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_10 = 10;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_22 = 22;
    public static final int CODE_21 = 21;
    public static final int CODE_15 = 15;
    /**
     * AuthSwitch starts in this state and returns to it on reset.
     */
    public static final int STATUS_AUTH_OFF = 13;
    public static final int STATUS_AUTH_RUNNING = 11;
    /**
     * AuthSwitch.isOn tests for this value alone.
     */
    public static final int STATUS_AUTH_SUCCESS = 12;
    public static final int STATUS_MANUAL_LOGOUT = 14;
    public static final int STATUS_AUTO_LOGOUT = 16;
    public static final int CODE_10000 = 10000;
}
