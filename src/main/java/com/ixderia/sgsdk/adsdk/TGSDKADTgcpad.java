/*
 * Shows cross-promotion image ads in TGCPADActivity. preload stores the config, passes its
 * show-times value to TGSDKAD under the image hash and caches the image locally under that hash,
 * downloading it if it is absent. couldShow needs both the cached file and a show count under the
 * limit. show counts the view, launches the activity with the file path and link, and records
 * itself in the static _currentSDK. The activity's static callbacks reach the instance through
 * that field, turning a click or close into reward, click and close events. init must run before
 * couldShow or show, and preload before show.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGCPAD;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * TGCP广告
 *
 */

public class TGSDKADTgcpad implements ITGSDKAD, ITGCPAD {

    private ITGADListener _listener = null;
    private ITGRewardVideoADListener _rewardAdListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Replaced by each preload. couldShow and show read this field rather than the config they are
     * given.
     */
    private TGSDKADConfig _adconfig = null;
    private TGSDKAD _tgsdkad = null;

    /**
     * The activity result never comes back through onActivityResult, which is empty. Outcomes
     * arrive through the static methods below instead.
     */
    private static final int TG_CP_AD_REQUEST_CODE = 26;
    /**
     * The instance whose ad activity is on screen. It is set in show and cleared once a result is
     * delivered.
     */
    private static TGSDKADTgcpad _currentSDK = null;
    /**
     * Class-synchronized. Clearing the slot after the first call means a second return for the
     * same show is ignored.
     */
    public static synchronized void returnToTGSDKADTgcpad(boolean isClick) {
        if(null != _currentSDK) {
            _currentSDK.doActivityResult(isClick);
            _currentSDK = null;
        }
    }

    /**
     * Leaves the slot in place, because the close or click result still has to arrive.
     */
    public static synchronized void onTGCPADActivityShowSuccess() {
        if(null != _currentSDK) {
            _currentSDK.onShowSuccess();
        }
    }

    @Override
    public void init(TGSDKAD tgsdkad) {
        _tgsdkad = tgsdkad;
    }

