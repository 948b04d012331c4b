/*
 * Orders Wi-Fi scan results by signal level, strongest first, for sorting inside
 * AlterSSIDActivity's scan runnable.
 */
package com.obsalin;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class ScanResultLevelComparator implements Comparator {

    final AlterSSIDActivity.ScanRunnable scanRunnable;

    ScanResultLevelComparator(AlterSSIDActivity.ScanRunnable scanRunnable) {
        this.scanRunnable = scanRunnable;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ScanResult o1 = (ScanResult) lhs;
        ScanResult o2 = (ScanResult) rhs;
        return compareByLevel(o1, o2);
    }

    /**
     * Example: levels -40 and -70 give -1, so -40 sorts first; equal levels give 0.
     */
    public int compareByLevel(ScanResult o1, ScanResult o2) {
        if (o1.level > o2.level)
            return -1;
        else if (o1.level < o2.level)
            return 1;
        return 0;
    }
}
