package unnamed;

import java.lang.ref.WeakReference;

/**
 * Refreshes the ad if it has not been garbage collected yet.
 */
public final class RefreshTask implements Runnable {
	/**
	 * Held weakly so a pending refresh does not keep a discarded ad alive.
	 */
	private WeakReference adReference;

	public RefreshTask(RefreshableAd ad) {
		adReference = new WeakReference(ad);
	}

	@Override
	public final void run() {
		RefreshableAd ad = (RefreshableAd) adReference.get();
		// Cleared once the ad is collected, so the refresh is skipped and only logged.
		if (ad == null) {
			com.google.ads.util.b_2.a("The ad must be gone, so cancelling the refresh timer.");
		} else {
			ad.refresh();
		}
	}
}
