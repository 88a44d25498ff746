/*
 * Runs one ad rotation on top of RetryTask. prepare waits out the shown ad's change interval, and
 * processResponse parses each response, takes the image from the view's cache or the network and
 * decides whether the flip animation must be reset. onPostExecute then places the image in the
 * hidden ImageView, flips and starts the next task.
 */
package jp.evrotia.androidsdk;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;

final class ImageTask extends RetryTask {
	private Drawable image;

	private HashMap params;

	private AdController controller;

	private boolean resetAnimation = false;

	private boolean viewEmpty = false;

	ImageTask(AdController controller, AdLoader loader) {
		super(loader);
		this.controller = controller;
	}

	protected final String processResponse(String response) {
		if (!isCancelled()) {
			params = AdUtils.parseParams(response);
			String imageUrl = AdUtils.getImageUrl(params);
			image = controller.view.getCachedDrawable(imageUrl);
			if (image == null) {
				image = AdUtils.loadDrawable(imageUrl);
				controller.view.cacheDrawable(imageUrl, image);
			}
			int animationType = AdUtils.getAnimationType(params);
			// The previous settings come from the controller's merged parameters, or from the
			// defaults before any ad; type 6 always resets, so its direction is drawn again on
			// every flip.
			if (animationType == AdUtils.getAnimationType(controller.getParams())
					&& animationType != 6) {
				if (AdUtils.getAnimationDuration(params) != AdUtils.getAnimationDuration(controller.getParams())
						|| (AdUtils.getAnimationInterpolator(params)) != AdUtils.getAnimationInterpolator(controller.getParams())) {
					resetAnimation = true;
				}

			} else {
				resetAnimation = true;
			}
		}

		return response;
	}

	protected final boolean prepare() {
		ImageView backImage = (ImageView) controller.view.getChildAt(0);
		// Child 0 holds no image only before the first ad, so the first cycle skips the wait and
		// forces the animation to be set up.
		if (backImage.getDrawable() != null) {
			try {
				Thread.sleep(AdUtils.getChangeInterval(controller.getParams()));
			} catch (InterruptedException e) {
				// do nothing...
			}
		} else {
			resetAnimation = true;
			viewEmpty = true;
		}

		return true;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		boolean result = ((Boolean) obj).booleanValue();
		if (result && !isCancelled() && image != null) {
			if (resetAnimation) {
				AdUtils.setFlipAnimation(controller.view, AdUtils.getAnimationType(params), 
						AdUtils.getAnimationDuration(params),
						AdUtils.getAnimationInterpolator(params));
			}
			// Fills the child that is not on screen. With nothing shown yet, child 0 is both
			// filled and displayed, so the extra showNext below passes through child 1 and back to
			// child 0.
			ImageView view = (ImageView) controller.view.getChildAt(viewEmpty
					|| controller.view.getDisplayedChild() == 1 ? 0 : 1);
			view.setImageDrawable(image);
			// For example, a 300 by 250 image at a scaled density of 2.0 becomes 600 by 500.
			int width = (int)(image.getIntrinsicWidth() * controller.density);
			int height = (int)(image.getIntrinsicHeight() * controller.density);
			view.getLayoutParams().width = width;
			view.getLayoutParams().height = height;
			// Merged rather than replaced, so a key missing from a later response keeps its
			// earlier value.
			loader.getParams().putAll(params);
			if (viewEmpty) {
				controller.view.showNext();
			}
			controller.view.showNext();
			// Clears the controller's task reference so that loadAd can start a new task.
			controller.cancelTask();
			if (AdUtils.getChangeInterval(controller.getParams())>0){
				controller.loadAd();
			}
		} else {
			if (image == null) {
    			Log.d("ADSDK", "IMAGE IS NULL");
            }
			controller.cancelTask();
		}

		image = null;
		params = null;
		loader = null;
	}
}
