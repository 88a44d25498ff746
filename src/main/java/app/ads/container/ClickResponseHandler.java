/*
 * Handles the reply to a click report by logging it. onSuccess logs the error_code and then the
 * raw reply, while onFailure logs only the raw reply.
 */
package app.ads.container;

import app.net.response.ResponseHandler;
import app.util.log.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickResponseHandler extends ResponseHandler {

	final AdContainer controller;

	ClickResponseHandler(final AdContainer controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onSuccess(final String jsonString) {
		try {
			final JSONObject json = new JSONObject(jsonString);
			// A reply without error_code throws JSONException, which is printed; the raw text is
			// still logged below.
			AdLogger.log("error : " + json.getString("error_code"));
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		AdLogger.log("json = " + jsonString);
	}

	@Override
	public final void onFailure(final String jsonString) {
		AdLogger.log("json = " + jsonString);
	}
}
