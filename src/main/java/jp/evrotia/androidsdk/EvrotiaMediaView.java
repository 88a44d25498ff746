/*
 * A ViewFlipper that shows the rotating ad images. init creates the AdController that loads them
 * and must come before start or stop, which otherwise throw IllegalStateException. The view also
 * keeps up to five downloaded images keyed by URL, so a repeated ad image is not fetched again.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class EvrotiaMediaView extends ViewFlipper {
	/**
	 * コントローラーへの参照
	 * 
	 */
	private AdController controller;
	
	/**
	 * キャッシュの最大件数
	 * 
	 */
	private int cacheSize = 5;

	/**
	 * 画像をキャッシュするMap
	 * 
	 */
	private Map cache = new HashMap(cacheSize);

	/**
	 * 画像のキャッシュするキーを保存するエリア
	 * 
	 */
	private Queue cacheKeys = new ArrayBlockingQueue(cacheSize);
	
	public EvrotiaMediaView(Context context) {
		super(context);
	}
	
	public EvrotiaMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		
		try {
			super.onDetachedFromWindow();
		} catch(IllegalArgumentException e) {
			// 例外発生時はフリップを停止する
			stopFlipping();
		}
	}
	
	/**
	 * コントローラーの取得
	 * 
	 * @return　コントローラーへの参照
	 */
	private AdController getController(){
		if (controller == null) {
			throw new IllegalStateException("先にinit()を呼び出してください。");
		}
		return controller;
	}
	
	/**
	 * 各クラス用のキャッシュされた画像を取得
	 * 
	 * @param key キャッシュキー
	 * @return 画像
	 */
	protected final Drawable getCachedDrawable(String key) {
		if (cacheSize != 0 ) {
			return (Drawable) this.cache.get(key);
		}
		return null;
	}

	/**
	 * 広告を停止する
	 * 
	 */
	public final void stop() {
		getController().cancelTask();
	}

	/**
	 * 各クラス用のキャッシュする処理
	 * 
	 * @param key キャッシュキー
	 * @param drawable 画像
	 */
	protected final void cacheDrawable(String key ,Drawable drawable) {
		// Eviction follows insertion order, not use: with A to E cached, adding F drops A, and a
		// key that is already cached is neither re-added nor moved. Removing before adding keeps
		// the queue, whose capacity equals cacheSize, from overflowing.
		if (this.cacheSize != 0 && !this.cache.containsKey(key)) {
			if (this.cache.size() >= this.cacheSize) {
				this.cache.remove(cacheKeys.poll());
			}
			this.cacheKeys.add(key);
			this.cache.put(key, drawable);
		}
		
	}

	
	public final void init(String siteId, String siteLocationId) {
		this.controller = new AdController(getContext(), siteId, siteLocationId, this);
	}

	public final void start(){
		getController().loadAd();
	}
}
