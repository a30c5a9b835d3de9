/*
 * Hosts the Cocos2d-x game view and links it to the TGSDK ad library, Alipay and WeChat Pay. Its
 * public static methods each take one comma-separated string, choose a verb from the first field
 * and act on the activity held in the static app field, so they need onCreate to have run first.
 * Results go back as JavaScript source passed to Cocos2dxJavascriptJavaBridge.evalString inside
 * runOnGLThread, so script always runs on the GL thread, not on the UI or worker thread that
 * produced the result. Alipay work runs on a new thread and returns through mHandler, and WeChat
 * results arrive through doWeChatSDKCallBack. Lifecycle overrides forward to TGSDK.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.javascript.alipaySDK.PayResult;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {

    /**
     * The Message.what that payV2 posts, and the only case mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Codes passed to AlipaySDKCallBack; mHandler maps Alipay's string resultStatus onto one of
     * these three, and success and unknown also embed the number in the script call.
     */
    private static final int ALIPAY_CALLBACK_PAY_DONE = 9000;   //支付成功
    private static final int ALIPAY_CALLBACK_PAY_UNKNOWN = 8000;    //支付未知
    private static final int ALIPAY_CALLBACK_PAY_FAILED = 2000; //支付失败
    /**
     * Fixed packageValue put in every PayReq that WeChatPay builds, whatever the order string
     * holds.
     */
    public static final String WX_PACKAGE = "Sign=WXPay";

    private IWXAPI WeChatPayAPI;
    private String openUDID;
    /**
     * These seven are set by doPay's Init verb from fields 1 to 7 of its argument, in declaration
     * order.
     */
    private String appid = "";
    private String key = "";
    private String vector = "";
    private String system_name = "";
    private String com_key = "";
    private String code = "";
    private String nurl = "";
    /**
     * Set by doPay's Buy verb; pay_type is parsed from field 1 with Integer.parseInt.
     */
    private int pay_type = 0;
    private String pay_money = "";
    private String pay_uid = "";
    private String pay_proid = "";
    private Intent intent;
    private boolean isPaying;
    protected Dialog mProgressDialog;
    private Handler myHandler;

    /**
     * The last instance passed through onCreate; every static entry point dereferences it, so
     * calling one before onCreate throws NullPointerException.
     */
    private static AppActivity app;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so handleMessage and the Alipay callbacks start there even though payV2 posts
     * from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {    //支付消息处理
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Any other what, such as the 0 that doPay Init sends, matches no case and is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // For example, status "6004" goes to the unknown branch and ends up as
                    // SetAlipaySDKCallBack(8000), while "4000" falls to the failure branch.
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        System.out.println("[JAVA]支付成功->Callback[JS]");
                        AlipaySDKCallBack(ALIPAY_CALLBACK_PAY_DONE);
                    } else {
                        // "8000" 与 "6004" 均按支付未知处理
                        if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                            System.out.println("[JAVA]支付未知->Callback[JS]");
                            AlipaySDKCallBack(ALIPAY_CALLBACK_PAY_UNKNOWN);
                        } else {           //其余值均表示支付失败。
                            System.out.println("[JAVA]支付失败->Callback[JS]");
                            AlipaySDKCallBack(ALIPAY_CALLBACK_PAY_FAILED);
                        }
                    }
                    System.out.println("订单支付状态：" + resultStatus);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts OpenUDID resolution; getOpenUDID returns an empty string until OpenUDID_manager
        // reports that it is initialized.
        OpenUDID_manager.sync(this);

        // Publishes this instance for the static methods and points myHandler at mHandler, the
        // handler doPay sends to.
        app = this;
        myHandler = mHandler;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        TGSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TGSDK.onPause(this);

        // Closes any progress dialog still showing when the activity leaves the foreground;
        // dismiss does nothing if the dialog is null or hidden.
        dismiss();
    }

    private void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TGSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TGSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        TGSDK.onStop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Uses the static app, which onCreate has already set to this instance.
        TGSDK.onStart(app);
    }

    public static boolean doLogin(final String arg) {
        // Only logs; arg has no other effect and true is always returned.
        System.out.println("doLogin " + arg);
        return true;
    }

    public static boolean doAds(final String arg){
		System.out.println("doAds " + arg);

        // init,<id> sets up TGSDK and its listeners, load preloads ads, and play,<placeId> shows
        // one; any other verb does nothing, and true is returned in every case. A missing second
        // field for init or play throws ArrayIndexOutOfBoundsException.
        String arguments[] = arg.split(",");
        if(arguments[0].equals("init")) {
            TGSDK.setDebugModel(true);
            TGSDK.initialize(app, arguments[1], null);
            // Reward outcomes are the only ad events sent back to script, as doAds,play,true or
            // doAds,play,false through callback2Sdk.
            TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
                @Override
                public void onADAwardSuccess(String placeID) {
                    app.callback2Sdk("doAds,play,true");
                }

                @Override
                public void onADAwardFailed(String placeID, String errmsg) {
                    app.callback2Sdk("doAds,play,false");
                }
            });

            //广告监听
            TGSDK.setADListener(new ITGADListener() {
                @Override
                public void onShowSuccess(String placeID) {
                }

                @Override
                public void onShowFailed(String placeID, String errmsg) {

                }

                @Override
                public void onADComplete(String placeID) {
                }

                @Override
                public void onADClose(String placeID) {

                }

                @Override
                public void onADClick(String placeID) {

                }
            });
        }else if(arguments[0].equals("load")){
            // Only a successful preload is reported, as doAds,load,true; a failed preload and
            // per-format readiness produce no callback to script.
            TGSDK.preloadAd(app, new ITGPreloadListener() {
                @Override
                public void onPreloadSuccess(String tag) {
                    // 广告配置获取成功时调用
                    app.callback2Sdk("doAds,load,true");
                }

                @Override
                public void onVideoADLoaded(String tag) {
                    // 视频广告已就绪时调用
                }

                @Override
                public void onCPADLoaded(String tag) {
                    // 静态插屏广告已就绪时调用
                }

                @Override
                public void onPreloadFailed(String tag, String code) {
                    // 广告配置获取失败时调用
                }
            });
        }else if(arguments[0].equals("play")){
            TGSDK.showAd(app, arguments[1]);
        }

        return true;
    }

    public static boolean doPay(final String arg) {
        System.out.println("doPay " + arg);
        // Init expects eight fields (the verb plus seven settings) and Buy expects five; fewer
        // throws ArrayIndexOutOfBoundsException, and a non-integer second Buy field throws
        // NumberFormatException.
        String arguments[] = arg.split(",");
        if(arguments[0].equals("Init")) {
            app.appid = arguments[1];
            app.key = arguments[2];
            app.vector = arguments[3];
            app.system_name = arguments[4];
            app.com_key = arguments[5];
            app.code = arguments[6];
            app.nurl = arguments[7];

            // what 0 matches no case in mHandler, so this message passes through the handler
            // without effect.
            app.myHandler.sendEmptyMessage(0);
        }else if(arguments[0].equals("Buy")){
            app.pay_type = Integer.parseInt(arguments[1]);
            app.pay_money = arguments[2];
            app.pay_uid = arguments[3];
            app.pay_proid = arguments[4];

            // what 1 is the same value as SDK_PAY_FLAG, the case mHandler handles.
            app.myHandler.sendEmptyMessage(1);
        }
		return true;
	}
	
	/**
	 * arg is ignored; the id is read again from OpenUDID_manager on each call and cached in
	 * openUDID.
	 */
	public static String getOpenUDID(final String arg) {
        String udid = "";
        if (OpenUDID_manager.isInitialized()) {
            app.openUDID = OpenUDID_manager.getOpenUDID();
            udid = app.openUDID;
        }
        return udid;
    }

    /**
     * These four methods only log; the listeners registered in doAds are separate anonymous
     * objects.
     */
    public void onPreloadSuccess(String tag){
        System.out.println("广告配置获取成功");
    }

    public void onPreloadFailed(String tag,String code){
        System.out.println("广告配置获取失败");
    }


    public void onCPADLoaded(String placementId){
        System.out.println("静态插屏广告已就绪");
    }

    public void onVideoADLoaded(String placementId){
        System.out.println("视频广告已就绪");
    }

    public  void callback2Sdk(final String jsonValue){
        // The value is put inside a double-quoted JS string without escaping, so it must not
        // contain double quotes, backslashes or line breaks; doAds,play,true becomes
        // require('SDKManage').callbackSdk("doAds,play,true");
        final String jsCallStr = String.format("require('SDKManage').callbackSdk(\"%s\");", jsonValue);
        runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                System.out.println("runOnGLThread: jsCallStr == " + jsCallStr);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
            }
        });
    }

    /******************************************************************************************************************************/
    //支付宝回调
    private void AlipaySDKCallBack(int stateCode){
        // Success and unknown share one call that passes the number, so 8000 gives
        // SetAlipaySDKCallBack(8000); failure calls SetAlipayInitialize() with no argument, and
        // any other code sends nothing.
        switch (stateCode){
            case ALIPAY_CALLBACK_PAY_UNKNOWN:      //支付未知
            case ALIPAY_CALLBACK_PAY_DONE: {    //支付成功
                final String jsCallStr = String.format("require('SetSDKCallback').SetAlipaySDKCallBack(%s);",stateCode);
                runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        System.out.println("runOnGLThread: jsCallStr == " + jsCallStr);
                        System.out.println("开始尝试输出");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                    }
                });
                break;
            }
            case ALIPAY_CALLBACK_PAY_FAILED: {    //支付失败
                final String jsCallStrFailed = String.format("require('SetSDKCallback').SetAlipayInitialize();");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("runOnGLThread: jsCallStr == " + jsCallStrFailed);
                        System.out.println("开始尝试输出");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStrFailed);
                    }
                });
                break;
            }
        }
    }
    /******************************************************************************************************************************/
    //微信回调
    public static void doWeChatSDKCallBack(int stateCode) {
        // Relays to the stored instance, since the result code is supplied by a caller outside
        // this class.
        app.WeChatSDKCallBack(stateCode);
    }
    private void WeChatSDKCallBack(int stateCode){
        // 2000 has no break, so it falls into 2001 and both run SetWeChatInitialize(); 9000 passes
        // the code to SetWeChatSDKCallBack(9000); other codes send nothing.
        switch (stateCode){
            case 2000: {
            }
            case 2001: {
                final String jsCallStrFailed = String.format("require('SetSDKCallback').SetWeChatInitialize();");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("runOnGLThread: jsCallStr == " + jsCallStrFailed);
                        System.out.println("开始尝试输出");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStrFailed);
                    }
                });
                break;
            }
            case 9000: {
                final String jsCallStr = String.format("require('SetSDKCallback').SetWeChatSDKCallBack(%s);",stateCode);
                runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        System.out.println("runOnGLThread: jsCallStr == " + jsCallStr);
                        System.out.println("开始尝试输出");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                    }
                });
                break;
            }
        }
    }
    /******************************************************************************************************************************/

    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result
        // map reaches mHandler tagged SDK_PAY_FLAG, which moves handling back to the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //调用支付宝sdk性客户端
                PayTask alipay = new PayTask(AppActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝接入
    public static void goAlipayPay(final String orderInfo) {
        app.payV2(orderInfo);
    }
    /********************************************************************************************************************************************************************/
    //微信支付
    public static void goWeChatPay(final String payInfo) {
        // Expects six fields in the order appid, partnerid, prepayid, noncestr, sign, timestamp,
        // with sign before timestamp; fewer than six throws ArrayIndexOutOfBoundsException, and
        // extra fields are ignored.
        String pay_data[] = payInfo.split(",");
        String appid = null;
        String partnerid = null;
        String prepayid = null;
        String noncestr = null;
        String sign = null;
        String timstamp = null;
        System.out.println("开始加载微信支付。。。。。");
        appid = pay_data[0];
        partnerid = pay_data[1];
        prepayid = pay_data[2];
        noncestr = pay_data[3];
        sign = pay_data[4];
        timstamp = pay_data[5];
        app.WeChatPay(appid, partnerid, prepayid, noncestr, sign, timstamp);
    }

    public void WeChatPay(String appId, String partnerId, String prepayId,String nonceStr, String sign, String timeStamp){
        PayReq req = new PayReq();
        req.appId = appId;
        System.out.println("appId:"+req.appId);
        req.partnerId = partnerId;
        System.out.println("partnerId:"+req.partnerId);
        req.prepayId = prepayId;
        System.out.println("prepayId:"+req.prepayId);
        req.nonceStr = nonceStr;
        System.out.println("nonceStr:"+req.nonceStr);
        req.timeStamp = timeStamp;
        System.out.println("timeStamp:"+req.timeStamp);
        // Only packageValue is not taken from the order string.
        req.packageValue = WX_PACKAGE;
        System.out.println("packageValue :"+req.packageValue);
        req.sign = sign;
        System.out.println("sign:"+req.sign);

        // A new IWXAPI is created and registered with the order's appId on every payment, so the
        // field holds only the latest instance and a request always uses the id it was built with.
        WeChatPayAPI = WXAPIFactory.createWXAPI(app, appId,false);
        WeChatPayAPI.registerApp(appId);
        WeChatPayAPI.sendReq(req);
        System.out.println("结束");
    }
    /********************************************************************************************************************************************************************/
}
