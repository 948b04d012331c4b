/*
 * Wraps the system WifiManager in a process-wide singleton that turns Wi-Fi on and off, scans,
 * reads the current connection, builds and adds network configurations, and enables, disables,
 * disconnects or removes them. Three fields carry results between calls: scanResults is filled by
 * startScan and read by getScanResults, containsSsid and describeScanResults; configurationList is
 * filled by loadConfiguredNetworks or lazily by getConfiguredNetwork and read by
 * connectConfiguredNetwork; connectionInfo is refreshed by each connection getter. The wifi lock
 * exists only after createWifiLock. A new network can be joined by passing createConfiguration's
 * result to addAndEnableNetwork.
 */
package com.obsalin.applauncher;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.util.Log;

import com.obsalin.OneFiApplication;
import com.obsalin.image.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [wifi管理]
 */
public class WifiAdmin {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * partly built instance.
	 */
	private static volatile WifiAdmin instance =null;
	//wifi管理器
	private WifiManager wifiManager;
	//wifi锁
	WifiLock wifiLock;
	private static final String TAG = "WifiAdmin";
	//扫描出来的网络连接列表
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	//网络连接列表
	private List<WifiConfiguration> configurationList = new ArrayList<WifiConfiguration>();
	//网络连接信息
	private WifiInfo connectionInfo;
	//在构造方法中取得wifiManager实例
	private WifiAdmin() {
		Context appContext = OneFiApplication.getAppContext();
		// The WifiManager is looked up once here and reused by every method.
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}
	/**
	 * Singleton模式  double-checked-locking
	 */
	public static WifiAdmin getInstance(){
		// The outer check skips locking once the instance exists; the inner one, under the class
		// lock, stops two threads that both saw null from each building an instance.
		if(instance==null){
			synchronized (WifiAdmin.class) {
				if(instance==null){
					instance= new WifiAdmin();
				}
			}
		}
		return instance;
	}


	/**
	 * 判断的获取wifi状态并启动wifi
	 */
	public boolean enableWifi() {
		// Returns true without a call when Wi-Fi is already on; otherwise it returns whether the
		// enable request was accepted, not whether the radio is already on.
		if(!wifiManager.isWifiEnabled()){
			return wifiManager.setWifiEnabled(true);
		}
		return true;
	}
	/*判断wpa_supplicant是否活动*/
	public boolean isSupplicantAlive() {
		return wifiManager.pingSupplicant();
	}

	/**
	 * 关闭wifi
	 */
	public void disableWifi() {
		//先判断wifi的状态是否启动，否关闭wifi
		if(wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(false);
	}


	/**
	 * 获取目前的wifi状态
	 * 可能的状态有：
	 * 						WIFI_STATE_DISABLED   		WifiManager.WIFI_STATE_DISABLED,
	 * 						WIFI_STATE_DISABLING		WifiManager.WIFI_STATE_DISABLING,
	 * 						WIFI_STATE_ENABLED			WifiManager.WIFI_STATE_ENABLED,
	 * 						WIFI_STATE_ENABLING			WifiManager.WIFI_STATE_ENABLING,
	 * 						WIFI_STATE_UNKNOWN			WifiManager.WIFI_STATE_UNKNOWN
	 * @return int 
	 */
	public int getWifiState() {
		return wifiManager.getWifiState();
	}
	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}



	/**
	 * 获取WifiLock
	 */
	public void acquireWifiLock(){
		// wifiLock is null until createWifiLock runs, so that call must come first.
		wifiLock.acquire();
	}

	/**
	 * WifiLock已被持有时再次获取
	 */
	public void reacquireWifiLock() {
		// Acquires only when the lock is already held, adding one more acquisition to it; an
		// unheld lock stays unheld.
		if(wifiLock.isHeld()){
			wifiLock.acquire();
		}
	}

