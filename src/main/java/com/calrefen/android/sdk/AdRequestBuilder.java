/*
 * Builds ad-server requests and picks which creative files to fetch or play. Requests take two
 * forms: URL query strings (appendRequestParams, buildUnfilledRequestUrl, setRequestUrl) and a
 * JSON body from buildRequestJson. The publisher pass of buildRequestJson can also append
 * unrecognised query-string pairs to the URL that setRequestUrl stored in requestUrl. Every media
 * list goes through classifyMediaFiles, which sorts files into 3gpp, high, mid and low bitrate mp4
 * and image slots using static bitrate bounds that setTelevisionBitrateRange can widen for all
 * callers at once. collectAssets, the select*Url methods and checkPlacementCreatives read those
 * slots to queue downloads, choose a play URL, or decide whether an ad has usable media, while ad,
 * player and device settings come from static fields of YuMeSDKInterfaceImpl.
 */
package com.calrefen.android.sdk;

import android.net.Uri;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry request state (requestUrl, lastRequestUrl, requestJson, viewPortParams), while
 * the media helpers are static and depend only on their arguments and the static bitrate bounds.
 */
final class AdRequestBuilder {
	private Logger logger = Logger.getInstance();
	/**
	 * Inclusive upper bounds of the low, mid and high mp4 buckets; with these defaults and integer
	 * bitrates, low is 100–130, mid 131–150 and high 151–384. Being public and static, any change
	 * here applies to every later classification by every instance.
	 */
	public static int maxLowBitrate = 130, maxMidBitrate = 150, maxHighBitrate = 384;
	/**
	 * Replacement bounds that setTelevisionBitrateRange copies into the static fields, giving low
	 * 300–440, mid 441–840 and high 841–1600.
	 */
	private int tvMaxLowBitrate = 440, tvMaxMidBitrate = 840, tvMaxHighBitrate = 1600;
	/**
	 * Lower bound of the low bucket; an mp4 below it, or above maxHighBitrate, fits no bucket and
	 * is only reachable through the first-mp4 fallback of findMp4Index.
	 */
	public static int minBitrate = 100;
	private int tvMinBitrate = 300;
	/**
	 * Playlist path stems used by setRequestUrl, each followed by the .xml or .vast2xml extension
	 * depending on bRequireVastAds.
	 */
	private static String prerollPlaylistName = "dynamic_preroll_playlist";
	private static String midrollPlaylistName = "dynamic_midroll_playlist";
	private static String postrollPlaylistName = "dynamic_postroll_playlist";
	private static String xmlExtension = ".xml";
	private static String vastExtension = ".vast2xml";
	/**
	 * Path segment that buildUnfilledRequestUrl appends to the ad server URL.
	 */
	private String unfilledRequestPath = "static_register_unfilled_request.gif";
	/**
	 * URL stored by setRequestUrl; appendPublisherParams may append unrecognised query-string
	 * pairs to it, getLastRequestUrl copies it out and clearRequestUrl resets it to null.
	 */
	private String requestUrl = null;
	/**
	 * Snapshot of requestUrl refreshed on each getLastRequestUrl call.
	 */
	String lastRequestUrl = null;
	/**
	 * Result of the latest buildRequestJson call, which is null when that build failed.
	 */
	public JSONObject requestJson = null;
	/**
	 * Written by the player section of buildRequestJson and read back as "ytp" in the device
	 * section, so those two sections must keep their order.
	 */
	private String viewPortParams = "";

	public AdRequestBuilder() {
	}

	/* Appends the player, device and publisher params to the given request url.
	 */
	public static String appendRequestParams(String strUrl, YuMeAdBlockType blockType) {
		// A null URL gives null and nothing else is evaluated.
		if (strUrl == null) return null;
		YuMePlayerInfo info;
		// Cached player info is preferred; the player interface is asked only when none is cached,
		// and a YuMePlayerException is just printed, so the URL still goes out with width and
		// height 0.
		info = YuMeSDKInterfaceImpl.playerManager.playerInfo;
		if (info == null) {
			try {
				info = YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_GetPlayerInfo();
			} catch (YuMePlayerException e) {
				e.printStackTrace();
			}
		}
		int width = 0, height = 0;
		if (info != null) {
			width = info.width;
			height = info.height;
		}
		// Every parameter is joined with '&', so the result is a valid query only if strUrl
		// already carries a '?'. make, model and sw_ver pass through Uri.encode, while domain and
		// the qsParams pairs are appended as they stand.
		String strRequestUrl = strUrl + "&domain=" + YuMeSDKInterfaceImpl.adParams.domainId;
		strRequestUrl += "&width=" + Integer.toString(width);
		strRequestUrl += "&height=" + Integer.toString(height);
		strRequestUrl += "&sdk_ver=" + SdkVersion.getVersion();
		strRequestUrl += "&platform=Android";
		strRequestUrl += "&make=" + Uri.encode(Build.MANUFACTURER);
		strRequestUrl += "&model=" + Uri.encode(Build.MODEL);
		strRequestUrl += "&sw_ver=" + Uri.encode(Build.VERSION.RELEASE);

		// Add appropriate Query String Params
		String qsParams = YuMeSDKInterfaceImpl.adParams.qsParams;
		if (qsParams != null) {
			// Each '&'-separated piece is split on '='; empty pieces and pieces without a value
			// are dropped, and anything after a second '=' is lost. Example: "age=25&&tags&k=a=b"
			// adds "&age=25&k=a".
			String[] params = qsParams.split("&");
			for (int i=0; i < params.length; i++) {
				if (!params[i].equals("")) {
					String[] namevalue = params[i].split("=");
					if (namevalue.length > 1) {
						strRequestUrl += "&" + namevalue[0] + "=" + namevalue[1];
					}
				}
			}
		}

		// Block types other than the three rolls give an empty slot_type value, but the parameter
		// is still sent.
		String strSlotType = "";
		if (blockType == YuMeAdBlockType.PREROLL) {
			strSlotType = "PREROLL";
		}
		else if (blockType == YuMeAdBlockType.MIDROLL) {
			strSlotType = "MIDROLL";
		}
		else if (blockType == YuMeAdBlockType.POSTROLL) {
			strSlotType = "POSTROLL";
		}
		return strRequestUrl + "&slot_type=" + strSlotType;
	}

