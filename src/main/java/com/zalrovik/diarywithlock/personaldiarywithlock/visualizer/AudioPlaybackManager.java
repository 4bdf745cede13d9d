/*
 * Wraps one MediaPlayer made in the constructor: setupPlayback loads, prepares and starts it,
 * tells the handler, then attaches a Visualizer to the player's audio session that pushes FFT
 * captures to the view. start, pause, seekTo and getCurrentPosition pass straight to the player,
 * so they depend on setupPlayback having prepared it. stop releases both objects.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.visualizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import java.io.IOException;

/**
 * Plays an audio file and feeds the FFT of what is playing to a VisualizerView.
 */
public class AudioPlaybackManager {

	// Bytes of FFT data per capture
	private static final int CAPTURE_SIZE = 1024;

	private final VisualizerView visualizerView;
	private final PlaybackHandler playbackHandler;
	private final MediaPlayer mediaPlayer;
	private Visualizer visualizer;

	public AudioPlaybackManager(Context context, VisualizerView visualizerView, PlaybackHandler playbackHandler) {
		this.visualizerView = visualizerView;
		this.playbackHandler = playbackHandler;
		this.mediaPlayer = new MediaPlayer();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setupPlayback(String path) {
		try {
			// prepare is synchronous; on IOException the method only logs and returns, so the
			// player is not started, no visualizer exists and the handler is not called.
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mediaPlayer.start();
		playbackHandler.onPreparePlayback();
		// The visualizer is bound to this player's session, so it captures only this player's
		// output.
		visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
		visualizer.setCaptureSize(CAPTURE_SIZE);
		// Only FFT captures are requested (waveform false, fft true), at half the highest rate the
		// platform allows.
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
				visualizerView.updateVisualizerFFT(fft);
			}
		}, Visualizer.getMaxCaptureRate() / 2, false, true);
		visualizer.setEnabled(true);
	}

	public void start() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void seekTo(int position) {
		mediaPlayer.seekTo(position);
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	// Stops and releases the player and the visualizer; the manager cannot be used afterwards.
	public void stop() {
		// The visualizer is null when setupPlayback failed or was never called.
		if (visualizer != null) {
			visualizer.release();
		}
		mediaPlayer.stop();
		mediaPlayer.release();
	}
}
