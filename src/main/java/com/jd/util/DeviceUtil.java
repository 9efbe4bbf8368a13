/*
 * Static helpers that read network state, app package data, device identifiers and screen metrics
 * from Android system services. Most values are cached in static fields after the first non-empty
 * read. An empty string, -1 or 0 marks a value as not loaded, so an empty or failed read is
 * retried on the next call. getNetworkType checks Wi-Fi before mobile data, and
 * getMobileNetworkType maps the telephony subtype to 2G, 3G or 4G. getNetworkTypeName turns that
 * result into a label. Screen height and width are read again on every call.
 */
package com.jd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.jd.jdadsdk.AdLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceUtil {

    public static  boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager == null) {
                return false;
            }
            // getActiveNetworkInfo returns null when there is no active network; the resulting
            // NullPointerException is caught and gives false.
            return cManager.getActiveNetworkInfo().isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkType type = null;
        // A null context returns null, which getNetworkTypeName turns into "unknow".
        if (context == null) {
            return type;
        }
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Wi-Fi is checked first, so it wins when Wi-Fi and mobile data are both connected.
            final NetworkInfo wifiNetInfo = mgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                type = NetworkType.Net_Wifi;

            } else {
                final NetworkInfo mobileNetInfo = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                    type = getMobileNetworkType(context);

                } else {
                    type = NetworkType.Net_NotConnected;
                }
            }
        } catch (SecurityException e) {
            // Without the ACCESS_NETWORK_STATE permission the call throws SecurityException, which
            // is reported as not connected.
            AdLog.log("Your App don't open ACCESS_NETWORK_STATE permission");
            type = NetworkType.Net_NotConnected;
        }
        return type;
    }

    public static NetworkType getMobileNetworkType(Context context) {

        TelephonyManager teleM = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // For example, NETWORK_TYPE_HSPAP gives Net_3G and only NETWORK_TYPE_LTE gives Net_4G; any
        // subtype code not listed here falls to Net_Unknown.
        switch (teleM.getNetworkType()) {

            // ----------------------------
            // 2G
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.Net_2G;// 2G

            // ----------------------------
            // 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:

            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_HSDPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.Net_3G;// 3G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.Net_4G;// LTE
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return NetworkType.Net_Unknown;// Unknown
        }
    }

    public static String getNetworkTypeName(Context context) {
        // "unknow" is also the result for null, Net_NotConnected and Net_Unknown, because only
        // four types have their own label.
        String type = "unknow";

        NetworkType ntType = getNetworkType(context);
        if (ntType == NetworkType.Net_2G) {
            type = "2G";
        } else if (ntType == NetworkType.Net_3G) {
            type = "3G";
        } else if (ntType == NetworkType.Net_4G) {
            type = "4G";
        } else if (ntType == NetworkType.Net_Wifi) {
            type = "wifi";
        }

        return type;
    }

    /**
     * Cache fields shared by all callers. Strings count as unloaded while empty or null,
     * versionCode while -1 and screenDensity while 0.
     */
    private static String packageName = null;
    private static String appLabel = null;
    private static String versionName = null;
    private static int versionCode = -1;
    private static String userAgent = null;
    private static String deviceId = null;
    private static String androidId = null;
    private static String osVersion = null;
    private static String brand = null;
    private static String model = null;
    private static String operatorName = null;
    private static float screenDensity = 0;
    /**
     * screenHeight and screenWidth hold only the last read value and are never used to skip a
     * read.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    /**
     * Fills packageName, versionCode, versionName and appLabel in a single pass. An exception
     * partway stops the pass and is swallowed, so fields not reached stay unloaded.
     */
    private static void loadPackageInfo(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    packageName = pi.packageName;
                    versionCode = pi.versionCode;
                    versionName = pi.versionName;
                }
            }
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // A non-zero labelRes is a string resource id and is resolved so the label is
                // localized; otherwise the plain nonLocalizedLabel is used.
                if (ai.labelRes != 0) {
                    appLabel = context.getResources().getString(ai.labelRes);
                } else {
                    appLabel = ai.nonLocalizedLabel == null ? null : ai.nonLocalizedLabel.toString();
                }
            }
        } catch (Exception e) {
        }
    }

    public static String getPackageName(Context context) {
        // Each package getter reloads all four package fields whenever its own field is still
        // unloaded.
        if (TextUtils.isEmpty(packageName)) {
            loadPackageInfo(context);
        }
        return packageName;
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(appLabel)) {
            loadPackageInfo(context);
        }
        return appLabel;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadPackageInfo(context);
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        if (versionCode==-1) {
            loadPackageInfo(context);
        }
        return versionCode;
    }

    public static String getUserAgent(Context context) {
        if (TextUtils.isEmpty(userAgent)) {
            // A throwaway WebView is created only to read the default user agent, which is then
            // cached for later calls.
            WebView webview = new WebView(context);
            userAgent = webview.getSettings().getUserAgentString();
        }
        return userAgent;
    }

    public static String getDeviceId(Context context) {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The result is cached only if it is non-empty. On an exception "" is returned and
                // nothing is stored, so the next call tries again.
                deviceId = tm.getDeviceId();
            }
        } catch (Exception ex) {
            return "";
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = android.provider.Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            return "";
        }
        return androidId;
    }

    public static String getOsVersion(Context context) {
        if (TextUtils.isEmpty(osVersion)) {
            // An empty RELEASE string returns "" without caching it.
            if (android.os.Build.VERSION.RELEASE.length() > 0) {
                osVersion = android.os.Build.VERSION.RELEASE;
            }else{
                return "";
            }
        }
        return osVersion;
    }

    public static String getBrand(Context context) {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static String getModel(Context context) {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. Returns "" if there is none or on any error, and the result is never cached.
     */
    public static String getLocalIpAddress() {
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getOperatorName(Context context) {
        try {
            if (TextUtils.isEmpty(operatorName)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                operatorName = tm.getNetworkOperatorName();
            }
        } catch (Exception ex) {
            return "";
        }
        return operatorName;
    }

    public static float getScreenDensity(Context context) {
        try {
            // If reading the density throws, the field stays 0 and 0 is returned, so the next call
            // reads it again.
            if (0 == screenDensity) {
                screenDensity = context.getResources().getDisplayMetrics().density;
            }
        } catch (Exception ex) {
            ;
        }
        return screenDensity;
    }

    /**
     * 获取设备屏幕的Height
     *
     * @param context
     * @return 屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        // The height is in pixels and is read on every call. If there is no display, the last
        // stored value is returned, which starts at 0.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // As with the height, a missing display leaves the previous width, or 0 if none has been
        // read yet.
        if (display != null) {
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

}
