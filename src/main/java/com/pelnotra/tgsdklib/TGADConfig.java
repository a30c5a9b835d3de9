/*
 * A lazily created singleton of public fields. TGADSDK writes them when creatives arrive and when
 * an ad is shown, and other classes read them.
 */
package com.pelnotra.tgsdklib;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State shared by TGADSDK, the downloader and the player screen.
 */
public class TGADConfig
{
	private static TGADConfig instance;

	// The creatives of the last adx answer, each {"linear": {...}, "companion": {...}}.
	public JSONArray creatives;

	// Comma-separated paths of the downloaded videos and the index of the last one (written by
	// AdVideoDownloader).
	public String currentADPath;
	public int currentAdTag = 0;

	// What the screen plays, set when an ad is shown.
	public String playedADPath;
	/**
	 * The played fields are separate from the current ones, so a new download can overwrite
	 * current while the screen plays the earlier ad.
	 */
	public int playedAdTag = 0;
	public JSONObject currentLinear;
	public JSONObject currentCompanion;

	public static synchronized TGADConfig sharedInstance()
	{
		if (instance == null)
		{
			instance = new TGADConfig();
		}
		return instance;
	}
}
