package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

/**
 * Describes raw PCM samples: sample rate, sample width, channel count and byte order.
 */
public class PcmAudioFormat {

	final int sampleRate;
	final int sampleSizeInBits;
	final int channels;
	final boolean bigEndian;

	public PcmAudioFormat(int sampleRate, int sampleSizeInBits, int channels, boolean bigEndian) {
		this.sampleRate = sampleRate;
		this.sampleSizeInBits = sampleSizeInBits;
		this.channels = channels;
		this.bigEndian = bigEndian;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Whole bytes only: 16 bits gives 2, and a width that is not a multiple of 8 rounds down, so
	 * 12 gives 1.
	 */
	public int getBytePerSample() {
		return sampleSizeInBits / 8;
	}

	public boolean isBigEndian() {
		return bigEndian;
	}
}