	/* Collects the video and image assets of the ad that are to be downloaded.
	 */
	public static void collectAssets(AdResponse adResponse) {
		Ad pAdObj = adResponse.getAd();
		if (pAdObj == null) return;

		// Three layouts are handled: image-only ads queue just their chosen image, logo ads queue
		// media from each playlist item in sequence order, and other ads queue their own videos
		// and image plus each entry of imageAssets.
		if (!pAdObj.isImageOnlyPlacement) {
			if (pAdObj.isLogoPlacement) {		// Logo placement case
				// Sequence ids missing from the items map are skipped. Order matters because
				// addAsset keeps the first asset seen for a URL, so a URL shared by two items
				// stays tagged with the earlier item's id.
				if (pAdObj.playlist == null) return;
				Map<String, PlaylistItem> playlistItems = pAdObj.playlist.getItems();
				ArrayList<String> insequence = pAdObj.playlist.getSequence();
				if (playlistItems != null && insequence != null) {
					int iSize = insequence.size();
					for (int i = 0; i < iSize; i++) {
						String strPlId = insequence.get(i);
						PlaylistItem playlistItem = playlistItems.get(strPlId);
						if (playlistItem != null) {
							addMediaAssets(adResponse, playlistItem.assetSource, strPlId, false);
							// Playlist image resources keep their own image index, unlike images
							// picked from media files, which are queued with -1.
							HashMap<Integer, PlaylistImageResource> imageResources = playlistItem.getImageResources();
							if (imageResources != null) {
								for (Map.Entry<Integer, PlaylistImageResource> entry : imageResources.entrySet()) {
									PlaylistImageResource imageResource = entry.getValue();
									if (imageResource != null) {
										addAsset(adResponse, imageResource.getUrl(), AssetType.IMAGE, imageResource.getSize(), 0, strPlId, imageResource.getImageIndex());
									}
								}
							}
						}
					}
				}
				return;
			}
			addMediaAssets(adResponse, pAdObj.assetSource, null, false);
			if (pAdObj.imageAssets != null) {
				// The map is used raw; only its values are read, and entries whose resource or URL
				// is null are skipped.
				Map imageMap = pAdObj.imageAssets.getAssetMap();
				if (imageMap != null) {
					for (Map.Entry entry : (Set<Map.Entry>) imageMap.entrySet()) {
						ImageResource imageResource = (ImageResource) entry.getValue();
						if (imageResource != null) {
							String strUrl = imageResource.getUrl();
							if (strUrl != null) {
								addAsset(adResponse, strUrl, AssetType.IMAGE, imageResource.getSize(), 0, null, imageResource.getImageIndex());
							}
						}
					}
				}
			}
			return;
		}
		// With bImageOnly set, only the image slot of the ad's asset source is queued.
		addMediaAssets(adResponse, pAdObj.assetSource, null, true);
	}

	/* Adds the classified video files (or the first mp4 file as fallback) and the selected image file as assets.
	 */
	private static void addMediaAssets(AdResponse adResponse, AssetSource pAssetSource, String strPlId, boolean bImageOnly) {
		ArrayList<MediaFile> mediaFiles = null;

		if (pAssetSource != null) {
			mediaFiles = pAssetSource.getMediaFiles();
		}

		if (mediaFiles != null) {
			// Slots are 0 = 3gpp, 1 = high, 2 = mid, 3 = low mp4 and 4 = image, each -1 when
			// empty.
			int[] mediaFileIndices = classifyMediaFiles(mediaFiles);
			if (mediaFileIndices == null) return;

			if (!bImageOnly) {
				int iVideoCount = 0;
				// High, mid and low bitrate mp4 files
				for (int i = 1; i < mediaFileIndices.length - 1; i++) {
					if (mediaFileIndices[i] != -1) {
						MediaFile mediaFile = mediaFiles.get(mediaFileIndices[i]);
						String strUrl = mediaFile.getUrl();
						int iBitrate = mediaFile.getBitrate();
						int iSize = mediaFile.getSize();
						addAsset(adResponse, strUrl, AssetType.VIDEO, iSize, iBitrate, strPlId, -1);
						iVideoCount++;
					}
				}
				// When no mp4 fell into a bucket, the first mp4 with a URL is queued instead and
				// recorded with maxHighBitrate as its bitrate rather than its own. Example: a lone
				// mp4 at 500 under default bounds fits no bucket and is queued with bitrate 384.
				if (iVideoCount == 0) {
					int index = findMp4Index(mediaFiles);
					if (index != -1) {
						MediaFile mediaFile = mediaFiles.get(index);
						String strUrl = mediaFile.getUrl();
						int iSize = mediaFile.getSize();
						addAsset(adResponse, strUrl, AssetType.VIDEO, iSize, maxHighBitrate, strPlId, -1);
					}
				}
			}
			// The image slot is queued for image-only and video ads alike.
			if (mediaFileIndices[4] != -1) {
				MediaFile mediaFile = mediaFiles.get(mediaFileIndices[4]);
				String strUrl = mediaFile.getUrl();
				int iSize = mediaFile.getSize();
				addAsset(adResponse, strUrl, AssetType.IMAGE, iSize, 0, strPlId, -1);
			}
		}
	}

	/* Adds an asset for the given url, unless an asset with the same url is already present.
	 */
	private static void addAsset(AdResponse adResponse, String strUrl, AssetType assetType, int iSize, int iBitrate, String strPlId, int iImageIndex) {
		// Duplicates are found by a linear scan comparing URLs exactly; the first asset for a URL
		// keeps its type, bitrate and playlist id, and later ones are dropped without notice. A
		// null asset list counts as empty.
		if (strUrl == null) return;
		ArrayList<DownloadAsset> assets = adResponse.getAssets();
		if (assets != null) {
			int iCount = assets.size();
			for (int i = 0; i < iCount; i++) {
				DownloadAsset asset = assets.get(i);
				if (asset != null && strUrl.equals(asset.getUrl())) {
					return;
				}
			}
		}
		DownloadAsset asset = new DownloadAsset();
		asset.setUrl(strUrl);
		asset.setAssetType(assetType);
		// Size is widened from int to long, and each new asset starts as not yet downloaded.
		asset.setSize((long) iSize);
		asset.setBitrate(iBitrate);
		asset.setPlaylistItemId(strPlId);
		asset.setDownloaded(false);
		asset.setImageIndex(iImageIndex);
		adResponse.addAsset(asset);
	}

	/**
	 * Carries the same domain, player size, device, qsParams and slot_type fields as
	 * appendRequestParams, but through Uri.Builder, so every name and value, qsParams pairs
	 * included, is percent-encoded rather than appended raw.
	 */
	public final String buildUnfilledRequestUrl(YuMeAdBlockType blockType) {
		Uri.Builder builder = Uri.parse(YuMeSDKInterfaceImpl.adParams.adServerUrl).buildUpon();
	    builder.appendPath(unfilledRequestPath);
	    builder.appendQueryParameter("domain", YuMeSDKInterfaceImpl.adParams.domainId);
	    YuMePlayerInfo info;
	    // Same player-info fallback as appendRequestParams: cached info first, then the player
	    // interface, else width and height 0.
	    info = YuMeSDKInterfaceImpl.playerManager.playerInfo;
		if (info == null) {
			try {
				info = YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_GetPlayerInfo();
			} catch (YuMePlayerException e) {
				e.printStackTrace();
			}
		}
	    int width = 0, height = 0;
		if (info != null) {
			width = info.width;
		    height = info.height;
		}
	    builder.appendQueryParameter("width", Integer.toString(width));
	    builder.appendQueryParameter("height", Integer.toString(height));
	    builder.appendQueryParameter("sdk_ver", SdkVersion.getVersion());
	    builder.appendQueryParameter("platform", "Android");
	    builder.appendQueryParameter("make", Build.MANUFACTURER);
	    builder.appendQueryParameter("model", Build.MODEL);
	    builder.appendQueryParameter("sw_ver", Build.VERSION.RELEASE);
	    
	    // Add appropriate Query String Params
	    String qsParams = YuMeSDKInterfaceImpl.adParams.qsParams;
	    if (qsParams != null) {
	    	// qsParams are split by the same rules as in appendRequestParams: empty pieces and
	    	// value-less pieces are dropped, and text after a second '=' is lost.
	    	String[] params = qsParams.split("&");
	    	for (int i=0; i < params.length; i++) {
	    		if (!params[i].equals("")) {
		    		String[] namevalue = params[i].split("=");
		    		if (namevalue.length > 1) {
		    			builder.appendQueryParameter(namevalue[0], namevalue[1]);
		    		}
	    		}
	    	}
	    }

	    // Block types other than the three rolls send slot_type with an empty value.
	    String strSlotType = "";
		if (blockType == YuMeAdBlockType.PREROLL) {
			strSlotType = "PREROLL";
		}
		else if (blockType == YuMeAdBlockType.MIDROLL) {
			strSlotType = "MIDROLL";
		}
		else if (blockType == YuMeAdBlockType.POSTROLL) {
			strSlotType = "POSTROLL";
		}
	    builder.appendQueryParameter("slot_type", strSlotType);

	    return builder.build().toString();
	}

