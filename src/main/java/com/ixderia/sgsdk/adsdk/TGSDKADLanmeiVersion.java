/*
 * Fixes version() for the Lanmei adapter at a constant string.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADLanmeiVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.6.8";
    }
}
