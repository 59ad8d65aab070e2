/*
 * Static helpers that read device and network identifiers from Android system services: the
 * current IP address, the secure settings ID, the IMEI or MEID for a slot, the SOC platform
 * property, and per-slot subscriber and SIM serial values fetched through TelephonyManagement. No
 * state is shared between calls; each method queries the given context afresh. Several methods
 * catch failures and return null, a default address or an empty string instead of throwing, and
 * md5 turns a string into a lowercase hex digest.
 */
package com.garnora.androidinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garnora.androidinfo.dualsim.TelephonyManagement;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    private static String convertToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);
    }

    public static String getDeviceNetworkIp(Context context) {
        NetworkInfo info = null;
        String ipString = "127.0.0.1";

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // The application context avoids the leak Android lint warns about when
                // WifiManager is obtained from an activity context.
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    ipString = convertToIp(wm.getConnectionInfo().getIpAddress());
                }
            }
            else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // Returning inside the loop ends the scan at the first match in enumeration
                    // order; if none matches, the loopback default is returned.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                // first non-loopback IPv4 address wins
                                if (!(inetAddress instanceof Inet6Address)) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                }
                catch (SocketException e) { Log.e(TAG, "e", e); }
            }
        }
        return ipString;
    }
    
    @SuppressLint("HardwareIds")
    public static String getID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    
    /**
     * The API is chosen by phone type and SDK level: below M the slot is ignored and getDeviceId()
     * is used, from O GSM uses getImei(slot) and CDMA getMeid(slot), and M and N use
     * getDeviceId(slot).
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context, int slotId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return null;
        }

        switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return telephonyManager.getDeviceId();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return telephonyManager.getImei(slotId);
                }
                return telephonyManager.getDeviceId(slotId);

            case TelephonyManager.PHONE_TYPE_CDMA:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return telephonyManager.getDeviceId();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return telephonyManager.getMeid(slotId);
                }
                return telephonyManager.getDeviceId(slotId);

            // SIP phones have no hardware identifier, so the literal "SIP" is returned; no
            // telephony service or no phone type yields null.
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";

            case TelephonyManager.PHONE_TYPE_NONE:
            default:
                return null;
        }
    }

    /**
     * Any exception from the TelephonyManagement lookup is swallowed, so callers get null both on
     * failure and when no ID exists.
     */
    public static String getIMSIBySlotId(Context context, int slotId) {
        String result = null;
        TelephonyManagement.TelephonyInfo telephonyInfo;

        try {
            telephonyInfo = TelephonyManagement.getInstance().getTelephonyInfo(context.getApplicationContext());
            result = telephonyInfo.getSubscriberIdBySlotId(slotId);
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Reads the ro.board.platform property through reflection on
     * android.os.SystemProperties.get(String); any reflection failure yields null.
     */
    public static String getSOCModel() {
        String model = "";
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            Object obj = getMethod.invoke(null, "ro.board.platform");
            if (obj instanceof String) {
                model = obj.toString();
            } else {
                // A non-String result is wrapped in angle brackets, e.g. a null result becomes
                // "<null>".
                model = "<" + obj + ">";
            }
        } catch (Exception e) {
            model = null;
        }
        return model;
    }

    /**
     * Same lookup path as getIMSIBySlotId, returning the SIM serial for the slot or null on any
     * exception.
     */
    public static String getSerialNumberBySlotId(Context context, int slotId) {
        String serialNumber = null;
        TelephonyManagement.TelephonyInfo telephonyInfo;

        try {
            telephonyInfo = TelephonyManagement.getInstance().getTelephonyInfo(context.getApplicationContext());
            serialNumber = telephonyInfo.getSerialNumberBySlotId(slotId);
        } catch (Exception e) {
        }

        return serialNumber;
    }

    /**
     * Hashes the bytes from the platform default charset and writes each digest byte as two hex
     * digits, so a 16-byte digest becomes 32 characters; returns "" if MD5 is unavailable.
     */
    static public String md5(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] mdbytes =  md.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < mdbytes.length; i++) {
                // Masking stops negative bytes from sign-extending, so -1 becomes "ff" rather than
                // "ffffffff"; values below 16, e.g. 0x0A giving "a", are padded to "0a".
                StringBuilder hexStringBuilder = new StringBuilder(Integer.toHexString(0xFF & mdbytes[i]));
                while (hexStringBuilder.length() < 2) {
                    hexStringBuilder.insert(0, "0");
                }
                hexString.append(hexStringBuilder);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
