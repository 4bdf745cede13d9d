// Stand-in for the Facebook Audience Network ad SDK, which no registry serves: it serves no ads.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
