package com.ixderia.sgsdk.adsdk;

/** Second test adapter, "probeb" (see TGSDKADProbe). */
public class TGSDKADProbeb extends TGSDKADProbe {
}
