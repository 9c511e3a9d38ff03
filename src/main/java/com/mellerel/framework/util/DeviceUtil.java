package com.mellerel.framework.util;

import android.content.Context;
import android.provider.Settings;

import com.elvano.android.framework.crypt.Md5;

public class DeviceUtil {

    /**
     * @return the device's Android id, or null where it has none
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the MD5 of the device's Android id, or "" where it has none
     */
    public static String getDeviceIDNew(Context context) {
        String deviceId = getDeviceID(context);
        return deviceId == null ? "" : Md5.getMD5(deviceId);
    }
}
