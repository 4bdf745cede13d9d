package com.zalrovik.diarywithlock.personaldiarywithlock.visualizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter.Bytes;
import com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter.IOs;
import com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter.PcmAudioHelper;
import com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter.WavAudioFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records 16-bit mono PCM from the microphone into a raw file beside the WAV path, hands the FFT
 * of each buffer to the handler, and on stopRecording turns the raw file into the WAV file.
 */
public class AudioRecordingThread extends Thread {

	private static final int SAMPLE_RATE = 44100;
	// Samples per buffer; a power of two for the FFT.
	private static final int BUFFER_SIZE = 1024;

	private final String wavPath;
	private final AudioRecordingHandler handler;
	/**
	 * volatile, so the loop on this thread sees the write made by stopRecording on another.
	 */
	private volatile boolean isRecording = true;

	public AudioRecordingThread(String wavPath, AudioRecordingHandler handler) {
		this.wavPath = wavPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, BUFFER_SIZE * 2));
		// Each failure releases the recorder before reporting, since nothing else does.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			handler.onRecordingError();
			return;
		}
		record.startRecording();
		if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			record.release();
			handler.onRecordingError();
			return;
		}
		// The raw file sits beside the WAV, so "a.wav" records to "a.wav.raw"; it is deleted on
		// both success and failure.
		File rawFile = new File(wavPath + ".raw");
		try {
			recordToFile(record, rawFile);
			PcmAudioHelper.convertRawToWav(new WavAudioFormat(SAMPLE_RATE, 16, 1), rawFile, new File(wavPath));
			rawFile.delete();
			handler.onRecordSuccess();
		} catch (IOException e) {
			e.printStackTrace();
			rawFile.delete();
			handler.onRecordSaveError();
		}
	}

	private void recordToFile(AudioRecord record, File rawFile) throws IOException {
		short[] buffer = new short[BUFFER_SIZE];
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(rawFile));
			while (isRecording) {
				int read = record.read(buffer, 0, buffer.length);
				if (read > 0) {
					// Only the samples read are written, little-endian as WAV needs.
					out.write(Bytes.toByteArray(buffer, read, false));
					handler.onFftDataCapture(fft(buffer));
				}
			}
			// Closed here so a write error is thrown; the close in finally then does nothing.
			out.close();
		} finally {
			IOs.closeSilently(out);
			// The recorder is stopped and released even when writing fails.
			record.stop();
			record.release();
		}
	}

	/**
	 * Stops recording and returns once the WAV file is complete.
	 */
	public void stopRecording() {
		isRecording = false;
		try {
			// Waits for the conversion, so this must not be called from the recording thread
			// itself, or join would wait forever.
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FFT in the byte layout of Visualizer.getFft: [0] real part of DC, [1] real part of bin n/2,
	 * then real and imaginary parts of bins 1 to n/2-1. Samples are taken on the 8-bit scale and
	 * bins scaled by 2/n, so a tone's bin has about the tone's 8-bit amplitude.
	 */
	private static byte[] fft(short[] samples) {
		int n = samples.length;
		double[] re = new double[n];
		double[] im = new double[n];
		for (int i = 0, j = 0; i < n; i++) {
			// bit-reversed order for the in-place transform
			re[j] = samples[i] / 256.0;
			// j is i with its bits reversed: for n = 8, i = 1 gives j = 4 and i = 3 gives j = 6.
			int bit = n >> 1;
			while ((j & bit) != 0) {
				j ^= bit;
				bit >>= 1;
			}
			j |= bit;
		}
		// Butterflies of size 2, 4 and so on up to n; n must be a power of two.
		for (int len = 2; len <= n; len <<= 1) {
			double angle = -2 * Math.PI / len;
			for (int start = 0; start < n; start += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(angle * k);
					double wi = Math.sin(angle * k);
					int a = start + k;
					int b = a + len / 2;
					double xr = re[b] * wr - im[b] * wi;
					double xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr;
					im[b] = im[a] - xi;
					re[a] += xr;
					im[a] += xi;
				}
			}
		}
		byte[] fft = new byte[n];
		// For real input, DC and bin n/2 have no imaginary part, so the first two slots hold their
		// real parts.
		fft[0] = toByte(re[0] * 2 / n);
		fft[1] = toByte(re[n / 2] * 2 / n);
		for (int k = 1; k < n / 2; k++) {
			fft[2 * k] = toByte(re[k] * 2 / n);
			fft[2 * k + 1] = toByte(im[k] * 2 / n);
		}
		return fft;
	}

	private static byte toByte(double value) {
		// Clamped, so loud input saturates at -128 or 127 instead of wrapping.
		return (byte) Math.max(-128, Math.min(127, Math.round(value)));
	}
}
