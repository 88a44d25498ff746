/*
 * Holds what a loader needs for its requests: the context, user agent, device id, URL and a shared
 * parameter map that ImageTask fills from ad responses. It runs at most one RetryTask at a time,
 * which the subclass creates.
 */
package jp.evrotia.androidsdk;

import android.content.Context;

import java.util.HashMap;

public abstract class AdLoader {
	protected final Context context;
	
	protected String url;

	private final String userAgent;

	private final String uid;

	private final HashMap params;

	/**
	 * 実行中のタスクへの参照
	 * 
	 */
	private RetryTask task;

	public AdLoader(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null.");
		}
		this.context = context;
		this.userAgent = AdUtils.getUserAgent(this.context);
		this.uid = AdUtils.getAndroidId(this.context);
		this.url = buildUrl();
		this.params = new HashMap();
	}

	/**
	 * ユーザーエージェント文字列
	 * 
	 * @return ユーザーエージェント
	 */
	public final String getUserAgent() {
		return userAgent;
	}

	/**
	 * 端末IDを取得する
	 * 
	 * @return uid
	 */
	public final String getUid() {
		return uid;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * パラメータMap
	 * 
	 * @return パラメータMap
	 */
	public final HashMap getParams() {
		return this.params;
	}

	/**
	 * Returns false and starts nothing while a task is held; cancelTask clears the reference so
	 * the next call creates a fresh task.
	 */
	protected final boolean startTask() {
		if (this.task == null) {
			this.task = createTask();
			this.task.execute(new Void[0]);
			return true;
		}
		return false;
	}

	public final void cancelTask() {
		if (this.task != null) {
			this.task.cancel(true);
			this.task = null;
		}
	}

	protected abstract RetryTask createTask();

	protected abstract String buildUrl();

}
