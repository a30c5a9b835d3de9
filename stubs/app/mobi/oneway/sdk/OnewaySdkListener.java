/*
 * Stand-in for the OneWay ad SDK's listener interface (mobi.oneway.sdk.OnewaySdkListener): the callbacks the
 * app's adapter implements.
 */
package mobi.oneway.sdk;

public interface OnewaySdkListener {
    void onAdReady(String placementId);

    void onAdStart(String placementId);

    void onAdFinish(String placementId, OnewayVideoFinishType finishType);

    void onSdkError(OnewaySdkError error, String info);
}
