/*
 * Binds an EvrotiaMediaView to ad loading: it builds the ad request URL from the site and
 * location, fills the view with two ImageViews for ImageTask to alternate between, and opens the
 * ad's redirect URL in a browser when the view is tapped. loadAd starts the loader's single
 * ImageTask.
 */
package jp.evrotia.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class AdController extends AdLoader implements View.OnClickListener {
	final EvrotiaMediaView view;

	private final String location;
	
	private final String site;
	
	float density = 0;

	public AdController(final Context context, String site,String location,
			EvrotiaMediaView view) {
		super(context);
		
		this.site = site;
		this.location = location;
		// Built again here because the AdLoader constructor already called buildUrl while site and
		// location were still unassigned, so that first URL carried null for both.
		this.url = buildUrl();
		this.view = view;
		view.setOnClickListener(this);
		view.setClickable(true);
		view.setFocusable(true);

		ImageView[] imageViews = new ImageView[2];
		// Both ImageViews get this one LayoutParams instance, so when ImageTask sizes either child
		// it sizes the other too.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = new ImageView(context);
			imageViews[i].setAdjustViewBounds(true);
			imageViews[i].setLayoutParams(lp);
			view.addView(imageViews[i]);
		}
		// The context must be an Activity, or the cast below throws; scaledDensity later turns
		// image pixel sizes into view sizes.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.scaledDensity;
	}

	/**
	 * タスク生成
	 * 
	 */
	@Override
	protected final RetryTask createTask() {
		return new ImageTask(this, this);
	}	

	@Override
	protected final String buildUrl() {
		StringBuilder sb = new StringBuilder(86);
		sb.append("http://ad.sdk.example/ad/sp/app?_v=1.2");
		sb.append("&_uid=").append(getUid());
		sb.append("&_site=").append(site);
		sb.append("&_loc=").append(location);
		return sb.toString();
	}

	public final void loadAd() {
		startTask();
	}

	@Override
	public final void onClick(View v) {
		if (v == this.view) {
			String url = AdUtils.getRedirectUrl(this.getParams());
			StringBuffer sb = new StringBuffer(168);
			sb.append(url);
			// With no imgRedirectUrl in the ad parameters, getRedirectUrl returns this same
			// fallback, and it is opened without the extra query parameters.
			if(!url.equals("http://m.publisher.example/")){
				sb.append("&_uid=").append(getUid());
                sb.append("&_browser=1");
			}
			this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())));
		}
	}

}
