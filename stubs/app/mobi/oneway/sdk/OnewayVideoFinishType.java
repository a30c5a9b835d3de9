/*
 * Stand-in for the OneWay ad SDK's enum of how a video ended (mobi.oneway.sdk.OnewayVideoFinishType).
 */
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
    ERROR,
    SKIPPED,
    COMPLETED
}
