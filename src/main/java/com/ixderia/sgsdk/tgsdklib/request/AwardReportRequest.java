/*
 * Sends the s2s "award" call with the app id, the ad id and a success flag. BaseRequest.send joins
 * these into the query string and delivers the answer to the callback.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

/**
 * Server-to-server report of the reward of the show the server gave adid for.
 */
public class AwardReportRequest extends BaseRequest {
	public int retryCount = 3;
	private String adId;
	private int isSuccess;

	public AwardReportRequest(String adId, int isSuccess) {
		this.adId = adId;
		this.isSuccess = isSuccess;
	}

	@Override
	protected String url() {
		return "api.adportal.example/api.php?";
	}

	@Override
	protected void buildParams() {
		this.params.put("c", "s2s");
		this.params.put("a", "award");
		// The app id is read from TGSDK at send time, so TGSDK must be initialized first.
		this.params.put("appid", PendingRequest.encode(TGSDK.getInstance().appID));
		this.params.put("adid", PendingRequest.encode(this.adId));
		// The integer is sent as is, without encoding, since digits need no escaping.
		this.params.put("success", String.valueOf(this.isSuccess));
	}
}
