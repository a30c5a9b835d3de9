/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory). There is no WeChat app
 * here: a sent request is answered as WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity with the
 * result, which hands it to its handler through handleIntent. Every payment answers "user cancelled" (-2); only a test's
 * own call of answer() makes it give another code.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_CODE = "_wxapi_errcode";
    private static final String EXTRA_TYPE = "_wxapi_type";
    private static int errCode = -2;

    /** For tests only: the code the next payments answer. */
    public static void answer(int code) {
        errCode = code;
    }

    /**
     * appId and checkSignature go unused in this stub, whereas WeChat's factory binds the API to
     * that app id.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_CODE, errCode);
                intent.putExtra(EXTRA_TYPE, req.getType());
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
