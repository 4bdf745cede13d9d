package com.zalrovik.diarywithlock.personaldiarywithlock.visualizer;

/**
 * Callback of AudioPlaybackManager.
 */
public interface PlaybackHandler {

	// The player is prepared and has started
	void onPreparePlayback();
}
