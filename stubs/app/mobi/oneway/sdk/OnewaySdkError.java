/*
 * Stand-in for the OneWay ad SDK's error enum (mobi.oneway.sdk.OnewaySdkError): the constants the app's adapter names.
 */
package mobi.oneway.sdk;

public enum OnewaySdkError {
    NOT_INITIALIZED,
    INITIALIZE_FAILED,
    INVALID_ARGUMENT,
    CAMPAIGN_NO_FILL,
    VIDEO_PLAYER_ERROR,
    INIT_SANITY_CHECK_FAIL,
    AD_BLOCKER_DETECTED,
    FILE_IO_ERROR,
    DEVICE_ID_ERROR,
    SHOW_ERROR,
    INTERNAL_ERROR
}
