/*
 * Builds the header in a single 44-byte little-endian buffer, field by field in the order WAV
 * readers expect.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The canonical 44-byte RIFF/WAVE header for PCM data of dataLength bytes.
 */
public class RiffHeaderData {

	final WavAudioFormat format;
	final int dataLength;

	public RiffHeaderData(WavAudioFormat format, int dataLength) {
		this.format = format;
		this.dataLength = dataLength;
	}

	public byte[] asByteArray() {
		// Bytes per sample frame across all channels; for 16-bit mono this is 1 * 2 = 2, so at
		// 44100 Hz the byte rate is 88200.
		int blockAlign = format.channels * format.getBytePerSample();
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 bytes: 4 for WAVE, 24 for the fmt chunk
		// and 8 for the data chunk header, which makes 36, plus the data.
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
		// fmt chunk: 16 bytes, format 1 (PCM)
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) format.channels);
		header.putInt(format.sampleRate).putInt(format.sampleRate * blockAlign);
		header.putShort((short) blockAlign).putShort((short) format.sampleSizeInBits);
		header.put("data".getBytes()).putInt(dataLength);
		return header.array();
	}
}