	/**
	 * 以指定的标签和模式创建WifiLock实例
	 */
	public WifiLock createWifiLock(String tag ,int wifiLockMode) {
		// Replaces the stored lock, so a lock created earlier is no longer reachable through this
		// class.
		wifiLock = wifiManager.createWifiLock(wifiLockMode, tag);
		return wifiLock;
	}
	/**
	 *取得已配置的连接列表(主要是wep、wpa)设置的列表
	 */
	public List<WifiConfiguration> loadConfiguredNetworks() {
		// Stores the manager's list so that connectConfiguredNetwork can use it by index and
		// getConfiguredNetwork by SSID.
		configurationList =wifiManager.getConfiguredNetworks();
		return configurationList;
	}

	public void release() {

	}
	//连接配置列表中指定下标的网络
	public void connectConfiguredNetwork(int index) {
		// The index refers to the last stored configuration list, not a fresh one; indexes at or
		// past its size are ignored.
		if(index<configurationList.size())
			wifiManager.enableNetwork(configurationList.get(index).networkId, true);
	}

	/**
	 * 连接指定Id的网络
	 */
	public boolean connectNetwork(int networkId) {
		//参数网络Id，和是否禁用其他网络
		if(wifiManager.enableNetwork(networkId, true))
		{
			Log.i(TAG, "热点连接成功");
			return true;
		}else{
			Log.d(TAG, "热点连接失败");
			return false;
		}
	}
	/*启动一次Wifi扫描*/
	public boolean startScan() {
		// Results are read as soon as the scan request is accepted, so the stored list is whatever
		// the manager holds at that moment and may come from an earlier scan; if the request is
		// refused, the previous list is kept.
		boolean isStartScan=wifiManager.startScan();
		if(isStartScan){
			//保存扫描结果
			scanResults = wifiManager.getScanResults();
			return true;
		}
		return false;
	}
	// 读取扫描列表
	public List<ScanResult> getScanResults() {
		return scanResults;
	}
	//判断指定的ssid是否能被扫描到
	public boolean containsSsid(String ssid) {
		if(scanResults!=null){
			int i;
			for (i = 0; i < scanResults.size(); i++) {
				// The SSID is compared as given, with no quotes added, against each stored scan
				// result.
				if(NetworkUtils.isEqual(scanResults.get(i).SSID,ssid))
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查该Ssid是否存在已配置网络列表中
	 * @param ssid
	 */
	public boolean hasConfiguration(String ssid){
		// True only when getConfiguredNetwork finds a matching configuration whose status is not
		// DISABLED.
		return getConfiguredNetwork(ssid)!=null?true:false;
	}

	/**
	 * 获取扫描列表以字符串形式返回
	 */
	public StringBuilder describeScanResults() {
		StringBuilder scanList =new StringBuilder();
		for (int i = 0; i < scanResults.size(); i++) {
			// Entries are numbered from 1, so the first result is prefixed Index_1:.
			scanList.append("Index_"+new Integer(i+1).toString()+":");
			scanList.append(scanResults.get(i).toString());
			scanList.append("/n");
		}
		return scanList;
	}

	/*
	获取网络信号强度值
	*/

	public int getSignalStrengthCode(){
		connectionInfo = wifiManager.getConnectionInfo();

		// calculateSignalLevel with 10 levels yields 0 to 9, mapped to codes: 8 and 9 give 100, 5
		// to 7 give 101, 3 and 4 give 102, and 0 to 2 give 103. For example, level 6 returns 101.
		int level = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 10);
		Log.d(TAG, "Signal level:" + level);
		if(level>=8)
			return 100;//网络信号极好
		else if(level>=5&&level<8)
			return 101;//网络信号较好
		else if (level>=3&&level<5)
			return 102;//网络信号一般
		else
			return 103;//信号极差或无
	}
	public String getSignalQuality(){
		connectionInfo = wifiManager.getConnectionInfo();
		int level = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 10);
		Log.d(TAG, "Signal level:" + level);
		// This uses the same 0 to 9 scale as getSignalStrengthCode, but levels 5 and up all give 好
		// and the middle band starts at 2, so level 2 gives 一般 here while it gives 103 there.
		if(level>=8)
			return "好";
		else if(level>=5&&level<8)
			return "好";
		else if (level>=2&&level<5)
			return "一般";
		else
			return "差";
	}
	public String getMacAddress() {
		connectionInfo = wifiManager.getConnectionInfo();
		// Returns the literal text NULL, not null, when there is no connection info.
		return (connectionInfo == null) ? "NULL" : connectionInfo
				.getMacAddress();
	}

	public String getBssid() {
		connectionInfo = wifiManager.getConnectionInfo();
		return (connectionInfo == null) ? "NULL" : connectionInfo.getBSSID();
	}

	/**
	 * 获取当前有效的SSID
	 * @return 连接的SSID
	 */
	public String getSsid() {
		connectionInfo = wifiManager.getConnectionInfo();
		String ssid = null;
		// Stays null when there is no connection info or no SSID; otherwise the SSID is returned
		// exactly as the manager reports it.
		if (connectionInfo != null && connectionInfo.getSSID() != null) {
			ssid = connectionInfo.getSSID();
			Log.d(TAG, "当前连接的ssid"+ssid);

		}
		return ssid;
	}

	public String getIpAddressString(){
		connectionInfo = wifiManager.getConnectionInfo();
		// Unlike getMacAddress and getBssid, missing connection info gives null here rather than
		// the text NULL.
		return (connectionInfo == null) ? null : intToIp(connectionInfo.getIpAddress());
	}

	public int getNetworkId() {
		connectionInfo = wifiManager.getConnectionInfo();
		// Falls back to 0 when there is no connection info; disconnectCurrent then disables the
		// network with that id.
		return (connectionInfo == null) ? 0 : connectionInfo.getNetworkId();
	}

	public WifiInfo getConnectionInfo() {
		connectionInfo = wifiManager.getConnectionInfo();
		return connectionInfo;
	}

	/**
	 * 添加网络连接配置并连接
	 * @param wifiConfig
	 *            新建的网络配置
	 */
	public boolean addAndEnableNetwork(WifiConfiguration wifiConfig) {
		// The id from addNetwork goes straight to enableNetwork with disableOthers set to true,
		// which also disables the other configured networks; the returned value reflects only
		// enableNetwork.
		int networkId = wifiManager.addNetwork(wifiConfig);
		// 然后连接这个新配置的网络
		return	wifiManager.enableNetwork(networkId, true);
	}

	/**
	 * 从WifiManager中删除已经存在的网络配置，并保存配置
	 *
	 * @param netId
	 *            要删除的网络ID
	 */
	public void removeNetwork(int netId) {
		wifiManager.removeNetwork(netId);
		// saveConfiguration persists the removal in the system's stored network list.
		wifiManager.saveConfiguration();
	}

	//启用已配置的网络
	public boolean enableNetwork(int netId) {
		return wifiManager.enableNetwork(netId, true);
	}

	//禁用已配置的网络
	public boolean disableNetwork(int netId) {
		return wifiManager.disableNetwork(netId);
	}
	//更新指定的网络配置
	public void updateNetwork(WifiConfiguration mWifiConfiguration) {
		wifiManager.updateNetwork(mWifiConfiguration);
	}

	/**
	 * 禁用指定ID的网络并断开连接
	 *
	 * @param netId
	 *            网络连接的ID
	 */
	public void disconnectNetwork(int netId) {
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}
	//断开当前wifi的连接
	public void disconnectCurrent(){
		// Disables the current network before disconnecting, then clears the cached connection
		// info so that no stale value remains until the next getter refreshes it.
		int netId = getNetworkId();
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
		connectionInfo =null;
	}


	/**
	 * 获取WIFI配置类 wifiConfig，用户添加和配置新的网络连接
	 */
	public WifiConfiguration createConfiguration(String SSID, String Password, int Type) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		// 以下代码清空WifiConfiguration 中的数据
		wifiConfig.allowedAuthAlgorithms.clear(); // 枚举类型 authAlgorithm 连接的身份验证算法。
		wifiConfig.allowedGroupCiphers.clear(); // 加密
		wifiConfig.allowedKeyManagement.clear(); // 密钥管理
		wifiConfig.allowedPairwiseCiphers.clear(); // 加密
		wifiConfig.allowedProtocols.clear(); // 协议

		// 按照SSID要求，配置SSID
		if (SSID.indexOf("\"") < 0) {
			wifiConfig.SSID = "\"" + SSID + "\"";
		}
		// 按照密码类型配置加密
		wifiConfig.status = WifiConfiguration.Status.DISABLED;
		// Type 1 is open, 2 is WEP and 3 is WPA-PSK; any other value returns a configuration with
		// the quoted SSID and DISABLED status but no key management set.
		switch (Type) {

			case 1: // 不需要密码的场景
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

				wifiConfig.status = WifiConfiguration.Status.DISABLED;
				break;

			case 2: // 以WEP加密的场景
				wifiConfig.hiddenSSID = true;
				// Both the WEP key here and the preshared key below are quoted, so Password is
				// taken as ASCII text rather than hex.
				wifiConfig.wepKeys[0] = "\"" + Password + "\"";
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				// Key slot 0 holds the key set above, so transmission uses that key.
				wifiConfig.wepTxKeyIndex = 0;// 0,wepKeys[0]，下标从0开始，1就是wepKeys[1]
				break;
			case 3: // 以WPA加密的场景
				wifiConfig.preSharedKey = "\"" + Password + "\"";
				wifiConfig.hiddenSSID = true;
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN); // 开放网络
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

				wifiConfig.status = WifiConfiguration.Status.DISABLED;
				break;

		}
		// 将配置好的的WifiConfiguration 返回以供使用
		return wifiConfig;
	}
	/** 判断当前是否已连接网络 */
	public boolean isConnected() {

		// Connected means all three of the following hold: a non-empty SSID, a non-zero IP address
		// and a network id of 0 or more.
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info.getSSID();
		int ip_address = info.getIpAddress();
		int network_id = info.getNetworkId();
		if (ssid != null && !ssid.equals("")
				&& ip_address != 0
				&& network_id >= 0)
			return true;
		else
			return false;
	}


	/**
	 * 根据SSID 在配置列表中获得未被禁用的配置实例
	 * @param SSID
	 *            网络的SSID
	 */
	public WifiConfiguration getConfiguredNetwork(String SSID) {
		// Reloads from the manager only when the stored list is null or empty, so a non-empty list
		// loaded earlier is reused even if the system's list has changed since.
		if(configurationList == null || configurationList.size()==0){
			Log.e("执行","执行");
			configurationList=wifiManager.getConfiguredNetworks();
		}

		if (configurationList != null) {
			for (WifiConfiguration existingConfig : configurationList) {
				// The given SSID is wrapped in quotes before comparing, so Home is matched against
				// the stored SSID "Home" with its quotes. A DISABLED entry is skipped and the
				// search goes on, so a later enabled entry with the same SSID can still be
				// returned.
				if (existingConfig != null && NetworkUtils.isEqual(existingConfig.SSID, "\""+SSID+"\"")) {
					//跳过已禁用的配置，返回该SSID网络的配置
					if(existingConfig.status == WifiConfiguration.Status.DISABLED){
						continue;
					}
					return existingConfig;
				}
			}
		} else {
			Log.d(TAG, "mWifiConfigurationList == null");
		}
		return null;
	}




	/**
	 * int型IP转换成字符串型
	 */
	private String intToIp(int ipAddr) {

		// The first octet sits in the lowest byte, so bytes are read from low to high; for
		// example, 0x0100A8C0 gives 192.168.0.1.
		return (ipAddr & 0xFF) + "." + ((ipAddr >> 8) & 0xFF) + "."
				+ ((ipAddr >> 16) & 0xFF) + "." + (ipAddr >> 24 & 0xFF);
	}






}
