/*
 * Reacts to the InMobi view's callbacks: a() resets retryCount and shows the view as ad kind 5
 * with htmlData cleared, and b() calls inMobiView.a() again while the counter allows.
 */
package app.ads.container;

import android.view.View;

import app.util.log.AdLogger;

final class InMobiListener implements com.inmobi.androidsdk.b_2 {
	final AdContainer controller;
	InMobiListener(final AdContainer controller) {
		this.controller=controller;
	}

	@Override
	public final void a() {
		AdLogger.log("InMobi読み込み成功");
		// retryCount is shared with the ad-load retries in AdLoadResponseHandler, so a success
		// gives both of them a fresh budget.
		controller.retryCount=0;
		if (controller.inMobiView != null)
			controller.inMobiView.setVisibility(View.VISIBLE);
		controller.htmlData = null;
		controller.currentAdKind = 5;
		AdContainer.showAdKind(controller,controller.currentAdKind);
	}

	@Override
	public final void b() {
		AdLogger.log("InMobi読み込み失敗");
		AdLogger.log("inmobi_ref_count : "+controller.retryCount);
		// Retries at most 8 times (retryCount 0 to 7) before giving up.
		if(controller.retryCount < 8) {
			controller.inMobiView.a();
			// Each failed attempt also marks no ad ready.
			controller.adReady = false;
			controller.retryCount += 1;
		}
	}

}
