package app.ads.container;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.listener.AdListener;
import app.net.response.ResponseHandler;
import app.util.log.AdLogger;

/**
 * The ad banner of a screen: asks the ad server for its config (rotation interval, key), then
 * every interval for an ad, and shows its image, its HTML tag or the ad network it names.
 */
public final class AdContainer {

	/** The ad server; the start class and the tests point it at the local stand-in. */
	public static String serverUrl = "http://config.example/webapi/";

	/**
	 * Each path is appended to serverUrl as it stands at send time, so changing serverUrl affects
	 * later requests only.
	 */
	static final String CONFIG_PATH = "iphone_get_config.php/";
	static final String AD_PATH = "iphone_get_ad.php/";
	static final String CLICK_PATH = "iphone_click.php/";
	static final String TRACK_PATH = "iphone_track.php/";

	/** currentAdKind of the banner image and of the HTML tag (1, 3, 5, 8 are the networks). */
	static final int KIND_IMAGE = 6;
	static final int KIND_HTML = 7;

	// config state, shared by every container
	static String ukey;
	/**
	 * These are static, so all containers share one config and one ad request in flight; resume()
	 * of any container restarts the config for all of them.
	 */
	static boolean initialized;
	/** the user set a minimum rotation interval (userInterval, in seconds) */
	static boolean userIntervalSet;
	static long userInterval;
	/** an ad request is on its way; a fetch asked for meanwhile waits in fetchAgain */
	static boolean fetching;
	/**
	 * Holds only the latest waiting container; a later fetchAd replaces an earlier one, whose
	 * fetch is dropped.
	 */
	static AdContainer fetchAgain;

	// the current ad, filled by AdLoadResponseHandler
	boolean adReady;
	String adType;
	String imageData;
	Bitmap bitmap;
	int promotionNo;
	String siteUrl;
	String clickPrice;
	String htmlData;
	int rankNum;
	String errorCode;
	String adNetwork;
	String adUnitId;
	String adSlotId;
	String adSizeId;

	RefreshTimer refresher;
	/** retry count of a load (reset when the timer starts) */
	int retryCount;
	long refreshInterval;
	/** AdMob failures, at most 6 */
	int adMobFailures;
	int currentAdKind;

	com.google.ads.AdView adMobView;
	jp.co.imobile.android.AdView iMobileView;
	com.inmobi.androidsdk.IMAdView inMobiView;
	jp.co.nobot.libAdMaker.libAdMaker adMakerView;

	private final Activity activity;
	private final String mediaId;
	private final String apiKey;
	private final FrameLayout layout;
	private ImageView imageView;
	private WebView webView;
	private AdListener listener;
	private boolean resumed;
	private volatile boolean destroyed;

