/*
 * Holds one public constant array of adapter names, all lowercase, each listed once, in a fixed
 * order.
 */
package com.ixderia.sgsdk.adsdk;

/**
 * The ad adapters this package holds, by the name TGSDKADSDKFactory maps to TGSDKAD<Name>.
 */
public class ADPlatform {

    public static final String[] ADSDK_NAMES = {
            "tgcpad", "zalbevo", "yumi", "tgadsdk", "oneway", "vungle", "mobvista", "lanmei"
    };
}
