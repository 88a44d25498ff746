/*
 * Routes HTTP results delivered as Messages: handleMessage reads http_post_success and
 * http_response from the message's data Bundle and passes the response text to onSuccess or
 * onFailure.
 */
package app.net.response;

import android.os.Handler;
import android.os.Message;

public abstract class ResponseHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		final boolean ok = msg.getData().getBoolean("http_post_success");
		final String json = msg.getData().get("http_response").toString();
		if(ok)
			onSuccess(json);
		else
			onFailure(json);
	}
	public abstract void onSuccess(final String jsonString);
	public abstract void onFailure(final String jsonString);
}
