// Stand-in for the Facebook Audience Network ad SDK, which no registry serves: it serves no ads.
package com.facebook.ads;

public class AdError {
	static final AdError NO_FILL = new AdError("No ad available");

	private final String message;

	AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
