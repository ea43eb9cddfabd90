/*
 * Picks an enabled location provider that matches fine accuracy, low power and no cost, and caches
 * that provider's last-known fix. It then forwards later GPS updates to a listener supplied by the
 * caller. The cached Location is set only at construction and when a provider is disabled, where
 * it is replaced with the network provider's last-known fix. onLocationChanged does not touch it.
 * Updates start only when setOnLocationChangeListener is called, which stores the callback before
 * registering.
 */
package cn.obvomex.expand.sys;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class YYLocationManager {
	
	/**
	 * Passed to requestLocationUpdates as the minimum time (6000 ms) and distance (100 m) between
	 * updates.
	 */
	private long minTime = 6000;
	private float minDistance = 100;
	
	private LocationManager manager;
	private String provider;
	private OnLocationChangeListener onLocationChangeListener;
	private Location location;
	
	public YYLocationManager(Context context){
		manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//较高精度
		criteria.setBearingRequired(false);//方向不需要
		criteria.setCostAllowed(false);//付费不允许
		criteria.setPowerRequirement(Criteria.POWER_LOW);//较低电量要求
		// With enabledOnly set to true, only enabled providers are considered. The result is null
		// when none qualifies, which leaves location null.
		provider = manager.getBestProvider(criteria, true);//最佳定位提供者
		// The constructor reads the chosen provider's last-known location, which can be null.
		if(provider != null)
			location = manager.getLastKnownLocation(provider);
	}
	
	/**
	 * 返回缓存的位置信息
	 * @return
	 */
	public Location getLocation(){
		return location;
	}
	
	public void setOnLocationChangeListener(OnLocationChangeListener onLocationChangeListener){
		this.onLocationChangeListener = onLocationChangeListener;
		// Registers with the GPS provider, not the provider chosen in the constructor.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				minTime, minDistance, listener);
	}
	
	private LocationListener listener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println("--onStatusChanged--" + provider);
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			System.out.println("--onProviderEnabled--" + provider);
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			System.out.println("--onProviderDisabled--" + provider);
			// The network provider's last-known fix may itself be null, which clears the cached
			// value.
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		@Override
		public void onLocationChanged(Location location) {
			// The parameter shadows the field, so the cached location is not updated here. The
			// listener field is assigned before registration, so it is set by the time this runs.
			onLocationChangeListener.onLocationChange(location);
		}
	};
	
	public interface OnLocationChangeListener{
		public void onLocationChange(Location location);
	}
	
}
