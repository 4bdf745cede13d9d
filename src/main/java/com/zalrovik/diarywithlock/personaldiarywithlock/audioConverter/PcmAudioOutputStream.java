/*
 * Writes PCM samples as raw bytes to a wrapped data stream, converting short or int arrays through
 * Bytes with the format's byte order and, for ints, its bytes per sample. Single bytes pass
 * straight through.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PcmAudioOutputStream extends OutputStream implements Closeable {

	final PcmAudioFormat format;
	final DataOutputStream dos;

	public PcmAudioOutputStream(PcmAudioFormat format, DataOutputStream dos) {
		super();
		this.format = format;
		this.dos = dos;
	}

	/**
	 * This constructor opens the file itself, so closing this stream also closes that file.
	 */
	public PcmAudioOutputStream(PcmAudioFormat format, File file) throws IOException {
		super();
		this.format = format;
		this.dos = new DataOutputStream(new FileOutputStream(file));
	}

	public void write(int d) throws IOException {
		dos.write(d);
	}

	public void write(short[] data) throws IOException {
		dos.write(Bytes.toByteArray(data, data.length, format.isBigEndian()));
	}

	public void write(int[] data) throws IOException {
		dos.write(Bytes.toByteArray(data, data.length, format.getBytePerSample(), format.isBigEndian()));
	}

	/**
	 * Closes through IOs.closeSilently, so close declares no IOException.
	 */
	@Override
	public void close() {
		IOs.closeSilently(dos);
	}
}
