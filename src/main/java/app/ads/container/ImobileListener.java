/*
 * Reacts to the imobile view's callbacks: a() shows the loaded view as ad kind 8 and clears
 * htmlData, and b() removes the view and marks no ad ready.
 */
package app.ads.container;

import android.view.View;

final class ImobileListener implements jp.co.imobile.android.c {
	final AdContainer controller;
	ImobileListener(final AdContainer controller) {
		this.controller=controller;
	}

	@Override
	public final void a() {
		if (controller.iMobileView != null)
			controller.iMobileView.setVisibility(View.VISIBLE);
		controller.htmlData = null;
		controller.currentAdKind = 8;
		AdContainer.showAdKind(controller,controller.currentAdKind);
	}

	@Override
	public final void b() {
		controller.removeIMobile();
		controller.adReady = false;
	}

}
