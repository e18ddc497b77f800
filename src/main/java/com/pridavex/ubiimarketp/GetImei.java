package com.pridavex.ubiimarketp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device id sent as "imei"/"codigoIMEI". Callers hold READ_PHONE_STATE. Where the
 * platform keeps the telephony id from apps (Android 10 and later), the system's ANDROID_ID
 * stands in for it.
 */
public class GetImei {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String setuImei(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String id;
        try {
            id = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        return id != null ? id : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
