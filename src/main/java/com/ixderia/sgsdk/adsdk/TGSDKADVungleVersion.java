/*
 * Supplies the version string the Vungle adapter reports through ITGSDKAD.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * 版本信息
 *
 */
public abstract class TGSDKADVungleVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.6.8";
    }
}
