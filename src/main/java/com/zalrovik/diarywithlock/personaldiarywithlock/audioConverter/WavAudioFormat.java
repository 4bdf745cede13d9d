package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

/**
 * The PCM format of a WAV file, whose samples are always little-endian.
 */
public class WavAudioFormat extends PcmAudioFormat {

	public WavAudioFormat(int sampleRate, int sampleSizeInBits, int channels) {
		// The byte order is fixed here; only rate, width and channels vary.
		super(sampleRate, sampleSizeInBits, channels, false);
	}
}
