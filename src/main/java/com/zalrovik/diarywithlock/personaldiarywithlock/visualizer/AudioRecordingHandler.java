package com.zalrovik.diarywithlock.personaldiarywithlock.visualizer;

/**
 * Callbacks of AudioRecordingThread; all of them arrive on the recording thread.
 */
public interface AudioRecordingHandler {

	// FFT of each recorded buffer, in the byte layout of Visualizer.getFft
	void onFftDataCapture(byte[] fftData);

	/**
	 * Called after the WAV file is complete and the raw file is deleted.
	 */
	void onRecordSuccess();

	// The microphone could not be started
	void onRecordingError();

	// The WAV file could not be written
	void onRecordSaveError();
}
