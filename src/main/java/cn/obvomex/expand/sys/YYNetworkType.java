/*
 * Reports connectivity details from a snapshot of the active network, taken once in the
 * constructor, and adds live Wi-Fi queries. getNetworkType, isConnected and getNetworkTypeStr all
 * read that single NetworkInfo, so a new instance is needed to see later changes. The Wi-Fi name,
 * MAC, enabled-state and connect methods ask WifiManager on each call. The Wi-Fi checks chain:
 * isWifi2Connect(String) calls isWifiConnected, which calls getWifiName, and that returns null
 * unless the snapshot type is Wi-Fi.
 */
package cn.obvomex.expand.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class YYNetworkType {
	private Context context;

	private NetworkInfo networkInfo = null;

	private ConnectivityManager connectManager;

	/**
	 * 构造的时候自动获取当前网络连接状态，所以每次想获取最新状态，只能新new一个这个对象
	 * 
	 * @param context
	 */
	public YYNetworkType(Context context) {
		this.context = context;
		connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectManager.getActiveNetworkInfo();
	}

	/**
	 * 获取当前连接的网络类型，无网络连接时返回-2
	 * 
	 * @return
	 */
	public int getNetworkType() {

		// -2 marks the case where there is no active network at construction.
		return networkInfo != null ? networkInfo.getType() : -2;
	}
	
	/**
	 * 获取连接状态
	 */
	public boolean isConnected(){
		return networkInfo != null && networkInfo.isConnected();
	}
	/**
	 * 获取网络类型的描述（2G/3G/4G/WiFi等）
	 */
	public String getNetworkTypeStr() {
		StringBuffer sb = new StringBuffer();
		int nType = getNetworkType();
		// Case 0 is ConnectivityManager.TYPE_MOBILE and case 1 is TYPE_WIFI. The -2 no-network
		// value falls to default, so networkInfo is non-null inside case 0.
		switch (nType) {
		case 0:
			int subType = networkInfo.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_CDMA
					|| subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE) {
				sb.append("2G");
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				sb.append("3G");
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				sb.append("4G");
			} else {
				// Mobile subtypes not listed above use the network's extra info. If that is null,
				// StringBuffer appends the text "null".
				sb.append(networkInfo.getExtraInfo());
			}
			break;

		case 1:
			sb.append("WiFi");
			break;

		default:
			sb.append("unknown");
			break;
		}
		return sb.toString();
	}

	/**
	 * 获取连接的wifi信息名字
	 * 
	 * @return
	 */
	public String getWifiName() {
		if (getNetworkType() != ConnectivityManager.TYPE_WIFI) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// The SSID is reported wrapped in double quotes, which are stripped, so a reported
		// "\"Home\"" becomes Home.
		return info.getSSID().replace("\"", "");
	}

	/**
	 * 获取wifi的MAC地址
	 * 
	 * @return
	 */
	public String getLocalMacAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 判断wifi模块是否开启
	 * 
	 * @return
	 */
	public boolean isWiFiEnable() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 连接到指定Wi-Fi
	 * 
	 * @param wifiName
	 */
	public void connect2WifiWithNoPwd(String wifiName) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// Must be of the form "string" with
		// surrounding quotation marks.
		config.SSID = "\"" + wifiName + "\"";
		// Clearing every allowed set and allowing only KeyMgmt.NONE describes an open network with
		// no password.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// addNetwork returns the new network id, or -1 on failure. Passing true asks the system to
		// attempt a connection to it, disabling other networks.
		wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
	}

	/**
	 * 是否连接到wifi
	 * 
	 * @return
	 */
	public boolean isWifi2Connect() {

		return getNetworkType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否连接到指定的wifi,区分大小写
	 * 
	 * @param wifiName
	 * @return
	 */
	public boolean isWifi2Connect(String wifiName) {
		// The comparison is case-sensitive and uses the SSID with its quotes already stripped.
		return isWifiConnected()
				&&
				getWifiName() != null
				&&
				getWifiName().equals(
						wifiName);
	}

	/**
	 * 是否连接到任何一个Wi-Fi
	 * 
	 * @return
	 */
	public boolean isWifiConnected() {
		// True only when the snapshot type is Wi-Fi, since getWifiName returns null otherwise.
		return getWifiName() != null;
	}
}
