/*
 * Raw Comparator that orders Wi-Fi ScanResults by signal level, strongest first; any element that
 * is not a ScanResult fails the cast.
 */
package com.obsalin;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class ScanLevelComparator implements Comparator {
	
	final MainActivity.WifiScanTask scanTask;

	
	ScanLevelComparator(
			final MainActivity.WifiScanTask scanTask){
		this.scanTask = scanTask;
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {
		ScanResult lhs = (ScanResult) obj1;
		ScanResult rhs = (ScanResult) obj2;
		return compareByLevel(lhs,rhs);
	}

	
	/**
	 * A higher level sorts earlier. For example, levels -40 and -70 give -1, so -40 comes first,
	 * and equal levels return 0.
	 */
	public int compareByLevel(ScanResult lhs, ScanResult rhs) {
		if (lhs.level > rhs.level)
			return -1;
		else if (lhs.level < rhs.level)
			return 1;
		else
			return 0;
	}
	
}
