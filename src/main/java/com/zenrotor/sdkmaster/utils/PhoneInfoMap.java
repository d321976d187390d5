/*
 * Process-wide singleton that builds a device description map on the first call and returns that
 * same map on every later call.
 */
package com.zenrotor.sdkmaster.utils;

import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.zenrotor.gamesdk.HuoApplication;

import java.util.HashMap;
import java.util.Map;

public class PhoneInfoMap {
    private static final PhoneInfoMap INSTANCE = new PhoneInfoMap();
    private Map<String, String> phoneInfo;

    public static PhoneInfoMap getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, String> getPhoneInfo() {
        // The map is built once under the lock, so values such as network type are captured at
        // first use and not refreshed, and every caller gets the same mutable map.
        if (this.phoneInfo == null) {
            final Map<String, String> map = new HashMap<>();
            map.put("model", Build.MODEL);
            map.put("brand", Build.BRAND);
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("oaid", HuoApplication.getOaid());
            // Stores the enum constant's name as the network type string.
            map.put("network_type", NetworkUtils.getNetworkType().name());
            this.phoneInfo = map;
        }
        return this.phoneInfo;
    }
}
