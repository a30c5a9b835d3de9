/*
 * Stand-in for the Mobvista ad SDK's SDK object (com.mobvista.msdk.MobVistaSDK), whose library the app lacks.
 * Plain: it builds the configuration map from the app id and key and is inited with it.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {

    private boolean inited = false;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        String appId = configuration.get("appId");
        String appKey = configuration.get("appKey");
        inited = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
    }

    public boolean isInited() {
        return inited;
    }
}
