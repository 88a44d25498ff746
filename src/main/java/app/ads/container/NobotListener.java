/*
 * Reacts to the AdMaker view's callbacks, with the roles of a() and b() swapped compared with
 * ImobileListener: a() removes the view and marks no ad ready, and b() shows it as ad kind 3 and
 * clears htmlData.
 */
package app.ads.container;

import android.view.View;

final class NobotListener implements jp.co.nobot.libAdMaker.b_2 {
	final AdContainer controller;
	NobotListener(final AdContainer controller) {
		this.controller=controller;
	}

	@Override
	public final void a() {
		controller.removeAdMaker();
		controller.adReady = false;
	}

	@Override
	public final void b() {
		if (controller.adMakerView != null)
			controller.adMakerView.setVisibility(View.VISIBLE);
		controller.htmlData = null;
		controller.currentAdKind = 3;
		AdContainer.showAdKind(controller,controller.currentAdKind);
	}

}
