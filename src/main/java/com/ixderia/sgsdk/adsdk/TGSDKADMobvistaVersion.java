/*
 * Supplies the adapter version string for the Mobvista plugin class.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADMobvistaVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.6.8";
    }
}
