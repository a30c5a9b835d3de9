/*
 * Adds the counter fields to BaseRequest, plus a JSON form for storage. That form keeps only
 * event, content and persistent, so a request read back has rowId -1 and no callback until one is
 * assigned.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One counter event (TGSDK.SendCounter) on its way to the server. A persistent one that fails is
 * kept in CounterQueue as toJson() and read back by fromJson().
 */
public class PendingRequest extends BaseRequest {
	public String event = null;
	public String content = null;
	public boolean persistent = false;
	/**
	 * Only set here to -1; fromJson leaves it at that value too.
	 */
	public long rowId = -1;

	public PendingRequest(String event, String content, boolean persistent) {
		this.event = event;
		this.content = content;
		this.persistent = persistent;
	}

	@Override
	protected String url() {
		return "api.adportal.example/api.php?";
	}

	@Override
	protected void buildParams() {
		this.params.put("c", "counter");
		this.params.put("a", "api");
		// The ids are read from TGSDK at send time, so a resent request carries the current ids,
		// and TGSDK must be initialized.
		this.params.put("appid", encode(TGSDK.getInstance().appID));
		this.params.put("bundleid", encode(TGSDK.getInstance().bundleID));
		this.params.put("channelid", encode(TGSDK.getInstance().channelID));
		this.params.put("version", "1.6.8");
		this.params.put("event", encode(this.event));
		this.params.put("content", encode(this.content));
	}

	static String encode(String value) {
		// Package-private and shared with the other requests; a null value becomes an empty
		// parameter.
		if (null == value) {
			return "";
		}
		try {
			// Form encoding: spaces become '+' and reserved characters become %XX.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("event", this.event);
			json.put("content", this.content);
			json.put("persistent", this.persistent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static PendingRequest fromJson(String json) throws JSONException {
		JSONObject parsed = new JSONObject(json);
		// event is required and throws when it is missing; content defaults to an empty string and
		// persistent to false.
		return new PendingRequest(parsed.getString("event"), parsed.optString("content"), parsed.optBoolean("persistent"));
	}
}
