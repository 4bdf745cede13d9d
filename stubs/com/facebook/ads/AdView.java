// Stand-in for the Facebook Audience Network ad SDK, which no registry serves: an empty banner that
// tells its listener no ad is available.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no ad to show, the banner takes no height from the screen.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	/**
	 * Unlike the SDK, always reports no fill.
	 */
	public void loadAd() {
		if (adListener != null) {
			adListener.onError(this, AdError.NO_FILL);
		}
	}

	public void destroy() {
		adListener = null;
	}
}
