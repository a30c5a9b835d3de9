/*
 * Turns server JSON responses into result objects: AdResponse with video ad items, CampaignConfig
 * with interstitial campaigns, or just the status code. Each full parser records the status first,
 * fills in data only when the status is 1, and otherwise stores the server message. Any exception
 * becomes status 4 with a fixed message instead of being thrown. Tracking URL arrays go through
 * parseStringArray in both parsers.
 */
package com.zalbevo.video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VideoConfigParser {

	/**
	 * Never returns null and never throws; callers must check the status of the returned
	 * AdResponse.
	 */
	public static AdResponse parseVideoConfig(String json) {
		AdResponse response = new AdResponse();
		try {
			final JSONObject bodyObject = new JSONObject(json);
			int status = bodyObject.getInt("status");
			response.setStatus(status);
			// Status 1 means success. Any other status expects a msg field, and if it is missing
			// the catch block sets status 4.
			if (status == 1) {
				// 解析初始化配置参数
				final JSONObject confObject = bodyObject.getJSONObject("conf");
				// optInt yields 0 for a missing key, so both 4G permissions default to off.
				response.setAllow4gPreload(confObject.optInt("allow_4g_preload") != 0);
				response.setAllow4gPlay(confObject.optInt("allow_4g_play") != 0);
				// A missing cache count defaults to 10, and a missing show interval to 30.
				response.setMaxCacheVideoNum(confObject.optInt("max_cache_video_num", 10));
				response.setCanShowInterval(confObject.optInt("canshow_timeinterval", 30));
				// 解析广告列表
				JSONArray array = bodyObject.getJSONArray("campaigns");
				if (array != null && array.length() > 0) {
					List<AdItem> adItems = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject adItemObject = array.getJSONObject(i);
						// Each item's constructor receives a new AdResponse, not the response
						// being built here.
						final AdItem adItem = new AdItem(new AdResponse());
                        // getString and getInt throw on any missing required key, so one malformed
                        // item sets status 4 and drops every item parsed before it. getString
                        // accepts numeric ids by converting them to text.
                        adItem.setCampaignId(adItemObject.getString("id"));
						adItem.setAdId(adItemObject.getString("ad_id"));
						adItem.setName(adItemObject.getString("name"));
						adItem.setText("text");
						adItem.setCacheVideo(adItemObject.getInt("cache_video") == 1);
						adItem.setVideoUrl(adItemObject.getString("video"));
						adItem.setVideoMd5(adItemObject.getString("video_md5"));
						adItem.setAdAction(adItemObject.getInt("ad_action"));
						adItem.setIconUrl(adItemObject.getString("icon"));
						adItem.setPackageMd5(adItemObject.getString("ad_package_md5"));
						adItem.setPackageName(adItemObject.getString("ad_package_name"));
						adItem.setClickUrl(adItemObject.getString("click_url"));
						// A missing scheme is stored as an empty string, never null.
						adItem.setScheme(adItemObject.has("scheme") ? adItemObject.getString("scheme") : "");
						adItem.setImpUrl(adItemObject.getString("imp_url"));
						// Endcard preload defaults to true when the key is absent; when the key is
						// present, only the value 1 enables it.
						if (adItemObject.has("endcard_preload")) {
							adItem.setEndcardPreload(adItemObject.getInt("endcard_preload") == 1);
						} else {
							adItem.setEndcardPreload(true);
						}
						// 解析各上报地址
						adItem.setImpTrackUrls(parseStringArray(adItemObject.getJSONArray("imptrack_url")));
						adItem.setClickTrackUrls(parseStringArray(adItemObject.getJSONArray("clktrack_url")));
						adItem.setInstallTrackUrls(parseStringArray(adItemObject.getJSONArray("inltrack_url")));
						adItem.setNotifyTrackUrls(parseStringArray(adItemObject.getJSONArray("ntftrack_url")));
						// 广告类型
						String ad_type = "";
						if (adItemObject.has("ad_type")) {
							ad_type = adItemObject.getString("ad_type");
							if (ad_type == null || "".equals(ad_type)) {
								ad_type = "0";
							}
						} else {
							ad_type = "0";
						}
						adItem.setAdType(ad_type);
						adItem.applyAdType();
						// This check reads getAdType after applyAdType has run. Type "0" gets a
						// bonus of 0, and any other type gets 5.
						if(adItem.getAdType().equals("0")){
							adItem.setBonus(0);
						}else{
							adItem.setBonus(5);
						}
						// The video start and finish tracking arrays are optional; when a key is
						// missing, its setter is not called.
						if( adItemObject.has("vsttrack_url")){
							adItem.setVideoStartTrackUrls(parseStringArray(adItemObject.getJSONArray("vsttrack_url")));
						}
						if( adItemObject.has("vfnshtrack_url")){
							adItem.setVideoFinishTrackUrls(parseStringArray(adItemObject.getJSONArray("vfnshtrack_url")));
						}
						adItems.add(adItem);
					}
					response.setItems(adItems);
				}
			} else {
				// 失败处理
				final String msg = bodyObject.getString("msg");
				response.setMessage(msg);
			}
		} catch (Exception e) {
			// 4 marks any parse failure: a null or malformed body, a missing required key, or a
			// value of the wrong type.
			response.setStatus(4);
			response.setMessage("Json解析异常");
		}
		return response;
	}

    /**
     * Copies every element as a string, in order; a null array gives an empty list.
     */
    private static List<String> parseStringArray(JSONArray jsonArray) throws JSONException {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        }
        return list;
    }

	/**
	 * Returns 0 when the body cannot be parsed or has no status, so that case looks the same as a
	 * server status of 0.
	 */
	public static int parseStatus(String json) {
		try {
			final JSONObject bodyObject = new JSONObject(json);
			return bodyObject.getInt("status");
		} catch (Exception localException) {
			return 0;
		}
	}

    /**
     * Follows the same status rules as parseVideoConfig for interstitial campaigns, including
     * status 4 on any exception.
     */
    static CampaignConfig parseCacheConfig(String json) {
        final CampaignConfig campaignConfig = new CampaignConfig();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final int status = jsonObject.getInt("status");
            campaignConfig.setStatus(status);
            if (status == 1) {
                // 解析配置项
                final JSONObject confJson = jsonObject.getJSONObject("conf");
                // A missing max_cache_num defaults to 10, and a missing refresh interval to 30.
                campaignConfig.setMaxCacheNum(confJson.optInt("max_cache_num", 10));
                campaignConfig.setRefreshInterval(confJson.optInt("refresh_campaigns_afterseconds", 30));
                // 解析广告列表
                JSONArray campaignJsonArray = jsonObject.getJSONArray("campaigns");
                if (campaignJsonArray != null && campaignJsonArray.length() > 0) {
                    List<Campaign> campaigns = new ArrayList<>();
                    for (int j = 0; j < campaignJsonArray.length(); j++) {
                        final JSONObject campaignJson = campaignJsonArray.getJSONObject(j);
                        final Campaign campaign = new Campaign();
                        // Every field except scheme is required; one missing key sets status 4 and
                        // discards every campaign parsed so far.
                        campaign.campaignId = campaignJson.getString("id");
                        campaign.campaignName = campaignJson.getString("name");
                        campaign.adId = campaignJson.getString("ad_id");
                        campaign.clickUrl = campaignJson.getString("click_url");
                        campaign.adAction = campaignJson.getInt("ad_action");
                        campaign.packageMd5 = campaignJson.getString("ad_package_md5");
                        campaign.packageName = campaignJson.getString("ad_package_name");
                        campaign.landscapeImageUrl = campaignJson.getString("ad_img_landscape");
                        campaign.portraitImageUrl = campaignJson.getString("ad_img_portrait");
                        campaign.landscapeImageMd5 = campaignJson.getString("ad_img_landscape_md5");
                        campaign.portraitImageMd5 = campaignJson.getString("ad_img_portrait_md5");
                        // getInt also accepts a numeric string, converting it to an int.
                        campaign.windowType = campaignJson.getInt("ad_window_type");
                        campaign.impressionTrackUrls = parseStringArray(campaignJson.getJSONArray("imptrack_url"));
                        campaign.clickTrackUrls = parseStringArray(campaignJson.getJSONArray("clktrack_url"));
                        campaign.scheme = campaignJson.has("scheme") ? campaignJson.getString("scheme") : "";
                        campaigns.add(campaign);
                    }
                    campaignConfig.setCampaigns(campaigns);
                }
            } else {
                // 失败处理
                final String msg = jsonObject.getString("msg");
                campaignConfig.setMessage(msg);
            }
        } catch (Exception ex) {
            campaignConfig.setStatus(4);
            campaignConfig.setMessage("Json解析异常");
        }
        return campaignConfig;
    }

}
