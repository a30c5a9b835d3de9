/*
 * A plain holder filled by loadFromJSON, which overwrites every field and uses defaults for
 * missing keys, so reusing one object for another scene leaves nothing stale. The map fields hold
 * string values whatever JSON type the server sent.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * One scene of the ad config, as the server's "info" object (or the cached/sgpromo one) holds it.
 */
public class TGSDKADConfig {
	public String scene = null;
	public TGAdType type = null;
	/* CP AD: image, link, promoted app, image cache name (md5 of img), shows so far and limit */
	public String img = null;
	public String url = null;
	public String toappid = null;
	/**
	 * Before loading, this is the same hash that loadFromJSON gives a config with no img.
	 */
	public String hashimg = md5("");
	public long showtimes = 0;
	public long showlimit = 0;
	/* SDK name -> weight */
	public Map<String, String> adcontent = null;
	public Map<String, String> adcontent_nowifi = null;
	public int isab = 1;
	public int backfill = 0;
	public int chooseType = 0;
	public int env = 0;
	public String params_key = null;
	public Map<String, String> params_value = null;

	public void loadFromJSON(JSONObject json) {
		// scene stays null when its key is missing, while img, url and toappid become empty
		// strings, because optString with no fallback returns "".
		this.scene = json.optString("scene", null);
		this.type = TGAdType.fromCode(json.optString("type"));
		this.img = json.optString("img");
		this.url = json.optString("url");
		this.toappid = json.optString("toappid");
		// Hashed from the string as read, so two configs with the same img share one cache name.
		this.hashimg = md5(this.img);
		this.showtimes = json.optLong("showtimes", 0);
		this.showlimit = json.optLong("showlimit", 0);
		// A missing or non-object adcontent leaves the map null, and getADNames then returns null
		// rather than an empty set.
		this.adcontent = toMap(json.optJSONObject("adcontent"));
		this.adcontent_nowifi = toMap(json.optJSONObject("adcontent_nowifi"));
		// When a value is absent or not a number, isab defaults to 1 and the other ints default to
		// 0.
		this.isab = json.optInt("isab", 1);
		this.backfill = json.optInt("backfill", 0);
		// The key is "choose_type", while the field is named chooseType.
		this.chooseType = json.optInt("choose_type", 0);
		this.env = json.optInt("env", 0);
		this.params_key = json.optString("params_key", null);
		this.params_value = toMap(json.optJSONObject("params_value"));
	}

	public Set<String> getADNames() {
		if (null == this.adcontent) {
			return null;
		}
		// Returns the map's live key set, so removing from it also changes adcontent.
		return this.adcontent.keySet();
	}

	/**
	 * The type code as the config gives it ("1" to "6"), "0" when unknown.
	 */
	public String adType() {
		return null == this.type ? "0" : this.type.code;
	}

	private static Map<String, String> toMap(JSONObject json) {
		if (null == json) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Nested values are flattened to their JSON text, and a numeric weight 5 becomes "5".
			map.put(key, json.optString(key));
		}
		return map;
	}

	private static String md5(String text) {
		try {
			// getBytes uses the platform default charset, which on Android is UTF-8.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			// %032x pads with leading zeros that BigInteger drops, so a digest starting with byte
			// 0x0a still gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Without an MD5 provider, the hash is an empty string.
			return "";
		}
	}
}
