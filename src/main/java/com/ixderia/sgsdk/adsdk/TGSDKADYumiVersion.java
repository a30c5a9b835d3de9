/*
 * Gives the yumi adapter a fixed version string by implementing only version(); subclasses supply
 * the rest of ITGSDKAD.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * 版本信息
 *
 */
public abstract class TGSDKADYumiVersion implements ITGSDKAD {
    /**
     * Version reported by the yumi adapter, which does not override it.
     */
    @Override
    public String version() {
        return "1.6.8";
    }
}
