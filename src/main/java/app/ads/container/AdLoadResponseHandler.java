/*
 * Parses an ad-load reply into the shared AdContainer fields, then either posts message 3 to the
 * container's RefreshTimer so the ad is loaded, or fetches again while retryCount is below 8.
 * ad_type decides whether an ad exists. The other keys fill or reset their matching fields.
 * AdContainer.finishLoad closes the load on every path except the early return for a stopping
 * error code.
 */
package app.ads.container;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.IOException;

import app.net.response.ResponseHandler;
import app.util.log.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class AdLoadResponseHandler extends ResponseHandler {

	final AdContainer controller;

	AdLoadResponseHandler(final AdContainer controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onSuccess(final String jsonString) {
		try {

			final JSONObject json = new JSONObject(jsonString);
			AdLogger.log("json = " + jsonString);
			// A reply without ad_type carries no ad, so only its error_code is examined.
			if (json.has("ad_type")) {
				// "promotion_empty" means no ad for this slot, so the retry below fetches again.
				if (!json.getString("ad_type").equals("promotion_empty")) {
					controller.adReady = true;
					controller.adType = json.getString("ad_type");
					if (json.has("banner_data")) {
						controller.imageData = json.getString("banner_data");
						if (controller.imageData != null) {
							// Base64Decoder may throw IOException, which is caught below and
							// treated as no ad; BitmapFactory gives a null bitmap when the bytes
							// hold no image.
							final byte[] imageBytes = Base64Decoder.decode(controller.imageData.getBytes());
							controller.bitmap = BitmapFactory.decodeByteArray(
									imageBytes, 0, imageBytes.length);
						}
					} else {
						controller.bitmap = null;
					}
					if (json.has("promotion_no")) {
						controller.promotionNo = json.getInt("promotion_no");
					}else{
						controller.promotionNo=0;
					}
					// siteUrl, rankNum and errorCode keep their previous values when their keys
					// are missing, unlike the fields given a default or null in this block.
					if (json.has("site_url")) {
						controller.siteUrl = json.getString("site_url");
					}
					if (json.has("click_price")) {
						controller.clickPrice = json.getString("click_price");
					}else {
						controller.clickPrice ="0";
					}
					if (json.has("ad_tag")) {
						controller.htmlData = json.getString("ad_tag");
						// Newlines are stripped and the tag is wrapped in a body with zero margin
						// and padding, so the page adds no spacing around the tag.
						controller.htmlData = controller.htmlData.replaceAll("\n", "");
						controller.htmlData = "<html><body style=\"margin:0px;padding:0px;\">"
								+ controller.htmlData + "</body></html>";
					}
					if (json.has("rank_num")) {
						controller.rankNum = json.getInt("rank_num");
					}
					if (json.has("error_code")) {
						controller.errorCode =json.getString("error_code");
					}
					if (json.has("sdk_name")) {
						controller.adNetwork = json.getString("sdk_name");
					} else {
						controller.adNetwork = null;
					}

					if (json.has("id_1")) {
						controller.adUnitId = json.getString("id_1");
					} else {
						controller.adUnitId = null;
					}

					if (json.has("id_2")) {
						controller.adSlotId = json.getString("id_2");
					} else {
						controller.adSlotId = null;
					}

					if (json.has("id_3")) {
						controller.adSizeId = json.getString("id_3");
					} else {
						controller.adSizeId = null;
					}
				} else {
					controller.adReady = false;
				}
			} else {
				controller.adReady = false;
				if (json.has("error_code")) {
					// Error codes other than "0" and "1" stop retrying; those two are retried
					// below.
					if (!json.getString("error_code").equals("0")
							&& !json.getString("error_code").equals("1")) {
						controller.errorCode = json.getString("error_code");
						AdLogger.log("error code = " + controller.errorCode);
						// Returning here skips both the retry and AdContainer.finishLoad, and
						// adReady has already been set to false.
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			controller.adReady = false;
		} catch (IOException e) {
			e.printStackTrace();
			controller.adReady = false;
		}
		// RefreshTimer handles message 3 by calling controller.loadAd(), and only while the timer
		// is running.
		if (controller.adReady == true) {
			final Message load = new Message();
			load.what = 3;
			controller.refresher.sendMessageDelayed(load, 0);
		} else {
			// An answer without an ad, or one that fails to parse, is asked again at most 8 times
			// (retryCount 0 to 7) until the timer starts anew.
			if (controller.retryCount < 8) {
				controller.retryCount += 1;
				AdContainer.fetchAd(controller);
			}
		}
		// Runs after both the ready branch and the retry branch.
		AdContainer.finishLoad();
	}

	@Override
	public final void onFailure(final String jsonString) {
		// A failed request neither retries nor changes adReady; it only ends the load.
		AdLogger.log("初期値取得失敗");
		AdContainer.finishLoad();
	}
}
