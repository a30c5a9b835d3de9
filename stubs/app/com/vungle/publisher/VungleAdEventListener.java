/*
 * Stand-in for the Vungle ad SDK's ad event callbacks (com.vungle.publisher.VungleAdEventListener): the ones the
 * app's adapter implements.
 */
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementReferenceId);

    void onUnableToPlayAd(String placementReferenceId, String reason);

    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}
