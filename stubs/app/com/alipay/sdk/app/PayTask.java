/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): no payment service here, so every payment answers
 * "user cancelled" (6001). Only a test's own call of answer() makes it give another result status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status the next payments answer. */
    public static void answer(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo and isShowPayLoading are ignored, and the call returns at once. Alipay's own payV2
     * blocks its calling thread until the user finishes paying.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(resultStatus) ? "user cancelled" : "");
        return result;
    }
}
