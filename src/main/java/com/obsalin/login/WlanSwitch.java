/*
 * Joins the Wi-Fi network named in the current profile, or its alternate, and reports progress as
 * event codes. turnOn loads the profile, refreshes the state from the live connection and
 * activates one of three injected strategies; WlanStateReceiver then moves the state between
 * connected, disconnected and mismatch. turnOff disconnects and polls each second through
 * WlanPollTask, and interrupt stops the receiver and the strategy and can remove the network.
 * turnOn must set currentSsid, alterSsid and wifiHelper before the matching and refresh methods
 * run.
 */
package com.obsalin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obsalin.applauncher.WifiAdmin;
import com.obsalin.di.Inject;
import com.obsalin.image.NetworkUtils;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.SettingRepository;
import com.obsalin.school.AuthProfile;

import java.util.Timer;

public class WlanSwitch extends BaseSwitch {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_RETRY = 1;
	public static final int CODE_FAILURE = 2;
	public static final int CODE_TIMEOUT = 3;
	public static final int CODE_CONNECTING = 4;
	public static final int CODE_POLL_TIMEOUT = 5;
	public static final int CODE_ALT_SWITCHING = 6;
	public static final int CODE_STOPPED = 7;
	public static final int CODE_NO_WLAN = 8;
	public static final int CODE_PENDING = 10;
	public static final int STATUS_CONNECTED = 11;
	public static final int STATUS_DISCONNECTED = 12;
	public static final int STATUS_MISMATCH = 13;

	private static final String TAG = "WLANSwitch";

	@Inject
	private SettingRepository configStore;
	@Inject
	private AuthProfileRepository profileManager;

	/**
	 * Set only in turnOn; when true, turnOn uses the single-alternate strategy.
	 */
	private boolean canSetAlterSsid;

	private String currentSsid;

	public String getAlterSsid() {
		return alterSsid;
	}

	WifiAdmin wifiHelper = null;
	public WlanSwitch() {
		super();
		this.initReceiver();
		this.setState(STATUS_DISCONNECTED);

	}

	public WlanSwitch(Context context) {
		super(context);
		this.initReceiver();
		this.setState(STATUS_DISCONNECTED);

	}

	@Inject
	private OldTurnOnStrategy currentStrategy;
	@Inject
	private NetAlterTurnOnStrategy multiStrategy;
	@Inject
	private AlterTurnOnStrategy singleStrategy;


	private BroadcastReceiver wifiReceiver;

	@Override
	public void turnOn() {
		Log.d("ACCOUNT", "CURRENT PROFILE " + profileManager.getCurrentProfileName());
		this.setCurrentSsid(profileManager.loadCurrentProfile().getSsid());


		Log.d("WLANSwitch", "CONNECTING " + this.getCurrentSsid());


		// Non-short-circuit OR of the private flag, which starts false, and the profile's
		// permission.
		canSetAlterSsid = alterSsidFlag | profileManager.loadCurrentProfile().getCanSetAlterSSID();
		// Cleared on each call so an alternate from an earlier profile can't match.
		alterSsid = null;

		Log.d(TAG, "canSetAlter:" + canSetAlterSsid);
		if (canSetAlterSsid) {
			this.setAlterSsid(profileManager.loadCurrentProfile().getAlterSsid());
		}
		// wifiHelper and currentSsid must both be set before refreshStatus, which reads them.
		wifiHelper = WifiAdmin.getInstance();
		refreshStatus();
		// Strategy priority is: alternate SSID allowed, then more than one stored profile, then
		// the injected default. Example: two profiles and no alternate permission picks
		// multiStrategy.
		if (canSetAlterSsid) {
			singleStrategy.activate();
			currentStrategy = singleStrategy;
			return;
		}

		if (profileManager.getAllProfiles().size() > 1) {
			Log.d(TAG, "Alternatives exists, use the mutiple network switch strategy");
			multiStrategy.activate();
			currentStrategy = multiStrategy;
			return;
		}
		Log.d(TAG, "alter ssid is null");
		// currentStrategy is not reassigned here, so after an earlier turnOn it may still hold
		// singleStrategy or multiStrategy.
		currentStrategy.activate();
	}

	private void initReceiver() {
		wifiReceiver = new WlanStateReceiver(this);

	}

	public void registerStateReceiver() {
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		getContext().registerReceiver(wifiReceiver, wifiFilter);
	}

