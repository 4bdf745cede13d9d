/*
 * Writes a header with a data length of zero, streams samples through a PcmAudioOutputStream while
 * counting their bytes, and on close passes that count to PcmAudioHelper.modifyRiffSizeData.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a WAV file: the header first, then the samples; close puts the true sizes in the header.
 */
public class WavFileWriter {

	final WavAudioFormat format;
	final File file;
	final PcmAudioOutputStream pos;
	int dataLength = 0;

	public WavFileWriter(WavAudioFormat format, File file) throws IOException {
		this.format = format;
		this.file = file;
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		dos.write(new RiffHeaderData(format, 0).asByteArray());
		this.pos = new PcmAudioOutputStream(format, dos);
	}

	public void write(int[] data) throws IOException {
		pos.write(data);
		// Counts bytes at the format's width, so 512 samples at 16 bits add 1024.
		dataLength += data.length * format.getBytePerSample();
	}

	public void close() throws IOException {
		// The stream is closed first so its buffered bytes reach the file before the header is
		// patched.
		pos.close();
		PcmAudioHelper.modifyRiffSizeData(file, dataLength);
	}
}
