/*
 * Receives the WeChat SDK's callback intent in onCreate or onNewIntent, maps a pay response's
 * errCode to the app's own result codes, reports it to AppActivity, and then closes itself. The
 * three constants are the only values passed to doWeChatSDKCallBack.
 */
package org.cocos2dx.javascript.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.AppActivity;

/**
 * 微信支付结果回调：微信把支付结果交给本页面，本页面转给 AppActivity.doWeChatSDKCallBack
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int WECHAT_CALLBACK_PAY_DONE = 9000;     //支付成功
    private static final int WECHAT_CALLBACK_PAY_FAILED = 2000;   //支付失败
    private static final int WECHAT_CALLBACK_PAY_CANCEL = 2001;   //用户取消

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 maps to 9000 and -2 to 2001; anything else, for example -1, maps to 2000.
            if (resp.errCode == 0) {
                AppActivity.doWeChatSDKCallBack(WECHAT_CALLBACK_PAY_DONE);
            } else if (resp.errCode == -2) {
                AppActivity.doWeChatSDKCallBack(WECHAT_CALLBACK_PAY_CANCEL);
            } else {
                AppActivity.doWeChatSDKCallBack(WECHAT_CALLBACK_PAY_FAILED);
            }
        }
        // Runs for every response, including non-pay ones, so the activity closes after each.
        finish();
    }
}