	public void unregisterStateReceiver() {
		try {
			// Android throws if the receiver was never registered; that case is swallowed.
			getContext().unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public boolean isOn() {
		// Reads the stored state only, so it reflects the last refresh or broadcast.
		return getState() == STATUS_CONNECTED;
	}

	String lastSsid = null;
	/**
	 * Zero until the first connected broadcast.
	 */
	int lastNetworkId = 0;
	private String alterSsid = null;
	private boolean alterSsidFlag = false;

	@Override
	public void turnOff() {
		refreshStatus();
		// Already off: reports CODE_TIMEOUT at once without starting the poll.
		if (!wifiHelper.isConnected()) {
			setState(STATUS_DISCONNECTED);
			notifyEvent(CODE_TIMEOUT);
		} else {
			wifiHelper.disconnectCurrent();
			Timer pollTimer = new Timer();
			// The first poll runs immediately, then every 1000 ms until WlanPollTask sees the
			// disconnect and cancels this timer.
			pollTimer.schedule(new WlanPollTask(this, pollTimer), 0, 1000);
		}
	}

	@Override
	public void interrupt() {
		this.unregisterStateReceiver();
		if (this.currentStrategy != null) {
			this.currentStrategy.interrupt();
		}
		AuthProfile profile = profileManager.loadCurrentProfile();
		// Only smart-connect profiles have their network configuration removed.
		if (profile != null && profile.isSmartConnect()) {
			Log.d("TEST", "REMOVE NETWORK IN WLAN");
			removeCurrentNetwork();
		}
		// Set after the strategy interrupt so the final state is disconnected whatever the
		// strategy left.
		setState(STATUS_DISCONNECTED);
		notifyEvent(CODE_STOPPED);
	}
	@Override
	protected void onSetup() {
	}

	public String getCurrentSsid() {
		return currentSsid;
	}

	public void setCurrentSsid(String ssid) {
		Log.d("WLANSwitch", "SETTING CURRENT SSID " + ssid);
		currentSsid = ssid;
	}

	public OldTurnOnStrategy getCurrentStrategy() {
		return currentStrategy;
	}

	public void setCurrentStrategy(OldTurnOnStrategy currentStrategy) {
		this.currentStrategy = currentStrategy;
	}


	public void removeCurrentNetwork() {
		try {
			if (wifiHelper != null) {
				// Looks the network up by the profile's SSID, not the alternate; exceptions from
				// the helper are only printed.
				WifiConfiguration config = wifiHelper.getConfiguredNetwork(this.getCurrentSsid());
				if (config != null) {
					Log.d("TEST", "REMOVING WLAN " + config.networkId);
					wifiHelper.removeNetwork(config.networkId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reset() {
		this.setState(STATUS_DISCONNECTED);
	}

	final boolean isConnectedToTarget() {
		String reportedSsid = wifiHelper.getSsid();
		return reportedSsid != null
				&& (reportedSsid.contains(this.currentSsid) || (alterSsid != null && reportedSsid.contains(alterSsid)))
				&& !NetworkUtils.isSameAddress(wifiHelper.getIpAddressString(),"0.0.0.0");
	}

	boolean matchesTarget(String ssid) {
		// Same SSID test without the address check; a null ssid gives false, and currentSsid must
		// not be null.
		return ssid != null
				&& (ssid.contains(this.currentSsid) || (alterSsid != null && ssid.contains(alterSsid)));
	}

	private void refreshStatus() {
		// The SSID is read first but used only when the helper reports a connection.
		String connectedSSID = wifiHelper.getConnectionInfo().getSSID();
		if (!wifiHelper.isConnected()) {
			setState(STATUS_DISCONNECTED);
		} else if (connectedSSID.contains(currentSsid)) {
			lastSsid = connectedSSID;
			setState(STATUS_CONNECTED);
		} else if (alterSsid != null && connectedSSID.contains(alterSsid)) {
			// Stores the alternate name itself, unlike the first branch, which stores the
			// reported, possibly quoted, SSID.
			lastSsid = alterSsid;
			setState(STATUS_CONNECTED);
		} else {
			// Connected, but to some other network.
			setState(STATUS_MISMATCH);
		}
	}

	private void setAlterSsid(String alter) {
		this.alterSsid = alter;
	}

}
