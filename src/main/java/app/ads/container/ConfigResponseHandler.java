/*
 * Applies the config reply to AdContainer and then starts its RefreshTimer. With lotation_time the
 * container is marked initialized, the optional key goes to AdContainer.ukey, and the interval is
 * raised to any user floor and turned into milliseconds. Without it, or on failure, initialized is
 * false, so refresher.start(0) requests the config again 250 ms later instead of rotating ads.
 */
package app.ads.container;

import app.net.response.ResponseHandler;
import app.util.log.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseHandler extends ResponseHandler {

	final AdContainer controller;

	ConfigResponseHandler(final AdContainer controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onSuccess(final String jsonString) {
		AdContainer.clearConfigState();
		try {
			final JSONObject json = new JSONObject(jsonString);
			// -1 marks that no interval was given, and it stays -1 when lotation_time is missing.
			long refreshInterval = -1L;
			AdLogger.log("json = " + jsonString);
			if (json.has("lotation_time")) {
				controller.adReady = true;
				refreshInterval = json.getInt("lotation_time");
				if (json.has("key"))
					AdContainer.ukey = json.getString("key");

				AdContainer.initialized = true;

				controller.reportResponse();
			} else {
				controller.adReady = false;
				AdContainer.initialized = false;
			}
			controller.refreshInterval = refreshInterval;

			if (controller.refreshInterval != -1L) {
				AdLogger.log("切り替え間隔 = " + controller.refreshInterval);

				if (AdContainer.userIntervalSet == true) {
					// A user interval from AdContainer.userInterval acts as a floor, e.g. server 10
					// with userInterval 30 gives 30.
					if (controller.refreshInterval < AdContainer.userInterval) {
						controller.refreshInterval = AdContainer.userInterval;
						AdLogger.log("切り替え間隔をUserの設定値に変更 = "
								+ controller.refreshInterval);
					}
				}
				// the interval is given in seconds
				controller.refreshInterval =controller. refreshInterval * 1000;
			} else
				AdLogger.log("通信失敗又は無効引数を指定");

		} catch (final JSONException e) {
			e.printStackTrace();
			controller.adReady = false;
			// A reply that fails to parse uses the same 5000 ms fallback as onFailure.
			controller.refreshInterval = 5000L;
			AdContainer.initialized = false;
		}

		controller.refresher.start(0);
	}

	@Override
	public final void onFailure(final String jsonString) {
		AdLogger.log("初期値取得失敗:http://config.example/webapi/iphone_get_config.php/");
		AdContainer.clearConfigState();
		AdContainer.initialized = false;
		controller.refreshInterval = 5000L;
		controller.refresher.start(0);
	}
}
