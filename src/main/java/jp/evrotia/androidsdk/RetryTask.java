package jp.evrotia.androidsdk;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Background fetch with retries; the Boolean result is passed to onPostExecute.
 */
public abstract class RetryTask extends AsyncTask {
	/**
	 * ローダーへの参照
	 * 
	 */
	protected AdLoader loader;

	/**
	 * コンストラクタ
	 * 
	 * @param loader ローダー
	 */
	protected RetryTask(AdLoader loader) {
		this.loader = loader;
	}

	/**
	 * リトライ有りでテータ取得・処理
	 * 
	 * @return 処理結果　true=成功
	 */
	private Boolean runWithRetry() {
		try {
			if (isCancelled()) {
				return Boolean.FALSE;
			}
			prepare();
			Boolean result = Boolean.FALSE;
			int maxRetries = AdUtils.getRetryCount(this.loader.getParams());
			int retriesLeft = maxRetries;
			long interval = AdUtils.getRetryInterval(this.loader.getParams());
			// Allows up to retryCnt + 1 attempts; e.g. the default 3 gives four fetches with a
			// 3000 ms sleep after each failure, including the last. An exception thrown by
			// processResponse also counts as a failed attempt.
			while (retriesLeft >= 0 && !isCancelled()) {
				try {
					processResponse(AdUtils.fetchResponse(this.loader));
					result = Boolean.TRUE;
					break;
				} catch (Exception e) {
					Log.e("ADSDK","retry=(" + (maxRetries - retriesLeft) + "/" + maxRetries + ")", e);
				}
				if (!isCancelled()) {
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						// do nothing...
					}
				}
				retriesLeft--;
			}
			
			return result;
		} catch (Exception e) {
			Log.e("ADSDK", "background Error", e);
		}
		return Boolean.FALSE;
	}

	/**
	 * レスポンスを処理
	 * 
	 * @param response レスポンス文字列
	 * @return 処理したレスポンス
	 */
	protected String processResponse(String response) {
		return response;
	}

	/**
	 * タスクを実行する前の準備
	 * 
	 * @return true=成功 (runWithRetry ignores the result, so false does not abort the task)
	 */
	protected boolean prepare() {
		return true;
	}

	@Override
	protected Object doInBackground(Object... args) {
		return this.runWithRetry();
	}
}
