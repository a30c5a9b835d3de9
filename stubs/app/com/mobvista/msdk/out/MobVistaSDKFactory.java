/*
 * Stand-in for the Mobvista ad SDK's factory (com.mobvista.msdk.out.MobVistaSDKFactory): hands out the one SDK object.
 */
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {

    private static MobVistaSDK sdk;

    public static MobVistaSDK getMobVistaSDK() {
        if (sdk == null) {
            sdk = new MobVistaSDK();
        }
        return sdk;
    }
}
