// Stand-in for the Facebook Audience Network ad SDK, which no registry serves: it serves no ads.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
