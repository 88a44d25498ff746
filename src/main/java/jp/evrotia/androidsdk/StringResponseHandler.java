/*
 * Returns the HTTP response body decoded as UTF-8 when the status is 200, and otherwise throws a
 * RuntimeException naming the response, which fetchResponse wraps and RetryTask retries.
 */
package jp.evrotia.androidsdk;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class StringResponseHandler implements ResponseHandler {
	public final Object handleResponse(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		throw new RuntimeException("通信エラー(HTTPステータスエラー):"
				+ response);
	}
}
