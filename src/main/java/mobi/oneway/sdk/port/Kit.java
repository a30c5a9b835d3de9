/*
 * Exposes helpers to the web view's script through WebViewExposed methods, each replying through
 * its WebCallback. They cover cipher, encoding and hashing helpers, logging, debug mode and the
 * show timeout. They also carry the load and initialization handshake. loadComplete marks the app
 * loaded and returns the client, SDK and device settings the script needs. initComplete then marks
 * the SDK ready and initialized. reinitialize hands control to Initializer.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.core.Initializer;
import mobi.oneway.sdk.properties.ClientProperties;
import mobi.oneway.sdk.properties.SdkProperties;
import mobi.oneway.sdk.util.CipherUtil;
import mobi.oneway.sdk.util.EncodeUtil;
import mobi.oneway.sdk.util.HashUtil;
import mobi.oneway.sdk.util.Logger;
import mobi.oneway.sdk.util.ThreadUtil;
import mobi.oneway.sdk.webview.WebCallback;
import mobi.oneway.sdk.webview.WebViewApp;
import mobi.oneway.sdk.webview.WebViewExposed;

public class Kit {

    @WebViewExposed
    public static void da(String key, String value, String bounds, WebCallback eventDispatcher) {
        try {
            eventDispatcher.onResult(CipherUtil.decrypt(key, value, bounds));
        } catch (Exception e) {
            e.printStackTrace();
            eventDispatcher.onResult("error");
        }
    }

    @WebViewExposed
    public static void db(String buff, WebCallback eventDispatcher) {
        eventDispatcher.onResult(EncodeUtil.decode(buff));
    }

    /**
     * Passes bounds before value to CipherUtil.encrypt, and on failure also answers with "error".
     */
    @WebViewExposed
    public static void ea(String key, String value, String bounds, WebCallback eventDispatcher) {
        try {
            eventDispatcher.onResult(CipherUtil.encrypt(key, bounds, value));
        } catch (Exception e) {
            e.printStackTrace();
            eventDispatcher.onResult("error");
        }
    }

    @WebViewExposed
    public static void eb(String value, WebCallback eventDispatcher) {
        eventDispatcher.onResult(EncodeUtil.encode(value));
    }

    @WebViewExposed
    public static void em(String text1, String text2, WebCallback eventDispatcher) {
        // The two strings are joined with no separator before hashing, so ("ab","c") and
        // ("a","bc") produce the same hash.
        eventDispatcher.onResult(HashUtil.hash(text1 + text2));
    }

    @WebViewExposed
    public static void getDebugMode(WebCallback eventDispatcher) {
        eventDispatcher.onResult(Logger.isDebugMode());
    }

    @WebViewExposed
    public static void initComplete(WebCallback eventDispatcher) {
        Logger.debug("kit initComplete");
        SdkProperties.setReady(true);
        WebViewApp.getInstance().setInitialized(true);
        eventDispatcher.onResult();
    }

    @WebViewExposed
    public static void loadComplete(WebCallback eventDispatcher) {
        Logger.debug("kit loadComplete");
        WebViewApp.getInstance().setLoaded(true);
        // Posted to the UI thread because web view settings are read there; userAgent may still be
        // unset when the reply below is sent.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewApp.userAgent = WebViewApp.getInstance().getWebView().getSettings().getUserAgentString();
            }
        });
        eventDispatcher.onResult(ClientProperties.getAppKey(),
                Logger.isDebugMode(),
                ClientProperties.getAppVersion(),
                ClientProperties.getChannel(),
                SdkProperties.getShowTimeout(),
                SdkProperties.getCountryCode(),
                ClientProperties.isTestMode(),
                WebViewApp.getInstance().getDeviceInfo().getPlatform(),
                WebViewApp.getInstance().getDeviceInfo().getRegion(),
                WebViewApp.getInstance().getDeviceInfo().getLanguage(),
                WebViewApp.getInstance().getDeviceInfo().getNetwork());
    }

    @WebViewExposed
    public static void logDebug(String value, WebCallback eventDispatcher) {
        Logger.debug(value);
        eventDispatcher.onResult();
    }

    @WebViewExposed
    public static void logError(String value, WebCallback eventDispatcher) {
        Logger.error(value);
        eventDispatcher.onResult();
    }

    @WebViewExposed
    public static void logInfo(String value, WebCallback eventDispatcher) {
        Logger.info(value);
        eventDispatcher.onResult();
    }

    @WebViewExposed
    public static void logWarning(String value, WebCallback eventDispatcher) {
        Logger.warning(value);
        eventDispatcher.onResult();
    }

    @WebViewExposed
    public static void reinitialize(WebCallback eventDispatcher) {
        Initializer.reinitialize();
    }

    @WebViewExposed
    public static void setDebugMode(Boolean enabled, WebCallback eventDispatcher) {
        Logger.setDebugMode(enabled);
        eventDispatcher.onResult();
    }

    @WebViewExposed
    public static void setShowTimeout(Integer timeout, WebCallback eventDispatcher) {
        SdkProperties.setShowTimeout(timeout);
        eventDispatcher.onResult();
    }
}
