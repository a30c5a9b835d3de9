/*
 * Creates ad platform adapters by name and also serves as the placeholder adapter returned when
 * one cannot be made. sdk turns a platform name into a class name in this package, loads and
 * instantiates it by reflection, and by default asks it to check its own parameters. A missing
 * class, a failed construction or a failed check yields the cached placeholder for that name. The
 * concrete adapters call the static helpers checkADSDKParams and checkADSDKActivity from their
 * checkParams, and these read the SDK config and the app's declared activities. The placeholder
 * returns false from its checks and from couldShow, and it reports show failures to its ad
 * listener.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.HashMap;

public class TGSDKADSDKFactory implements ITGSDKAD {

    /**
     * Kept when the constructor gets a null or empty name, so name() used in warnings is never
     * null.
     */
    private String myName = "NullSDK";

    /**
     * Static map from a platform name to its derived class name. It is filled on first lookup and
     * never cleared.
     */
    private static HashMap<String, String> sdkNameCache = new HashMap<String, String>();

    private TGSDKADSDKFactory(String name) {
        if (name != null && name.length() > 0) {
            myName = name;
        }
    }

    /**
     * Holds one placeholder per requested name, created on first need. Repeated failures for the
     * same name return the same instance, so listeners set on it persist across lookups.
     */
    private static HashMap<String, TGSDKADSDKFactory> nullSDKMap;

    private static TGSDKADSDKFactory getNullSDK(String name) {
        if (nullSDKMap != null) {
            if (nullSDKMap.containsKey(name)) {
                return nullSDKMap.get(name);
            }
        }
        if (nullSDKMap == null) {
            nullSDKMap = new HashMap<String, TGSDKADSDKFactory>();
        }
        TGSDKADSDKFactory nullSDK = new TGSDKADSDKFactory(name);
        nullSDKMap.put(name, nullSDK);
        return nullSDK;
    }

    @Override
    public String name() {
        return myName;
    }

    /**
     * Lower-cases the name, upper-cases its first character and adds the "TGSDKAD" prefix. For
     * example, "mobvista" and "MOBVISTA" both give "TGSDKADMobvista", and "oneway" gives
     * "TGSDKADOneway". The result is cached under the name exactly as given, so each spelling gets
     * its own entry. The name must be non-empty because charAt(0) is read.
     */
    private static String sdkname2classname(String name) {
        String className = null;
        do {
            className = sdkNameCache.get(name);
            if (className != null) {
                break;
            }
            className = name.toLowerCase();
            char firstChar = className.charAt(0);
            firstChar = Character.toUpperCase(firstChar);
            className = String.valueOf(firstChar) + className.substring(1);
            className = "TGSDKAD" + className;
            sdkNameCache.put(name, className);

        } while (false);

        return className;
    }

    public static boolean checkADSDKParams(String curSDKName, String param) {
        // A missing key and an empty value are handled the same way: both log a warning and return
        // false.
        String val = TGSDK.getSDKConfig(param);
        if (val == null || val.length() == 0) {
            TGSDKUtil.warning(curSDKName + " " + param + " not found, " + curSDKName + " can not work");
            return false;
        }
        return true;
    }

    public static boolean checkADSDKActivity(String curSDKName, String activityName) {

        PackageManager pm = TGSDK.getInstance().getPackageManager();
        ClassLoader cl = TGSDKADSDKFactory.class.getClassLoader();

        try {
            // Scans the activities declared by the host package, matching names without regard to
            // case. A match is then confirmed by loading the class, so an activity that is
            // declared but whose class cannot be loaded still fails.
            PackageInfo packageInfo = pm.getPackageInfo(TGSDK.getInstance().bundleID, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null && activities.length > 0) {
                for (ActivityInfo info : activities) {
                    if (info.name.equalsIgnoreCase(activityName)) {
                        cl.loadClass(activityName);
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup and class-loading errors return false without the warning below; that warning
            // is logged only when no declared activity matched.
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }

        TGSDKUtil.warning(curSDKName + " Activity[ " + activityName + " ] not found, " + curSDKName + " can not work");

        return false;
    }

    /**
     * For example, name "mobvista" loads com.ixderia.sgsdk.adsdk.TGSDKADMobvista, which needs an
     * accessible no-argument constructor for newInstance. When checkParams is true and the
     * instance fails its own check, the placeholder is returned instead.
     */
    public static ITGSDKAD sdk(Activity activity, String name, boolean checkParams) {
        String classSDKName = "com.ixderia.sgsdk.adsdk." + sdkname2classname(name);

        ClassLoader cl = TGSDKADSDKFactory.class.getClassLoader();

        try {
            Class<?> clazz = cl.loadClass(classSDKName);
            ITGSDKAD sdk = (ITGSDKAD) clazz.newInstance();
            if (checkParams) {
                if (!sdk.checkParams(TGSDKAD.getInstance())) {
                    return getNullSDK(name);
                }
            }

            return sdk;
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        // A missing class or failed construction reaches this point with nothing logged.
        return getNullSDK(name);
    }

    /**
     * Overload that always checks parameters.
     */
    public static ITGSDKAD sdk(Activity activity, String name) {
        return sdk(activity, name, true);
    }

    private ITGADListener adListener = null;
    private ITGADMonitorListener monitorListener = null;

    @Override
    public String version() {
        return "1.6.8";
    }

    @Override
    public String platformId() {
        return "-1";
    }

    @Override
    public void init(TGSDKAD adSDK) {
    }

    @Override
    public boolean checkParams(TGSDKAD adSDK) {
        return false;
    }

    @Override
    public boolean checkADSDK(TGSDKAD adSDK) {
        return false;
    }

    @Override
    public void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, ITGPreloadListener listener) {
        TGSDKUtil.warning(name() + " AD Plugin not found");
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD adSDK) {
    }

    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        return false;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (listener != null) {
            adListener = listener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (listener != null) {
            monitorListener = listener;
        }
    }

    @Override
    public void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig) {
        // Showing through the placeholder fails at once via the ad listener. No reward events are
        // sent, because setRewardVideoADListener discards its listener.
        if (adListener != null) {
            adListener.onShowFailed(name(), "AD Plugin not found");
        }
    }

    @Override
    public void cleanCache() {
    }

    @Override
    public void back(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
