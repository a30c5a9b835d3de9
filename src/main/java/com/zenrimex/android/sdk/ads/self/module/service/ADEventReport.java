/*
 * Reports one ad event for each start command. When the intent has no "urls" array, the event's
 * fields go as parameters through a ReportRequest to the configured event-report endpoint, and the
 * outcome is only logged. Otherwise reportUrls fills the click-area placeholders in each
 * third-party URL and requests it on its own new thread. No retry happens on either path, and the
 * START_NOT_STICKY return keeps the system from redelivering the intent.
 */
package com.zenrimex.android.sdk.ads.self.module.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenrimex.android.sdk.ads.self.config.ConfigFlags;
import com.zenrimex.android.sdk.ads.self.util.LogUtil;
import com.zenrimex.android.sdk.ads.self.util.http.ReportRequest;
import com.zenrimex.android.sdk.ads.self.util.http.RequestCallback;
import com.zenrimex.android.sdk.ads.self.entity.AdEvent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import android.net.Uri;

/**
 * 广告后期事件上报服务
 *
 */
public class ADEventReport extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // The intent must carry a serializable AdEvent under "entity". Both branches dereference
        // it, so a missing extra ends in a NullPointerException.
        final AdEvent adEvent = (AdEvent) intent.getSerializableExtra("entity");
        String[] urls = intent.getStringArrayExtra("urls");
        // A null "urls" extra selects the first-party report. Any non-null array, even an empty
        // one, selects third-party tracking, and an empty array sends nothing.
        if (urls == null) {
            LogUtil.info("ADEventReport", "上报:" + adEvent.getAdId());
            // Fourteen event fields are added unconditionally. Only clickArea below is skipped,
            // when its map is null.
            ReportRequest reportRequest = new ReportRequest(ConfigFlags.Env.getEventReportUrl(), getApplicationContext());
            reportRequest.addParam("appKey", adEvent.getAppKey());
            reportRequest.addParam("uuid", adEvent.getUuid());
            reportRequest.addParam("requestId", adEvent.getRequestId());
            reportRequest.addParam("adId", adEvent.getAdId());
            reportRequest.addParam("type", adEvent.getType());
            reportRequest.addParam("screenStatus", adEvent.getScreenStatus());
            reportRequest.addParam("dispTime", adEvent.getDispTime());
            reportRequest.addParam("dispStatus", adEvent.getDispStatus());
            reportRequest.addParam("initBackData", adEvent.getInitBackData());
            reportRequest.addParam("requestBackData", adEvent.getRequestBackData());
            reportRequest.addParam("clickPeriod", adEvent.getClickPeriod());
            reportRequest.addParam("showPeriod", adEvent.getShowPeriod());
            reportRequest.addParam("result", adEvent.getResult());
            reportRequest.addParam("resultReason", adEvent.getResultReason());

            Map<String, String> clickAreaMap = adEvent.getClickArea();
            if (clickAreaMap != null) {
                reportRequest.addParam("clickArea", clickAreaMap);
            }
            // A null response counts as failure and the error string is ignored. Either way the
            // result is only logged.
            reportRequest.send(new RequestCallback() {
                @Override
                public final void onResult(String response, String error) {
                    if (response == null) {
                        LogUtil.info("ADEventReport", "事件：" + adEvent + "上报失败");
                    } else {
                        LogUtil.info("ADEventReport", "事件：" + adEvent + "上报成功");
                    }
                }
            });
        } else {
            reportUrls(urls, adEvent.getClickArea());
        }
        // If the process is killed, this intent is not redelivered, so an unsent report is lost
        // rather than repeated.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Each URL is handled in the loop and then fired on a separate thread, so this method returns
     * at once. The requests run concurrently with no order among them and no shared state beyond
     * the captured map values.
     */
    private void reportUrls(String[] urls, final Map<String, String> clickAreaMap) {
        for (String url : urls) {
            String tempUrl;
            // With no click data every token becomes "-999". For example,
            // "...&dx=YUMI_ADSERVICE_CLICK_DOWN_X" becomes "...&dx=-999".
            if (clickAreaMap == null || clickAreaMap.isEmpty()) {
                tempUrl = url.replace("YUMI_ADSERVICE_CLICK_DOWN_X", "-999")
                        .replace("YUMI_ADSERVICE_CLICK_DOWN_Y", "-999")
                        .replace("YUMI_ADSERVICE_CLICK_UP_X", "-999")
                        .replace("YUMI_ADSERVICE_CLICK_UP_Y", "-999")
                        .replace("YUMI_ADSERVICE_SHOW_AREA_WIDTH", "-999")
                        .replace("YUMI_ADSERVICE_SHOW_AREA_HEIGHT", "-999");

            } else {
                // Tokens are filled from the map keys downX/downY, clickX/clickY and
                // showAreaWidth/showAreaHeight. The map must hold all six keys, because
                // String.replace throws NullPointerException on a null replacement.
                tempUrl = url.replace("YUMI_ADSERVICE_CLICK_DOWN_X", clickAreaMap.get("downX"))
                        .replace("YUMI_ADSERVICE_CLICK_DOWN_Y", clickAreaMap.get("downY"))
                        .replace("YUMI_ADSERVICE_CLICK_UP_X", clickAreaMap.get("clickX"))
                        .replace("YUMI_ADSERVICE_CLICK_UP_Y", clickAreaMap.get("clickY"))
                        .replace("YUMI_ADSERVICE_SHOW_AREA_WIDTH", clickAreaMap.get("showAreaWidth"))
                        .replace("YUMI_ADSERVICE_SHOW_AREA_HEIGHT", clickAreaMap.get("showAreaHeight"));
            }

            LogUtil.info("ADEventReport", "上报:" + tempUrl);
            LogUtil.info("ADEventReport", "准备上报第三方");
            // This final copy is what the anonymous Runnable captures for its thread.
            final String finalUrl = tempUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flag stays 0 outside debug. In debug it is a random tag from 0 to 65536
                    // that ties together the request, result and error log lines of one thread.
                    int flag = 0;
                    if (LogUtil.isDebug()) {
                        flag = new Random().nextInt(65537);
                    }
                    try {
                        LogUtil.debug("ADEventReport", "flag=" + flag + " 第三方监播地址:" + finalUrl);
                        URL trackerUrl = new URL(finalUrl);

                        // The scheme from Uri.parse picks the branch. openConnection on an https
                        // URL yields an HttpsURLConnection, so the cast holds only here.
                        if ("https".equals(Uri.parse(finalUrl).getScheme())) {
                            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
                            keyManagerFactory.init(keyStore, "password".toCharArray());

                            HttpsURLConnection conn = (HttpsURLConnection) trackerUrl.openConnection();

                            // 使用系统默认的证书校验
                            SSLContext sslContext = SSLContext.getInstance("SSL", "AndroidOpenSSL");
                            sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
                            conn.setSSLSocketFactory(sslContext.getSocketFactory());

                            // Only the connect timeout, 2000 ms, is set. No read timeout is set
                            // here.
                            conn.setInstanceFollowRedirects(true);
                            conn.setConnectTimeout(2000);
                            // In debug, getInputStream sends the request, and the body is then
                            // read as UTF-8 in 1024-char chunks and logged with the flag.
                            if (LogUtil.isDebug()) {
                                conn.setDoInput(true);
                                InputStream is = conn.getInputStream();
                                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                                char[] buff = new char[1024];
                                int len;
                                StringBuffer sb = new StringBuffer();
                                while ((len = reader.read(buff)) != -1) {
                                    sb.append(buff, 0, len);
                                }
                                reader.close();
                                LogUtil.debug("ADEventReport", "flag=" + flag + " 第三方监播结果：" + sb.toString());
                            } else {
                                // Outside debug, getContentLength forces the request to be sent
                                // and the headers to be read before disconnect. The body is never
                                // read.
                                conn.setDoInput(true);
                                conn.getContentLength();
                                conn.disconnect();
                            }
                        } else {
                            // Plain-HTTP twin of the branch above, with the same redirect, timeout
                            // and debug handling but no custom socket factory.
                            HttpURLConnection conn = (HttpURLConnection) trackerUrl.openConnection();
                            conn.setInstanceFollowRedirects(true);
                            conn.setConnectTimeout(2000);
                            if (LogUtil.isDebug()) {
                                conn.setDoInput(true);
                                InputStream is = conn.getInputStream();
                                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                                char[] buff = new char[1024];
                                int len;
                                StringBuffer sb = new StringBuffer();
                                while ((len = reader.read(buff)) != -1) {
                                    sb.append(buff, 0, len);
                                }
                                reader.close();
                                LogUtil.debug("ADEventReport", "flag=" + flag + " 第三方监播结果：" + sb.toString());
                            } else {
                                conn.setDoInput(true);
                                conn.getContentLength();
                                conn.disconnect();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, whether a malformed URL, TLS setup or I/O, is logged with
                        // the flag and dropped. Each URL's thread fails on its own without
                        // affecting the others.
                        LogUtil.error("ADEventReport", "flag=" + flag + "第三方监播异常:", e);
                    }
                }
            }).start();
        }
    }

}
