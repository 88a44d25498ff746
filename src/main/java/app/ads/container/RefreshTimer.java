/*
 * Drives the container with three message codes on the thread that built it: 1 fetches an ad and
 * reschedules itself after refreshInterval ms, 2 sends the config request, and 3 loads a fetched
 * ad. start posts code 1 once initialized, otherwise code 2 after 250 ms.
 */
package app.ads.container;

import android.os.Handler;
import android.os.Message;

final class RefreshTimer extends Handler {
	final AdContainer controller;

	/**
	 * Checked on every message, so messages that arrive after stop() do nothing.
	 */
	private boolean running;

	RefreshTimer(final AdContainer controller) {
		super();
		this.controller = controller;
	}

	public final void stop() {
		running = false;
		// a later start() must not revive a rotation still queued
		removeCallbacksAndMessages(null);
	}

	public final void start(final long delay) {
		running = true;
		final Message msg = new Message();
		if (AdContainer.initialized) {
			// Each new rotation gets a fresh retry budget.
			controller.retryCount = 0;
			msg.what = 1;
			sendMessageDelayed(msg, delay);
		} else {
			msg.what = 2;
			sendMessageDelayed(msg, 250L);
		}
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (running) {
			switch (msg.what) {
			case 1:
				// load an ad and schedule the next rotation
				AdContainer.fetchAd(controller);
				final Message next = new Message();
				next.what = 1;
				sendMessageDelayed(next, controller.refreshInterval);
				break;
			case 2:
				controller.sendConfigRequest();
				break;
			case 3:
				controller.loadAd();
				break;
			}
		}
	}

}
