/*
 * Result of parsing an interstitial campaign response: a status plus either the configuration and
 * campaign list or the server's error message. VideoConfigParser fills it.
 */
package com.zalbevo.video;

import java.util.List;

final class CampaignConfig {

	private int maxCacheNum;
    private int refreshInterval;
    private String message;
    /**
     * Stays null when the status is not 1 or the campaign array is empty, so callers must check
     * for null before iterating.
     */
    private List<Campaign> campaigns;
    /**
     * 1 means success; 4 is set when the JSON could not be parsed.
     */
    private int status;

    public final List<Campaign> getCampaigns() {
        return campaigns;
    }

	public final void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setCampaigns(List<Campaign> campaigns) {
		this.campaigns = campaigns;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final void setMaxCacheNum(int maxCacheNum) {
		this.maxCacheNum = maxCacheNum;
	}

	public final int getMaxCacheNum() {
		return maxCacheNum;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getStatus() {
		return status;
	}

	public final String getMessage() {
		return message;
	}
}