    private void preloadImage() {
        // Nothing happens and no listener is told if no config was preloaded or the image URL is
        // null or empty.
        if(null == _adconfig) {
            return;
        }
        String imageurl = _adconfig.img;
        if(null == imageurl || imageurl.length() == 0) {
            return;
        }
        String cachepath = TGSDKUtil.localCachePath();
        // The file is named by the hash, so configs with the same hashimg share one cached image.
        File cachefile = new File(cachepath,_adconfig.hashimg);
        if(cachefile.exists()) {
            if(null != preloadListener) {
                // A cache hit reports loaded at once, on the caller's thread, with no download.
                preloadListener.onCPADLoaded(name());
            }
        } else {
            URL url = null;
            // The download writes under this config's name even if a later preload replaces _adconfig.
            final String hashimg = _adconfig.hashimg;
            try {
                // enqueue runs the request asynchronously, so both callbacks below run on OkHttp's
                // worker threads, not the caller's.
                OkHttpClient client = new OkHttpClient();
                url = new URL(imageurl);
                client.newCall(new Request.Builder()
                        .url(url)
                        .addHeader("User-Agent", "TGSDK")
                        .build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call,IOException exception) {
                                // A network failure is reported only to the monitor. The preload
                                // listener is never told.
                                TGSDKUtil.debug("TGCPAD image download fail IOException : " + exception.getLocalizedMessage());
                                if(null != monitorListener) {
                                    monitorListener.onADFetchFailed(name(),"TGCPAD image download fail IOException : " + exception.getLocalizedMessage());
                                }
                            }
                            @Override
                            public void onResponse(Call call,Response response) throws IOException {
                                try {
                                    // The body is decoded to a Bitmap and re-encoded as PNG. Any
                                    // image format that decodes, for example a JPEG, is therefore
                                    // stored as PNG, and the quality value 90 has no effect for
                                    // the lossless PNG format.
                                    Bitmap bmp = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                                    if (null != bmp) {
                                        String cachepath = TGSDKUtil.localCachePath();
                                        File imagefile = new File(cachepath, hashimg);
                                        // If the file already exists, createNewFile returns false.
                                        // The stream opened next truncates it anyway.
                                        imagefile.createNewFile();
                                        FileOutputStream out = new FileOutputStream(imagefile);
                                        try {
                                            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                        if (null != preloadListener) {
                                            preloadListener.onCPADLoaded(name());
                                        }
                                    } else {
                                        // Non-2xx responses, and bodies that do not decode as an image, report the
                                        // HTTP code and cache nothing.
                                        TGSDKUtil.debug("TGCPAD image download fail HTTPCode : " + String.valueOf(response.code()));
                                        if(null != monitorListener) {
                                            monitorListener.onADFetchFailed(name(),"TGCPAD image download fail HTTPCode : " + String.valueOf(response.code()));
                                        }
                                    }
                                } finally {
                                    // Closed in a finally block so the connection is released even
                                    // when decoding or writing throws.
                                    response.close();
                                }
                            }
                        });
            } catch (MalformedURLException e) {
                // A malformed URL is only printed, and no listener hears of it.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {//无需验证
        return true;
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        return true;
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig, ITGPreloadListener itgPreloadListener) {
        _adconfig = tgsdkadConfig;
        this.preloadListener = itgPreloadListener;
        // Runs on every preload, keyed by the image hash that couldShow and show use for counting.
        tgsdkad.setTGCPADCount(tgsdkadConfig.hashimg,tgsdkadConfig.showtimes);
        preloadImage();
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        // Retries the download for the most recently preloaded config.
        preloadImage();
    }

    @Override
    public boolean couldShow(TGSDKADConfig tgsdkadConfig) {
        // The count is kept by TGSDKAD under the hash and raised in show. For example, showlimit 3
        // with count 3 returns false, and showlimit 0 or less means no limit.
        long count = _tgsdkad.getTGCPADCount(_adconfig.hashimg);
        long showlimit = _adconfig.showlimit;
        if (showlimit > 0 && count >= showlimit) {
            return false;
        }

        String cachepath = TGSDKUtil.localCachePath();
        File cachefile = new File(cachepath, _adconfig.hashimg);
        // Within the limit, the ad is showable only once the image file is cached.
        return cachefile.exists();
    }

    @Override
    public void setADListener(ITGADListener itgadListener) {
        _listener = itgadListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener itgRewardVideoADListener) {
        _rewardAdListener = itgRewardVideoADListener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener itgadMonitorListener) {
        if(null != itgadMonitorListener) {
            monitorListener = itgadMonitorListener;
        }
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig) {
        // Checks the stored config, not tgsdkadConfig. Any reason, a show limit or a missing
        // image, reports the same message.
        if(!couldShow(_adconfig)) {
            if(null != _listener) {
                _listener.onShowFailed(name(),"adinfo is null");
            }
            return;
        }

        // Counted before the activity starts, so a launch that then fails still uses up a view.
        tgsdkad.countTGCPAD(_adconfig.hashimg);

        Intent intent = new Intent(activity, TGCPADActivity.class);
        intent.putExtra("scene", tgsdkadConfig.scene);
        String cachepath = TGSDKUtil.localCachePath();
        File file = new File(cachepath,_adconfig.hashimg);
        intent.putExtra("file",file.getAbsolutePath());
        intent.putExtra("link",_adconfig.url);
        intent.putExtra("cpid",_adconfig.toappid);
        intent.putExtra("platform",platformId());
        // The scene and ad type come from the config passed in. The image, link and app id come
        // from the stored config.
        intent.putExtra("adtype", tgsdkadConfig.adType());

        // Must be set before the activity starts so that its static callbacks can find this
        // instance.
        _currentSDK = this;

        activity.startActivityForResult(intent,TG_CP_AD_REQUEST_CODE);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public String version() {
        return "1.6.8";
    }

    @Override
    public String name() {
        return "tgcpad";
    }

    @Override
    public String platformId() {
        return "0";
    }

    private void onShowSuccess() {
        if(null != _listener) {
            _listener.onShowSuccess(name());
        }
    }

    private void doActivityResult(boolean isClick) {
        // A click counts as a reward and a click. A close without a click is an award failure.
        if(isClick) {
            if(null != _rewardAdListener) {
                _rewardAdListener.onADAwardSuccess(name());
            }
            if(null != _listener) {
                _listener.onADClick(name());
            }
        } else {
            if (null != _rewardAdListener) {
                _rewardAdListener.onADAwardFailed(name(),"user close ad");
            }
        }
        // Close is always reported, after the other events.
        if(null != _listener) {
            _listener.onADClose(name());
        }
    }

    @Override
    public String toappid() {
        // Returns null until a preload has stored a config.
        if(null != _adconfig) {
            return _adconfig.toappid;
        }
        return null;
    }

}
