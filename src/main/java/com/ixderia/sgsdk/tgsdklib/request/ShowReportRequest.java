/*
 * Set up through chained setters and then sent. Every value starts as an empty string, and
 * buildParams encodes each one, so unset fields, and fields set to null, go out as empty
 * parameters.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

/**
 * Server-to-server report of an award scene's show; the server answers the "adid" that the award
 * report then names.
 */
public class ShowReportRequest extends BaseRequest {
	public int retryCount = 3;
	private String adName = "";
	private String scene = "";
	private String extraData = "";

	/**
	 * Each setter returns this, as in new ShowReportRequest().setAdName(n).setScene(s).send().
	 */
	public ShowReportRequest setAdName(String adName) {
		this.adName = adName;
		return this;
	}

	public ShowReportRequest setScene(String scene) {
		this.scene = scene;
		return this;
	}

	public ShowReportRequest setExtraData(String extraData) {
		this.extraData = extraData;
		return this;
	}

	@Override
	protected String url() {
		return "api.adportal.example/api.php?";
	}

	@Override
	protected void buildParams() {
		// appid and bundleid are read from TGSDK when the request is sent, so TGSDK must be
		// initialized first.
		this.params.put("c", "s2s");
		this.params.put("a", "show");
		this.params.put("appid", PendingRequest.encode(TGSDK.getInstance().appID));
		this.params.put("bundleid", PendingRequest.encode(TGSDK.getInstance().bundleID));
		this.params.put("adname", PendingRequest.encode(this.adName));
		this.params.put("scene", PendingRequest.encode(this.scene));
		this.params.put("extra", PendingRequest.encode(this.extraData));
	}
}
