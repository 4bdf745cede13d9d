// Stand-in for the Facebook Audience Network ad SDK, which no registry serves: it loads no ad and
// shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener adListener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		if (adListener != null) {
			adListener.onError(this, AdError.NO_FILL);
		}
	}

	/**
	 * Shows nothing, unlike the SDK.
	 */
	public void show() {
	}

	public void destroy() {
		adListener = null;
	}
}
