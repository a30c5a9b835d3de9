/*
 * Three levels, from fine location down to none, in that order.
 */
package com.zenrimex.android.sdk.ads.utils.location;

/**
 * 定位权限级别: the location permission the app holds (DeviceInfo.getLocationLevel).
 */
public enum LocationAccess {
    LEVEL_FINE,
    LEVEL_COARSE,
    LEVEL_OFF
}