	public AdContainer(final Activity activity, final String mediaOrAppId, final String apiKey) {
		this.activity = activity;
		this.mediaId = mediaOrAppId;
		this.apiKey = apiKey;
		layout = new FrameLayout(activity);
		imageView = new ImageView(activity);
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				click();
			}
		});
		// The image and HTML views are added first; network views are added after them when first
		// needed.
		layout.addView(imageView);
		webView = new WebView(activity);
		webView.setVisibility(View.GONE);
		layout.addView(webView);
		refresher = new RefreshTimer(this);
		// starts at once; not every screen calls resume() in onResume
		resume();
	}

	public void setListener(final AdListener listener) {
		this.listener = listener;
	}

	public View getView() {
		return layout;
	}

	public void pause() {
		resumed = false;
		refresher.stop();
	}

	/**
	 * Starts again from the config; does nothing while already running.
	 */
	public void resume() {
		if (resumed || destroyed)
			return;
		resumed = true;
		// Resets the shared state, so a request still marked as in flight from an earlier run does
		// not block this one.
		initialized = false;
		fetching = false;
		// Timer messages queued before the pause are dropped, so they do not run next to the
		// restarted cycle.
		refresher.removeCallbacksAndMessages(null);
		refresher.start(0);
	}

	public void destroy() {
		// Set first, so worker threads skip posting answers that arrive after this, and
		// removeNetworkView leaves the layout alone.
		destroyed = true;
		pause();
		layout.removeAllViews();
		webView.destroy();
		// From here on the views are null; loadAd, showAdKind and removeNetworkView return early
		// on destroyed before touching them.
		imageView = null;
		webView = null;
		adMobView = null;
		iMobileView = null;
		inMobiView = null;
		adMakerView = null;
	}

	void sendConfigRequest() {
		send(CONFIG_PATH, form("media_id", mediaId, "api_key", apiKey), new ConfigResponseHandler(this));
	}

	void reportResponse() {
		send(TRACK_PATH, form("media_id", mediaId, "key", ukey), new ResponseTrackerHandler(this));
	}

	/**
	 * Shows the ad AdLoadResponseHandler filled in: the named network first, then the image,
	 * then the HTML tag.
	 */
	void loadAd() {
		if (destroyed)
			return;
		// Each network view is created once and reused on later loads, and its listener decides
		// when it shows. Without a network the image wins over the HTML tag; with neither, nothing
		// changes.
		if ("admob".equals(adNetwork)) {
			if (adMobView == null) {
				adMobView = new com.google.ads.AdView(activity, adUnitId);
				adMobView.setAdListener(new GoogleAdsListener(this));
				addNetworkView(adMobView);
			}
			adMobView.loadAd();
		} else if ("admaker".equals(adNetwork)) {
			if (adMakerView == null) {
				adMakerView = new jp.co.nobot.libAdMaker.libAdMaker(activity, adUnitId, adSlotId, adSizeId);
				adMakerView.setAdMakerListener(new NobotListener(this));
				addNetworkView(adMakerView);
			}
			adMakerView.start();
		} else if ("inmobi".equals(adNetwork)) {
			if (inMobiView == null) {
				inMobiView = new com.inmobi.androidsdk.IMAdView(activity, adUnitId);
				inMobiView.setIMAdListener(new InMobiListener(this));
				addNetworkView(inMobiView);
			}
			inMobiView.a();
		} else if ("imobile".equals(adNetwork)) {
			if (iMobileView == null) {
				iMobileView = new jp.co.imobile.android.AdView(activity, adUnitId, adSlotId, adSizeId);
				iMobileView.setOnRequestListener(new ImobileListener(this));
				addNetworkView(iMobileView);
			}
			iMobileView.start();
		} else if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			currentAdKind = KIND_IMAGE;
			showAdKind(this, currentAdKind);
		} else if (htmlData != null) {
			showHtml();
		}
	}

	void removeAdMob() {
		removeNetworkView(adMobView);
		adMobView = null;
	}

	void removeIMobile() {
		removeNetworkView(iMobileView);
		iMobileView = null;
	}

	void removeAdMaker() {
		removeNetworkView(adMakerView);
		adMakerView = null;
	}

	static void fetchAd(final AdContainer controller) {
		if (fetching) {
			// Only one ad request goes out at a time across all containers; the waiting one is
			// sent from finishLoad.
			fetchAgain = controller;
			return;
		}
		fetching = true;
		controller.send(AD_PATH, form("media_id", controller.mediaId, "key", ukey),
				new AdLoadResponseHandler(controller));
	}

	/**
	 * An ad answer has been handled: the next fetch may go out.
	 */
	static void finishLoad() {
		fetching = false;
		final AdContainer next = fetchAgain;
		// Cleared before fetchAd, because fetching is already false and that call goes out at once
		// instead of queueing again.
		fetchAgain = null;
		if (next != null && !next.destroyed)
			fetchAd(next);
	}

	static void clearConfigState() {
		ukey = null;
	}

	/**
	 * Brings the view of that kind to the front, hides the others and tells the screen.
	 */
	static void showAdKind(final AdContainer controller, final int kind) {
		if (controller.destroyed)
			return;
		// viewOf gives null for an unknown kind or a network view not yet created; then every
		// child is hidden and the listener is still told.
		final View shown = controller.viewOf(kind);
		for (int i = 0; i < controller.layout.getChildCount(); i++) {
			final View child = controller.layout.getChildAt(i);
			if (child != shown)
				child.setVisibility(View.GONE);
		}
		if (shown != null) {
			shown.setVisibility(View.VISIBLE);
			shown.bringToFront();
		}
		if (controller.listener != null)
			controller.listener.onComplete();
	}

	private View viewOf(final int kind) {
		switch (kind) {
		case 1:
			return adMobView;
		case 3:
			return adMakerView;
		case 5:
			return inMobiView;
		case 8:
			return iMobileView;
		case KIND_IMAGE:
			return imageView;
		case KIND_HTML:
			return webView;
		}
		return null;
	}

	private void showHtml() {
		webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
		currentAdKind = KIND_HTML;
		showAdKind(this, currentAdKind);
	}

	private void addNetworkView(final View view) {
		// hidden until its listener reports an ad
		view.setVisibility(View.INVISIBLE);
		layout.addView(view);
	}

	private void removeNetworkView(final View view) {
		if (destroyed)
			return;
		if (view != null)
			layout.removeView(view);
		// the network has no ad: the HTML tag sent with it stands in
		if (htmlData != null)
			showHtml();
	}

	/**
	 * Reports the click and opens the ad's site.
	 */
	private void click() {
		// An ad without a site is not clickable. The click report goes out on its own thread
		// before the site opens.
		if (siteUrl == null)
			return;
		send(CLICK_PATH, form("media_id", mediaId, "key", ukey, "promotion_no", String.valueOf(promotionNo),
				"click_price", clickPrice), new ClickResponseHandler(this));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl)));
	}

	private static String form(final String... pairs) {
		final StringBuilder sb = new StringBuilder();
		try {
			// Arguments are name, value pairs. A trailing name without a value is ignored and a
			// null value drops its pair, e.g. form("a", "x y", "b", null) gives a=x+y.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (pairs[i + 1] == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		} catch (final IOException e) {
			// UnsupportedEncodingException is an IOException; if it occurs, the pairs built so far
			// are still returned.
			AdLogger.log(e);
		}
		return sb.toString();
	}

	/**
	 * POSTs the form on a worker thread; the answer reaches the handler as a Message with
	 * "http_post_success" and "http_response".
	 */
	private void send(final String path, final String body, final ResponseHandler handler) {
		final String url = serverUrl + path;
		new Thread() {
			@Override
			public void run() {
				// On any failure the handler still gets a message: ok is false, with the server's
				// error body for a non-200 answer or the exception text.
				boolean ok = false;
				String text = "";
				try {
					final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					final OutputStream out = con.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
					final InputStream in = ok ? con.getInputStream() : con.getErrorStream();
					if (in != null) {
						final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						final byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;)
							bytes.write(buf, 0, n);
						in.close();
						text = bytes.toString("UTF-8");
					}
					con.disconnect();
				} catch (final IOException e) {
					ok = false;
					text = e.toString();
				}
				// Answers arriving after destroy() are not posted.
				if (destroyed)
					return;
				final Message msg = handler.obtainMessage();
				final Bundle data = new Bundle();
				data.putBoolean("http_post_success", ok);
				data.putString("http_response", text);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
