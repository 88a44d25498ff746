/*
 * Callback with a single onComplete notification, typed as an EventListener.
 */
package app.ads.listener;

import java.util.EventListener;

public interface AdListener extends EventListener {

	void onComplete();
}
