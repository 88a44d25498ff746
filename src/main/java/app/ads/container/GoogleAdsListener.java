/*
 * Reacts to the Google ads view's callbacks: a() handles a failed load, and b() makes the loaded
 * view visible and shows it as ad kind 1.
 */
package app.ads.container;

import android.view.View;

final class GoogleAdsListener implements com.google.ads.b_2 {
	final AdContainer controller;
	GoogleAdsListener(final AdContainer controller) {
		this.controller=controller;
	}
	@Override
	public final void a() {
		// Failure drops the view and advances adMobFailures, capped at 6.
		controller.removeAdMob();
		if (controller.adMobFailures < 6)
			controller.adMobFailures += 1;
	}

	@Override
	public final void b() {
		if (controller.adMobView != null)
			controller.adMobView.setVisibility(View.VISIBLE);
		// Clearing htmlData drops any HTML tag stored by the ad-load reply.
		controller.htmlData = null;
		controller.currentAdKind = 1;
		AdContainer.showAdKind(controller,controller.currentAdKind);
	}

}