    /**
     * Returns {"client_data": ..., "context": ...}. Each context section logs a JSONException
     * under its own name and rethrows it, so the first failure in any section abandons the whole
     * context. The result, null on a failed build, is also kept in requestJson.
     */
    public final JSONObject buildRequestJson(YuMeAdBlockType slotType, boolean bPreFetch) {
		JSONObject requestJsonObj = null;
		JSONObject contextJson = null;
		try {
			contextJson = new JSONObject();
			try {
				contextJson.put("domain", YuMeSDKInterfaceImpl.adParams.domainId);
				contextJson.put("publisher_channel", "");
				contextJson.put("publisher_page", "");

				// Set Current Local Time & Date
				Calendar baseDate = Calendar.getInstance();
				SimpleDateFormat currentTimeFormatter = new SimpleDateFormat("HH:mm:ss Z");
				contextJson.put("local_time", currentTimeFormatter.format(baseDate.getTime()));
				SimpleDateFormat currentDateFormatter = new SimpleDateFormat("MM/dd/yyyy");
				contextJson.put("local_date", currentDateFormatter.format(baseDate.getTime()));

				// "v2" when VAST ads are required, "v3" otherwise; a playlist_version pair in
				// qsParams overrides it later in appendPublisherParams.
				contextJson.put("playlist_version", YuMeSDKInterfaceImpl.adParams.bRequireVastAds ? "v2" : "v3");
				// Creates an empty "imu" array that appendPublisherParams may extend.
				appendJsonArrayParam(contextJson, "imu", "");
				contextJson.put("referrer", "");
			} catch (JSONException je) {
				logger.error("Exception appending Common Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			try {
				JSONObject playerJson = new JSONObject();
				YuMePlayerInfo info;
				// Unlike the URL builders, a YuMePlayerException from the player interface is not
				// swallowed here; it reaches the outer catch and the whole context becomes null.
				info = YuMeSDKInterfaceImpl.playerManager.playerInfo;
				if (info == null) {
					info = YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_GetPlayerInfo();
				}
				if (info != null) {
					playerJson.put("version", info.version);
				}
				// Stays "," when there is no parent view, which leaves the left and top fields of
				// the viewport string empty.
				String posLeftTop = ",";
				YuMeParentViewInfo parentViewInfo = YuMeSDKInterfaceImpl.appInterface.YuMeApp_GetParentViewInfo();
				if (parentViewInfo != null) {
					playerJson.put("width", Integer.toString(parentViewInfo.width));
					playerJson.put("height", Integer.toString(parentViewInfo.height));
					posLeftTop = Integer.toString(parentViewInfo.left) + "," + Integer.toString(parentViewInfo.top);
				}
				int dims[] = new int[2];
				// The platform interface fills dims with the content view size, and the status and
				// title bar height is subtracted from the height. Example: 1080x1920, bar 75, left
				// 0, top 200 gives "0,0,1080,1845,0,200,1080,1845".
				YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_GetContentViewSize(dims);
				int maxWidth = dims[0];
				int maxHeight = dims[1];
				if (parentViewInfo != null) maxHeight -= parentViewInfo.statusBarAndTitleBarHeight;
				viewPortParams = "0,0," + Integer.toString(maxWidth) + "," + Integer.toString(maxHeight) + "," + posLeftTop + "," + Integer.toString(maxWidth) + "," + Integer.toString(maxHeight);
				// Without parent view info the player width and height are sent as empty strings.
				if (parentViewInfo == null) {
					logger.info("Setting empty ViewPort params for Player.");
					playerJson.put("width", "");
					playerJson.put("height", "");
				}

				contextJson.put("player", playerJson);
			} catch (JSONException je) {
				logger.error("Exception appending Player Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			try {
				String storageQuota = null;
				// The quota goes out as Float.toString text, for example 512.0 becomes "512.0", or
				// "" when no cache info is available.
				CacheInfo cacheInfo = YuMeSDKInterfaceImpl.sdkManager.getStorageInfo();
				if (cacheInfo != null) {
					storageQuota = Float.toString(cacheInfo.storageQuota);
				}
				JSONObject deviceJson = new JSONObject();
				YuMeDeviceInfo deviceInfo = YuMeSDKInterfaceImpl.sdkManager.getDeviceInfo();
				// All device fields, including ytp and ypt, are written only when device info
				// exists; otherwise "device" is an empty object.
				if (deviceInfo != null) {
					deviceJson.put("uuid", deviceInfo.uuid);
					deviceJson.put("make", deviceInfo.make);
					deviceJson.put("model", deviceInfo.model);
					deviceJson.put("os", deviceInfo.osPlatform);
					deviceJson.put("os_version", deviceInfo.swVersion);
					deviceJson.put("width", Integer.toString(deviceInfo.displayWidth));
					deviceJson.put("height", Integer.toString(deviceInfo.displayHeight));
					if (storageQuota != null) {
						deviceJson.put("storage_quota_in_mb", storageQuota);
					}
					else {
						deviceJson.put("storage_quota_in_mb", "");
					}
					deviceJson.put("hardware_version", deviceInfo.hwVersion);
					deviceJson.put("user_agent", YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_GetUserAgent());
					deviceJson.put("embedded_in", "");
					deviceJson.put("viewport", "");
					deviceJson.put("ytp", viewPortParams);
					// Play type maps to "click_to_play" or "auto_play"; any other value gives
					// "none".
					String yptVal = "none";
					if (YuMeSDKInterfaceImpl.adParams.ePlayType == YuMePlayType.CLICK_TO_PLAY)
						yptVal = "click_to_play";
					else if (YuMeSDKInterfaceImpl.adParams.ePlayType == YuMePlayType.AUTO_PLAY)
						yptVal = "auto_play";
					deviceJson.put("ypt", yptVal);
					deviceJson.put("language", "");
					deviceJson.put("pixel_aspect_ratio", "");
					deviceJson.put("screen_dpi", "");
					deviceJson.put("touch_screen_type", "");
					appendJsonArrayParam(deviceJson, "installed_browsers", "");
					deviceJson.put("sound_level", "");
					deviceJson.put("screen_width", Integer.toString(deviceInfo.displayWidth));
					deviceJson.put("screen_height", Integer.toString(deviceInfo.displayHeight));
					deviceJson.put("cpu_usage", "");
					deviceJson.put("disk_usage", "");
					deviceJson.put("ram_size", "");
					deviceJson.put("app_name", YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_GetAppName());
					deviceJson.put("yume_user_agent", YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_GetYuMeUserAgent());
					deviceJson.put("child_frame", "");
					deviceJson.put("embed_auto_detect", "false");
				}

				contextJson.put("device", deviceJson);
			} catch (JSONException je) {
				logger.error("Exception appending Device Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			try {
				JSONObject connectionJson = new JSONObject();
				// Device info is fetched again in this section and in the geography section rather
				// than reused.
				YuMeDeviceInfo deviceInfo = YuMeSDKInterfaceImpl.sdkManager.getDeviceInfo();
				if (deviceInfo != null) {
					connectionJson.put("service_provider", deviceInfo.serviceProvider);
				}
				ConnectionInfo connectionInfo = YuMeSDKInterfaceImpl.sdkManager.getConnectionInfo();
				if (connectionInfo != null) {
					// Bandwidth goes out as a decimal string; without connection info the object
					// has at most service_provider.
					connectionJson.put("type", connectionInfo.type);
					connectionJson.put("bandwidth", Integer.toString(connectionInfo.bandwidth));
				}
				
				contextJson.put("connection", connectionJson);
			} catch (JSONException je) {
				logger.error("Exception appending Connection Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			try {
				JSONObject geographyJson = new JSONObject();
				YuMeDeviceInfo deviceInfo = YuMeSDKInterfaceImpl.sdkManager.getDeviceInfo();
				if (deviceInfo != null) {
					geographyJson.put("country", deviceInfo.countryCode);
					geographyJson.put("state", deviceInfo.state);
					geographyJson.put("city", deviceInfo.city);
					geographyJson.put("postal_code", deviceInfo.postalCode);
				}
				// gyroscope holds whatever the platform interface reports for orientation;
				// ip_address starts empty and a client_ip pair in qsParams can fill it.
				geographyJson.put("gyroscope", YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_GetDeviceOrientation());
				geographyJson.put("ip_address", "");
				
				contextJson.put("geography", geographyJson);
			} catch (JSONException je) {
				logger.error("Exception appending Geography Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			try {
				JSONObject yumeSdkJson = new JSONObject();
				yumeSdkJson.put("version", SdkVersion.getVersion());
				// pre_fetch starts as "false" with an empty ad_guid array; for a prefetch it
				// becomes "true" and the comma-joined guids of this slot type are split into
				// ad_guid.
				yumeSdkJson.put("pre_fetch", "false");
				appendJsonArrayParam(yumeSdkJson, "ad_guid", "");
				if (bPreFetch) {
					yumeSdkJson.put("pre_fetch", "true");
					appendJsonArrayParam(yumeSdkJson, "ad_guid", getAdGuids(slotType));
				}
				appendJsonArrayParam(yumeSdkJson, "exclude_placements", "");
				yumeSdkJson.put("sdk_url", "");
				yumeSdkJson.put("major_version", "");
				yumeSdkJson.put("major_revision", "");
				yumeSdkJson.put("minor_version", "");
				yumeSdkJson.put("minor_revision", "");
				
				contextJson.put("yume_sdk", yumeSdkJson);
			} catch (JSONException je) {
				logger.error("Exception appending YuMe SDK Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			// Must run after geography and yume_sdk are in contextJson, since
			// appendPublisherParams fetches both with getJSONObject, which throws when a key is
			// absent; its exceptions go straight to the outer catch.
			appendPublisherParams(contextJson);
			try {
				JSONObject surveyJson = new JSONObject();
				if (YuMeSDKInterfaceImpl.surveyInterface != null) {
					surveyJson.put("enabled", "true");
					surveyJson.put("type", "html");
				}
				else {
					surveyJson.put("enabled", "false");
					surveyJson.put("type", "");
				}
				contextJson.put("survey", surveyJson);
			} catch (JSONException je) {
				logger.error("Exception appending Survey Params to JSON Object.");
				throw je;
			} catch (Exception e) {
				throw e;
			}
			JSONObject mediationSdkObj = new JSONObject();
			mediationSdkObj.put("id", "");
			mediationSdkObj.put("name", "");
			mediationSdkObj.put("version", "");
			JSONObject mediationSdkObj2 = new JSONObject();
			mediationSdkObj2.put("id", "");
			mediationSdkObj2.put("name", "");
			mediationSdkObj2.put("version", "");
			JSONObject mediationSdkObj3 = new JSONObject();
			mediationSdkObj3.put("id", "");
			mediationSdkObj3.put("name", "");
			mediationSdkObj3.put("version", "");
			// mediation_sdks is written as an empty array, or as the array already stored under
			// that key.
			JSONArray mediationSdkArray = contextJson.optJSONArray("mediation_sdks");
			if (mediationSdkArray == null) {
				mediationSdkArray = new JSONArray();
			}
			contextJson.put("mediation_sdks", mediationSdkArray);
		} catch (JSONException je) {
			je.printStackTrace();
			logger.error("Exception creating Request JSON Object.");
			contextJson = null;
		} catch (Exception e) {
			e.printStackTrace();
			contextJson = null;
		}
		
		try {
			requestJsonObj = new JSONObject();
			// client_data holds the survey interface's object when one exists; a
			// YuMeSurveyException or a null result gives an empty object, as does a missing survey
			// interface.
			if (YuMeSDKInterfaceImpl.surveyInterface != null) {
				JSONObject clientDataObj = null;
				try {
					clientDataObj = YuMeSDKInterfaceImpl.surveyInterface.YuMeSurvey_GetClientDataJSONObj();
				} catch (YuMeSurveyException e) {
					e.printStackTrace();
				}
				try {
					requestJsonObj.put("client_data", clientDataObj == null ? new JSONObject() : clientDataObj);
				} catch (JSONException je) {
					logger.error("Exception appending survey client data Params to JSON Object.");
					throw je;
				} catch (Exception e) {
					throw e;
				}
			}
			else {
				requestJsonObj.put("client_data", new JSONObject());
			}
			requestJsonObj.put("context", contextJson);
		} catch (JSONException je) {
			je.printStackTrace();
			logger.error("Exception creating Survey Request JSON Object.");
			requestJsonObj = null;
		} catch (Exception e) {
			e.printStackTrace();
			requestJsonObj = null;
		}
        // Overwritten even with null, so a failed build also clears the previously stored request.
        this.requestJson = requestJsonObj;
		return requestJsonObj;
	}

	/**
	 * Fills demography and content with empty defaults, then routes each recognised qsParams pair
	 * into its JSON field, comparing names without case; other pairs go onto requestUrl. Example:
	 * "age=30&Interests=golf,tennis&foo=bar" sets age "30", interests ["golf","tennis"], and adds
	 * foo=bar to requestUrl.
	 */
	private void appendPublisherParams(JSONObject contextJson) throws JSONException, Exception {
		try {
			JSONObject demographyObj = new JSONObject();
			JSONObject contentObj = new JSONObject();
			JSONObject geographyObj = contextJson.getJSONObject("geography");
			JSONObject yumeSdkObj = contextJson.getJSONObject("yume_sdk");

			// Initialize parameters with default value if not set by Publisher.
			demographyObj.put("age", "");
			demographyObj.put("gender", "");
			appendJsonArrayParam(demographyObj, "interests", "");
			appendJsonArrayParam(demographyObj, "keywords", "");
			demographyObj.put("income", "");
			demographyObj.put("education", "");

			contentObj.put("guid", "");
			contentObj.put("title", "");
			contentObj.put("duration", "");
			contentObj.put("ad_break", "");
			appendJsonArrayParam(contentObj, "categories", "");
			appendJsonArrayParam(contentObj, "tags", "");

		    // Add appropriate Query String Params
		    Uri.Builder builder = null;
		    String qsParams = YuMeSDKInterfaceImpl.adParams.qsParams;
		    if (qsParams != null) {
		    	// With no stored requestUrl (before setRequestUrl or after clearRequestUrl)
		    	// builder stays null and unrecognised pairs are discarded.
		    	if (requestUrl != null) {
		    		builder = Uri.parse(requestUrl).buildUpon();
		    	}
		    	// Same splitting rules as the URL builders: empty and value-less pieces are
		    	// dropped and text after a second '=' is lost.
		    	String[] params = qsParams.split("&");
		    	for (int i=0; i < params.length; i++) {
		    		if (!params[i].equals("")) {
			    		String[] namevalue = params[i].split("=");
			    		if (namevalue.length > 1) {
			    			String name = namevalue[0], value = namevalue[1];
			    			// Scalar fields keep the last value when a name repeats, while array
			    			// fields (interests, keywords, categories, tags, imu,
			    			// exclude_placements) accumulate comma-separated items across repeats.
			    			if (name.equalsIgnoreCase("age")) {
			    				demographyObj.put("age", value);
			    			}
			                else if (name.equalsIgnoreCase("gender")) {
			    				demographyObj.put("gender", value);
			    			}
			                else if (name.equalsIgnoreCase("interests")) {
			                	appendJsonArrayParam(demographyObj, "interests", value);
			    			}
			                else if (name.equalsIgnoreCase("keywords")) {
			                	appendJsonArrayParam(demographyObj, "keywords", value);
			    			}
			                else if (name.equalsIgnoreCase("income")) {
			    				demographyObj.put("income", value);
			    			}
			                else if (name.equalsIgnoreCase("education")) {
			    				demographyObj.put("education", value);
			    			}
			                else if (name.equalsIgnoreCase("guid")) {
			    				contentObj.put("guid", value);
			    			}
			                else if (name.equalsIgnoreCase("title")) {
			    				contentObj.put("title", value);
			    			}
			                else if (name.equalsIgnoreCase("duration")) {
			    				contentObj.put("duration", value);
			    			}
			                else if (name.equalsIgnoreCase("categories")) {
			                	appendJsonArrayParam(contentObj, "categories", value);
			    			}
			                else if (name.equalsIgnoreCase("tags")) {
			                	appendJsonArrayParam(contentObj, "tags", value);
			    			}
			                else if (name.equalsIgnoreCase("ad_break")) {
			                	contentObj.put("ad_break", value);
			    			}
			                else if (name.equalsIgnoreCase("state")) {
			                	if (geographyObj != null) geographyObj.put("state", value);
			    			}
			                else if (name.equalsIgnoreCase("city")) {
			                	if (geographyObj != null) geographyObj.put("city", value);
			    			}
			                else if (name.equalsIgnoreCase("postal_code")) {
			                	if (geographyObj != null) geographyObj.put("postal_code", value);
			    			}
			                else if (name.equalsIgnoreCase("client_ip")) {
			                	// The client_ip name maps onto geography's ip_address field.
			                	if (geographyObj != null) geographyObj.put("ip_address", value);
			    			}
			                else if (name.equalsIgnoreCase("publisher_channel")) {
			                	contextJson.put("publisher_channel", value);
			                }
			                else if (name.equalsIgnoreCase("publisher_page")) {
			                	contextJson.put("publisher_page", value);
			                }
			                else if (name.equalsIgnoreCase("playlist_version")) {
			                	contextJson.put("playlist_version", value);
			                }
			                else if (name.equalsIgnoreCase("imu")) {
			                	appendJsonArrayParam(contextJson, "imu", value);
			    			}
			                else if (name.equalsIgnoreCase("exclude_placements")) {
			                	appendJsonArrayParam(yumeSdkObj, "exclude_placements", value);
			    			}
			                else if (builder != null) {
				    			builder.appendQueryParameter(name, value);
			                }
			    		}
		    		}
		    	}
		    	// requestUrl is rewritten in place, so each further build without a fresh
		    	// setRequestUrl appends the unrecognised pairs again.
		    	if (builder != null) requestUrl = builder.build().toString();
		    }
	    	
		    contextJson.put("demography", demographyObj);
		    contextJson.put("content", contentObj);
		} catch (JSONException je) {
			logger.error("Exception appending Publisher Params to JSON Object.");
			throw je;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reuses the array already stored under arrayName, or a new one, appends each non-empty
	 * comma-separated piece of paramValue and stores the array back. Example: existing ["a"] with
	 * "b,,c" gives ["a","b","c"]; an empty paramValue only makes sure the array exists.
	 */
	private void appendJsonArrayParam(JSONObject objParent, String arrayName, String paramValue) throws JSONException, Exception {
		try {
			JSONArray paramArray = objParent.optJSONArray(arrayName);
			if (paramArray == null) paramArray = new JSONArray();
			if (paramArray != null) {
				if (paramValue != "") {
					String[] params = paramValue.split(",");
					if (params != null) {
				    	for (int i=0; i < params.length; i++) {
				    		if (!params[i].equals(""))
				    			paramArray.put(params[i]);
				    	}
					}
				}
				objParent.put(arrayName, paramArray);
			}
		} catch (JSONException je) {
			logger.error("Exception appending " + arrayName + " JSON Array.");
			throw je;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Only devices of type TELEVISION are affected. Because the bounds are static, the wider range
	 * then applies to every instance and static helper, so an mp4 at 400 becomes low bitrate
	 * instead of fitting no bucket; a second call changes nothing further.
	 */
	public final void setTelevisionBitrateRange() {
		if (YuMeSDKInterfaceImpl.sdkManager.getDeviceInfo().eType == YuMeDeviceType.TELEVISION) {
			logger.info("Setting Bitrate Range for Google TV...");
			minBitrate = tvMinBitrate;
			maxLowBitrate = tvMaxLowBitrate;
			maxMidBitrate = tvMaxMidBitrate;
			maxHighBitrate = tvMaxHighBitrate;
		}
	}
	
	/**
	 * Sets requestUrl to adServerUrl plus a playlist path, for example
	 * "dynamic_midroll_playlist.xml" for MIDROLL, or ".vast2xml" when VAST ads are required.
	 * domain is always added and uuid only when non-empty; any pairs appendPublisherParams had
	 * appended are replaced.
	 */
	public final void setRequestUrl(YuMeAdBlockType slotType) {
		String strPlaylist;
		switch (slotType) {
			case PREROLL:
				strPlaylist = prerollPlaylistName;
				break;
			case MIDROLL:
				strPlaylist = midrollPlaylistName;
				break;
			case POSTROLL:
				strPlaylist = postrollPlaylistName;
				break;
			default:
				strPlaylist = "/";
				break;
		}

		// NONE keeps the bare "/" path, and every other slot type gets an extension.
		if (slotType != YuMeAdBlockType.NONE)
			strPlaylist += (!YuMeSDKInterfaceImpl.adParams.bRequireVastAds) ? xmlExtension : vastExtension; 

		Uri.Builder builder = Uri.parse(YuMeSDKInterfaceImpl.adParams.adServerUrl).buildUpon();
	    builder.appendPath(strPlaylist);
	    builder.appendQueryParameter("domain", YuMeSDKInterfaceImpl.adParams.domainId);
	    
	    String strUUID = YuMeSDKInterfaceImpl.sdkManager.getUuid();
	    if (StringUtils.isNotEmpty(strUUID)) {
	    	builder.appendQueryParameter("uuid", strUUID);
	    }

	    requestUrl = builder.build().toString();
	}
	
	/**
	 * Returns requestUrl including any pairs added by buildRequestJson, or null after
	 * clearRequestUrl.
	 */
	public final String getLastRequestUrl() {
	    lastRequestUrl = requestUrl;
	    return lastRequestUrl;
	}
	
//	Get the appropriate guids associated with the preroll/midroll/postroll playlist requests...
	private static String getAdGuids(YuMeAdBlockType slotType) {
		String strGuidCSVList = "";
		String strNextGuid = "";
		ArrayList<SlotEntry> pSlotEntries = YuMeSDKInterfaceImpl.slotManager.getSlotEntries();
		if (pSlotEntries != null) {
			int iSize = pSlotEntries.size();
	        for (int i=0; i < iSize; i++) {
	        	SlotEntry pSlot = null;
	        	pSlot = pSlotEntries.get(i);
	        	if (pSlot != null) {
	        		if (pSlot.getAdBlockType() == slotType) {
	        			strNextGuid = pSlot.getGuid();
	        			strGuidCSVList += strNextGuid;
	        			if (i < (iSize - 1))
		        			strGuidCSVList += ",";
	        		}
	        	}
	        }
		}
		if (strGuidCSVList != "") {
			int iLastCommaIndex = strGuidCSVList.length(), iStrInd = strGuidCSVList.lastIndexOf(",");
			if (iStrInd == (iLastCommaIndex - 1)) {
				strGuidCSVList = strGuidCSVList.substring(0, iLastCommaIndex - 1);
			}
		}
		return strGuidCSVList;
	}

	/* Classify the media files into buckets: 3gpp, high, mid and low bitrate mp4 and the biggest image
	 * (the first image, if no image has a bigger area).
	 */
	private static int[] classifyMediaFiles(ArrayList<MediaFile> mediaFiles) {
		int iLowBitrateVideoIndex = -1, iMidBitrateVideoIndex = -1, iHighBitrateVideoIndex = -1, i3gppVideoIndex = -1, iImageIndex = -1, iFirstImageIndex = -1;
		int iBiggestImageArea = 0;
		
		// Slot order is 3gpp, high, mid, low, image; each stays -1 when nothing qualifies, and a
		// new five-element array is returned on every call.
		int[] indices = { i3gppVideoIndex, iHighBitrateVideoIndex, iMidBitrateVideoIndex, iLowBitrateVideoIndex, iFirstImageIndex };
		
		int iSize = mediaFiles.size();
        for (int i = 0; i < iSize; i++) {
        	MediaFile mediaFile = null;
        	mediaFile = mediaFiles.get(i);
        	if (mediaFile != null) {
        		String mediaType = mediaFile.getMimeType(), urlStr = null;
        		if (mediaType != null) {
			    	int iBitrate = mediaFile.getBitrate();
					urlStr = mediaFile.getUrl();
					// Files with a null mime type or an empty URL are ignored entirely.
					if (StringUtils.isNotEmpty(urlStr)) {
						if(mediaType.equalsIgnoreCase("video/3gpp")) {
							// Each qualifying 3gpp file overwrites the slot, so the last one in
							// the list wins.
							i3gppVideoIndex = i;
						}
						else if(mediaType.equalsIgnoreCase("video/mp4")) {
							// Upper bounds are inclusive and the highest bitrate in a bucket wins,
							// the earlier file on ties. Example with defaults: mp4s at 120, 128,
							// 145 and 400 give low = the 128 file, mid = the 145 file, high = -1,
							// and 400 fits no bucket.
							if (iBitrate >= minBitrate && iBitrate <= maxLowBitrate) {
								if (iLowBitrateVideoIndex == -1) {
									iLowBitrateVideoIndex = i;
								}
								else {
									if(mediaFiles.get(iLowBitrateVideoIndex).getBitrate() < iBitrate) {
										iLowBitrateVideoIndex = i;
									}									
								}
							}
							else if (iBitrate > maxLowBitrate && iBitrate <= maxMidBitrate) {
								if (iMidBitrateVideoIndex == -1) {
									iMidBitrateVideoIndex = i;
								}
								else {
									if(mediaFiles.get(iMidBitrateVideoIndex).getBitrate() < iBitrate) {
										iMidBitrateVideoIndex = i;
									}									
								}
							}							
							else if (iBitrate > maxMidBitrate && iBitrate <= maxHighBitrate) {
								if (iHighBitrateVideoIndex == -1) {
									iHighBitrateVideoIndex = i;
								}
								else {
									if(mediaFiles.get(iHighBitrateVideoIndex).getBitrate() < iBitrate) {
										iHighBitrateVideoIndex = i;
									}									
								}
							}
						}
						else if(mediaType.contains("image")) {
							int iImageArea = mediaFile.getArea();
							if (iFirstImageIndex == -1) {
								iFirstImageIndex = i;
							}
							if (iImageArea > iBiggestImageArea) {
								iImageIndex = i;
								iBiggestImageArea = iImageArea;
							}
						}
					}
        		}
        	}
        }

        // When no image had an area above 0, the first image found is used.
        if (iImageIndex == -1 && iFirstImageIndex >= 0)
        	iImageIndex = iFirstImageIndex;
        indices[0] = i3gppVideoIndex;
        indices[1] = iHighBitrateVideoIndex;
        indices[2] = iMidBitrateVideoIndex;
        indices[3] = iLowBitrateVideoIndex;
        indices[4] = iImageIndex;
		return indices;
	}

	/* Returns the index of the first mp4 media file with a valid url in the playlist.
	 */
	private static int findMp4Index(ArrayList<MediaFile> mediaFiles) {
		// Picks the first "video/mp4" file with a non-empty URL regardless of bitrate; -1 for a
		// null list or no match.
		int index = -1;
		
		if (mediaFiles == null) return index;
		
		int iSize = mediaFiles.size();
        for (int i = 0; i < iSize; i++) {
        	MediaFile mediaFile = null;
        	mediaFile = mediaFiles.get(i);
        	if (mediaFile != null) {
        		String mediaType = mediaFile.getMimeType(), urlStr = null;
        		urlStr = mediaFile.getUrl();
				if (StringUtils.isNotEmpty(urlStr) && mediaType != null) {
					if (mediaType.equalsIgnoreCase("video/mp4")) {
						index = i;
						break;
					}
				}
        	}
        }
		return index;
	}

	/* Returns the preferred url of the media file if present, else its url.
	 */
	private static String getMediaUrl(MediaFile mediaFile) {
		// A non-empty preferred URL wins over the plain URL; a null file gives null.
		if (mediaFile != null) {
			String url = null;
			url = mediaFile.getPreferredUrl();
			if (StringUtils.isNotEmpty(url)) return url;
			return mediaFile.getUrl();
		}
		
		return null;
	}

	/* Returns the url of the first mp4 media file in the playlist.
	 */
	private static String getMp4Url(ArrayList<MediaFile> mediaFiles) {
		// Bitrate buckets are ignored, so an mp4 outside every bucket can still be returned.
		if (mediaFiles != null) {
			int index = -1;
			index = findMp4Index(mediaFiles);
			if (index != -1) {
				MediaFile mediaFile = null;
				mediaFile = mediaFiles.get(index);
				if (mediaFile != null) {
					return getMediaUrl(mediaFile);
				}
			}
		}

		return null;
	}

	/* Determine the appropriate video url to be passed to the Player based on the
	 * content type supported by the player and the connection type.
	 */
	public final String selectVideoUrl(AssetSource pAssetSource, String strSlateId) {
		int i3gppVideoIndex = -1, iLowBitrateVideoIndex = -1, iMidBitrateVideoIndex = -1, iHighBitrateVideoIndex = -1;
		boolean isWifi = false, isCellular = false;
		String urlStr = null;

	    ArrayList<MediaFile> mediaFiles = null;

		if (pAssetSource != null) {
			mediaFiles = pAssetSource.getMediaFiles();
		}

		if (mediaFiles != null) {
			int[] mediaFileIndices = classifyMediaFiles(mediaFiles);
			if (mediaFileIndices == null) return urlStr;

			i3gppVideoIndex = mediaFileIndices[0];
			iLowBitrateVideoIndex = mediaFileIndices[3];
			iMidBitrateVideoIndex = mediaFileIndices[2];
			iHighBitrateVideoIndex = mediaFileIndices[1];

			// The connection is looked up only when auto network detection is on; a
			// YuMeBSPException leaves it NONE, which counts as neither Wi-Fi nor cellular.
			if (YuMeSDKInterfaceImpl.adParams.bSupportAutoNetworkDetect) {
			    YuMeConnectionType connectionType = YuMeConnectionType.NONE;
			    try {
			    	connectionType = YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_GetConnectionType();
				} catch (YuMeBSPException e) {
					e.printStackTrace();
				}			    
			    if (connectionType == YuMeConnectionType.WIFI)
			    	isWifi = true;
			    else if (connectionType == YuMeConnectionType.CELLULAR)
			    	isCellular = true;
			}
		    // 3gpp-first when the app supports 3GPP or a cellular connection was detected, ahead
		    // of any mp4 preference. Example with a 3gpp file and mp4s at 120 and 300: cellular
		    // gives 3gpp, MP4 without high bitrate gives 120, MP4 with high bitrate or no
		    // preference gives 300.
		    if (YuMeSDKInterfaceImpl.adParams.bSupport3GPP || (!isWifi && isCellular))
		    {
		    	// Priority is to select 3GPP file first
		    	if (i3gppVideoIndex != -1) {
		    		urlStr = getMediaUrl(mediaFiles.get(i3gppVideoIndex));
		    	}
		    	else {
	    			logger.info("3GPP format not present in the playlist.");
		    		// Fallback to low bitrate mp4
		    		if (iLowBitrateVideoIndex != -1) {
		    			urlStr = getMediaUrl(mediaFiles.get(iLowBitrateVideoIndex));
		    		}
		    		else if (iMidBitrateVideoIndex != -1) {
		    			// Fallback to mid bitrate mp4
		    			urlStr = getMediaUrl(mediaFiles.get(iMidBitrateVideoIndex));
		    		}
		    		else if (iHighBitrateVideoIndex != -1) {
		    			// Fallback to high bitrate mp4
		    			urlStr = getMediaUrl(mediaFiles.get(iHighBitrateVideoIndex));
		    		}
		    		// This branch then ends with the first mp4 and has no further fallback.
		    		if (urlStr == null)
		    			urlStr = getMp4Url(mediaFiles);
		    	}
		    }
		    else if (YuMeSDKInterfaceImpl.adParams.bSupportMP4 && !YuMeSDKInterfaceImpl.adParams.bSupportHighBitRate)
		    {
		    	// Priority is to select low bitrate mp4 file first
		    	if (iLowBitrateVideoIndex != -1) {
		    		urlStr = getMediaUrl(mediaFiles.get(iLowBitrateVideoIndex));
		    	}
		    	else {
	    			logger.info("Low bitrate mp4 format not present in the playlist.");
		    		// Fallback to mid bitrate mp4
		    		if (iMidBitrateVideoIndex != -1) {
		    			urlStr = getMediaUrl(mediaFiles.get(iMidBitrateVideoIndex));
		    		}
		    		else if (iHighBitrateVideoIndex != -1) {
		    			// Fallback to high bitrate mp4
		    			urlStr = getMediaUrl(mediaFiles.get(iHighBitrateVideoIndex));
		    		}
		    		// First any mp4 at all, then the 3gpp file as the last choice.
		    		if (urlStr == null) urlStr = getMp4Url(mediaFiles);
		    		if (urlStr == null) {	    			
		    			if (i3gppVideoIndex != -1) {
				    		// Last fallback to 3gpp format
				    		urlStr = getMediaUrl(mediaFiles.get(i3gppVideoIndex));
		    			}
		    		}
		    	}
		    }
		    else if (YuMeSDKInterfaceImpl.adParams.bSupportMP4 && YuMeSDKInterfaceImpl.adParams.bSupportHighBitRate)
		    {
		    	// Priority is to select high bitrate mp4 file first
		    	if (iHighBitrateVideoIndex != -1) {
		    		urlStr = getMediaUrl(mediaFiles.get(iHighBitrateVideoIndex));
		    	}
		    	else {
	    			logger.info("High bitrate mp4 format not present in the playlist.");
		    		// Fallback to mid bitrate mp4
		    		if (iMidBitrateVideoIndex != -1) {
		    			urlStr = getMediaUrl(mediaFiles.get(iMidBitrateVideoIndex));
		    		}
		    		else if (iLowBitrateVideoIndex != -1) {
		    			// Fallback to low bitrate mp4
		    			urlStr = getMediaUrl(mediaFiles.get(iLowBitrateVideoIndex));
		    		}
		    		if (urlStr == null) urlStr = getMp4Url(mediaFiles);
		    		if (urlStr == null) {	    			
		    			if (i3gppVideoIndex != -1) {
				    		// Last fallback to 3gpp format
				    		urlStr = getMediaUrl(mediaFiles.get(i3gppVideoIndex));
		    			}
		    		}
		    	}
		    }
		    else
		    {	    	
		    	// Neither 3GPP nor MP4 support was set, so the high-first order of the branch
		    	// above is used.
		    	logger.info("No ad format preference received from application. Hence, auto-selecting the ad format.");
		    	// Priority is to select high bitrate mp4 file first
		    	if (iHighBitrateVideoIndex != -1) {
		    		urlStr = getMediaUrl(mediaFiles.get(iHighBitrateVideoIndex));
		    	}
		    	else {
	    			// Fallback to mid bitrate mp4
		    		if (iMidBitrateVideoIndex != -1) {
	    				urlStr = getMediaUrl(mediaFiles.get(iMidBitrateVideoIndex));
		    		}
		    		else if (iLowBitrateVideoIndex != -1) {
		    			// Fallback to low bitrate mp4
		    			urlStr = getMediaUrl(mediaFiles.get(iLowBitrateVideoIndex));
		    		}
		    		if (urlStr == null) urlStr = getMp4Url(mediaFiles);
		    		if (urlStr == null) {
		    			if (i3gppVideoIndex != -1) {
				    		// Last fallback - select 3gpp file
				    		urlStr = getMediaUrl(mediaFiles.get(i3gppVideoIndex));
		    			}
		    		}
		    	}
		    }
		}
	    // Also reached with no media list, where getMp4Url gives null; the method returns null
	    // when nothing fits.
	    if (urlStr == null) urlStr = getMp4Url(mediaFiles);
     	if (StringUtils.isNotEmpty(urlStr)) {
	    	// The slate id only labels the log line and plays no part in the choice.
	    	logger.info("Selected Video Url" + (strSlateId == null ? ": " : (" (Slate Id: " + strSlateId + "): ")) + urlStr);
	    }
	    return urlStr;
	}

	/* Returns a valid image media to be rendered.
	 */
	public final String selectImageUrl(AssetSource pAssetSource, String strSlateId) {
		// Returns the image slot's URL, the largest-area image or else the first image, or null
		// when the source has none.
		int iImageIndex = -1;
		String urlStr = null;
	    ArrayList<MediaFile> mediaFiles = null;

		if (pAssetSource != null) {
			mediaFiles = pAssetSource.getMediaFiles();
		}

		if (mediaFiles != null) {
			int[] mediaFileIndices = classifyMediaFiles(mediaFiles);
			if (mediaFileIndices == null) return urlStr;

			iImageIndex = mediaFileIndices[4];

		    // Select image url
		    if (iImageIndex != -1) urlStr = getMediaUrl(mediaFiles.get(iImageIndex));
		}

     	if (StringUtils.isNotEmpty(urlStr)) {
	    	logger.info("Selected Image Url" + (strSlateId == null ? ": " : (" (Slate Id: " + strSlateId + "): ")) + urlStr);
	    }
	    return urlStr;
	}

	/* Determine the appropriate fallback video url to be passed to the Player.
	 */
	public final String selectFallbackVideoUrl(AssetSource pAssetSource, String strSlateId) {
		// Ignores connection type, format flags and 3gpp files: high, then mid, then low bucket,
		// then the first mp4 of any bitrate.
		int iLowBitrateVideoIndex = -1, iMidBitrateVideoIndex = -1, iHighBitrateVideoIndex = -1;
		String urlStr = null;

	    ArrayList<MediaFile> mediaFiles = null;

		if (pAssetSource != null) {
			mediaFiles = pAssetSource.getMediaFiles();
		}

		if (mediaFiles != null) {
			int[] mediaFileIndices = classifyMediaFiles(mediaFiles);
			if (mediaFileIndices == null) return urlStr;

			iLowBitrateVideoIndex = mediaFileIndices[3];
			iMidBitrateVideoIndex = mediaFileIndices[2];
			iHighBitrateVideoIndex = mediaFileIndices[1];

	    	// Select the files in the order of high -> mid -> low bitrate.
	    	if (iHighBitrateVideoIndex != -1) {
	    		urlStr = getMediaUrl(mediaFiles.get(iHighBitrateVideoIndex));
	    	}
	    	
	    	if (urlStr == null && iMidBitrateVideoIndex != -1) {
	    		urlStr = getMediaUrl(mediaFiles.get(iMidBitrateVideoIndex));
	    	}
	    	
	    	if (urlStr == null && iLowBitrateVideoIndex != -1) {
    			// Fallback to low bitrate mp4 format
    			urlStr = getMediaUrl(mediaFiles.get(iLowBitrateVideoIndex));
    		}
		}
	    if (urlStr == null) urlStr = getMp4Url(mediaFiles);
     	if (StringUtils.isNotEmpty(urlStr)) {
	    	logger.info("Selected Video Url" + (strSlateId == null ? ": " : (" (Slate Id: " + strSlateId + "): ")) + urlStr);
	    }
	    return urlStr;
	}

	/**
	 * Afterwards getLastRequestUrl returns null and appendPublisherParams drops unrecognised pairs
	 * until setRequestUrl runs again.
	 */
	public final void clearRequestUrl() {
	    requestUrl = null;
	}

	/* Check whether the ad has appropriate media files.
	 * If not, it is logged and, when required, the absent creative is reported.
	 */
	public final boolean checkPlacementCreatives (Ad pAdObj, boolean bPlayAudioOnly) {
		boolean bIsValid = false;
		if (pAdObj == null) return bIsValid;

		// For logo ads only the first playlist item in the sequence is checked, and an image alone
		// is enough to make it valid.
		if (pAdObj.isLogoPlacement) {		// Logo placement case
	    	Map<String, PlaylistItem> playlistItems = null;
			if (pAdObj.playlist != null)
				playlistItems = pAdObj.playlist.getItems();
			if (playlistItems != null) {
				ArrayList<String> insequence = pAdObj.playlist.getSequence();
				if (insequence != null && !insequence.isEmpty()) {
					String strPlId = insequence.get(0);
		        	PlaylistItem playlistItem = playlistItems.get(strPlId);
		        	if (playlistItem != null) {
		        		bIsValid = hasPlayableMedia(playlistItem.assetSource, bPlayAudioOnly, true, false);
		        	}
				}
			}
		}
		else {
			// For other ads, image-only placements need an image, and video ads need a video with
			// images not counted.
			bIsValid = hasPlayableMedia(pAdObj.assetSource, bPlayAudioOnly, false, pAdObj.isImageOnlyPlacement);
		}
		
		if (!bIsValid) {					
	    	String strPlacementGuid = pAdObj.placement != null ? pAdObj.placement.getGuid() : "";
	    	if (pAdObj.isLogoPlacement) {	// Logo placement
	    		logger.error("No appropriate Video (or) Logo Url(s) Received: Placement: " + strPlacementGuid);
	    	}
	    	else if (pAdObj.isImageOnlyPlacement) {		// Image Only placement case
	    		logger.error("No appropriate Image Url(s) Received: Placement: " + strPlacementGuid);
	    	}
	    	else {
	    		logger.error("No appropriate Video Url(s) Received: Placement: " + strPlacementGuid);
	    	}
	    	// CREATIVE_ABSENT is reported only when reporting is enabled for the ad; the log line
	    	// names the placement guid, or "" when there is no placement.
	    	if (pAdObj.reportingEnabled) {
				YuMeSDKInterfaceImpl.sdkManager.reportEvent(AdEventType.CREATIVE_ABSENT, pAdObj.eventInfo);
	    	}		
		}

		return bIsValid;
	}
	
	/**
	 * bPlayAudioOnly drops 3gpp from the video check, but any mp4, even one outside the buckets,
	 * still counts via findMp4Index. Image-only placements skip the video check, so their result
	 * rests on the image slot alone.
	 */
	private static boolean hasPlayableMedia(AssetSource pAssetSource, boolean bPlayAudioOnly, boolean bImageFallback, boolean bIsImageOnlyPlacement) {
		boolean bIsValid = false;
	    ArrayList<MediaFile> mediaFiles = null;

		if (pAssetSource != null) {
			mediaFiles = pAssetSource.getMediaFiles();
		}
		
		if (mediaFiles != null) {
			int[] mediaFileIndices = classifyMediaFiles(mediaFiles);
			if (mediaFileIndices == null) return bIsValid;

			if (!bIsImageOnlyPlacement) {
			    // Check for appropriate video files
			    if (!bPlayAudioOnly) {
		    		bIsValid = (mediaFileIndices[0] != -1) || (mediaFileIndices[1] != -1) || (mediaFileIndices[2] != -1) || (mediaFileIndices[3] != -1) || (findMp4Index(mediaFiles) != -1);
			    }
			    else {
			    	// Omit checking for 3gpp format.
			    	bIsValid = (mediaFileIndices[1] != -1) || (mediaFileIndices[2] != -1) || (mediaFileIndices[3] != -1) || (findMp4Index(mediaFiles) != -1);
			    }
			}
		    	    
		    // If appropriate video files not found (or) if we want to fallback to images, then check for image files
		    if ((bIsImageOnlyPlacement || (!bIsValid && bImageFallback)) && mediaFileIndices[4] != -1) {
		    	bIsValid = true;
		    }
		}

	    return bIsValid;
	}
}
