/*
 * Opens and closes the Wi-Fi radio and reports outcomes as event codes. turnOn registers
 * WifiStateReceiver and hands WifiTurnOnTask to TaskExecutor; if the radio is off, that task calls
 * enableWifi, which starts an 8000 ms WifiOpenWaitTask fallback and registers WifiTimeoutHandler
 * to cancel it on CODE_SUCCESS. Whichever of the receiver or the timer sees the radio on first
 * sets STATUS_ENABLED, and the other then does nothing. turnOff and interrupt end the cycle.
 */
package com.obsalin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obsalin.concurrent.TaskExecutor;
import com.obsalin.di.Inject;
import com.obsalin.entity.User;
import com.obsalin.provider.AuthProfileRepository;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wifi switch manages wifi opening and closing.
 */
public class WifiSwitch extends BaseSwitch {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_RETRY = 1;
	public static final int CODE_FAILURE = 2;
	public static final int CODE_PENDING = 3;
	public static final int CODE_STOPPED = 7;
	public static final int STATUS_DISABLED = 11;
	public static final int STATUS_ENABLED = 12;
	public static final int STATUS_SWITCHING = 13;
	private static final String TAG = "WIFI_SWITCH";

    /**
     * Set only by turnOn; isOn and the tasks read it, so they need turnOn to have run first.
     */
    WifiManager wifiManager;
    
    @Inject
    AuthProfileRepository profileManager;

	private BroadcastReceiver wifiReceiver;
	Timer timeoutTimer;

	public WifiSwitch(Context context) {
		super(context);
		initReceiver();
	}
	
    public WifiSwitch() {
        super();
        
        initReceiver();
    }
    
    private boolean isTestUser() {
		User user = profileManager.loadCurrentProfile().getUser();
		return user.getUsername().equals("test") && user.getPassword().equals("test");
	}


	@Override
	public void turnOn() {
		try {
			this.registerStateReceiver();
			// A failure while registering or getting the service, including a missing context,
			// ends turnOn with STATUS_DISABLED and CODE_FAILURE.
			wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
			setState(STATUS_DISABLED);
			notifyEvent(CODE_FAILURE);
			return;
		}
		
		// For testing purpose
		if (isTestUser()) {
			// A fixed test account skips the radio and reports success at once.
			setState(STATUS_ENABLED);
			notifyEvent(CODE_SUCCESS);
			return;
		}
		
        // The state set here is provisional; WifiTurnOnTask reports the actual result.
        if (wifiManager.isWifiEnabled()) {
			Log.d("TEST", "WIFI ALREADY ENABLED");
			setState(STATUS_ENABLED);
		} else {
			setState(STATUS_DISABLED);
		}
        TaskExecutor.execute(new WifiTurnOnTask(this));
	}

	@Override
	public void turnOff() {
		TaskExecutor.execute(new WifiTurnOffTask(this));
	}

	final void enableWifi() {
		Log.d("TEST", "TRY TO OPEN WIFI");
		// STATUS_SWITCHING is neither enabled nor disabled, so both the receiver and the timer can
		// still report.
		setState(STATUS_SWITCHING);
		if (wifiManager.setWifiEnabled(true)) {
			Log.d("TEST", "WIFI ENABLED MANUALLY");
		}  else {
			Log.e(TAG, "WIFI IS NOT OPENED");
		}
        scheduleTimeout();
	}

	private void scheduleTimeout() {
		Log.d("TEST", "WAITING WIFI OPEN");
		TimerTask wifiTimeout = new WifiOpenWaitTask(this);
		// notify the listener and cancel timeout when the whole turn on
		// process is finished
		this.timeoutTimer = new Timer();
		timeoutTimer.schedule(wifiTimeout, 8000);
		// Registered with oneShot false, so BaseSwitch runs it from its async pool; each
		// enableWifi call adds one handler, and it removes itself after the first success.
		addListener(CODE_SUCCESS, new WifiTimeoutHandler(this, false));
	}
	
	/** Inits the Wifi receiver */
	private void initReceiver() {
		this.wifiReceiver = new WifiStateReceiver(this);
		
	}
	
	public void registerStateReceiver() {
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Called on every turnOn; unregisterStateReceiver swallows the error Android throws when
		// the receiver isn't registered.
		getContext().registerReceiver(wifiReceiver, wifiFilter);
	}

	public void unregisterStateReceiver() {
		try {
			getContext().unregisterReceiver(wifiReceiver);
		} catch (Exception e) {}
	}
	
	@Override
	public boolean isOn() {
		// Reads the radio itself, not the stored state.
		return wifiManager.isWifiEnabled();
	}
	
	@Override
	public void interrupt() {
		// Stops broadcasts and the pending timeout but leaves the state unchanged; listeners get
		// CODE_STOPPED.
		this.unregisterStateReceiver();
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
		}
		notifyEvent(CODE_STOPPED);
	}

	@Override
	protected void onSetup() {
	}

	@Override
	public void reset() {
		this.setState(STATUS_DISABLED);
	}
	
}
