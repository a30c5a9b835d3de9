package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * Supplies version() for the Zalbevo adapter as a fixed string.
 */
public abstract class TGSDKADZalbevoVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.6.8";
    }

}
