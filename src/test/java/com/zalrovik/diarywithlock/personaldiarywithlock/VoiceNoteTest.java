/*
 * Robolectric tests for voice notes. The microphone is shadowed to feed a generated sine tone, and
 * MediaPlayer to report a fixed 5000 ms length. The tests cover recording, the visualizer bars,
 * the WAV file written, saving, pause and resume, completion, refused saves, and a re-recording
 * replacing the old file. tone, at and heard are shared between the fake microphone and record(),
 * which resets them before each tap. players collects every MediaPlayer created so tests can
 * inspect the one the screen uses.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static com.zalrovik.diarywithlock.personaldiarywithlock.NotebooksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter.PcmAudioHelper;
import com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter.WavAudioFormat;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VoiceNoteTest {
	/**
	 * Frequency of the test tone in hertz.
	 */
	static final int HZ = 1000;
	short[] tone;
	int rate, at;
	CountDownLatch heard;
	List<MediaPlayer> players = new ArrayList<>();
	int bookID;

	@Before
	public void setUp() throws Exception {
		freshApp();
		bookID = find(app.getString(R.string.default_txt)).getNoteBookID();
		// Every source reports a 5000 ms duration with no preparation delay, so playback completes
		// 5 seconds into the clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// As on a device, a call the player cannot take in its state fails.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
		// The microphone hears a tone of 4096 samples at the recorder's rate, then nothing.
		ShadowAudioRecord.AudioRecordSource mic = new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				// Reads take at most what is left of the tone. Once at reaches 4096, every read
				// returns 0 samples, which is the silence after the tone. The latch opens on the
				// read that hands over the last sample.
				int n = Math.min(size, tone.length - at);
				System.arraycopy(tone, at, buf, offset, n);
				at += n;
				if (at == tone.length) heard.countDown();
				return n;
			}
		};
		ShadowAudioRecord.setSourceProvider(record -> {
			// The tone is built once per record() call, at the recorder's own sample rate. At 8000
			// Hz, for example, one 1000 Hz period spans 8 samples. Peaks reach 8000 of the 32767 a
			// short can hold.
			if (tone == null) {
				rate = record.getSampleRate();
				tone = new short[4096];
				for (int i = 0; i < tone.length; i++)
					tone[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * HZ * i / rate));
			}
			return mic;
		});
	}

	void idle(int ms) {
		// Moves the main looper's clock ahead by ms and runs every task that falls due, so
		// playback time can pass without waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps record and waits until the microphone has given the whole tone. */
	void record(CreateVoiceNote voice) throws Exception {
		// Resetting these lets a second recording in the same test get a fresh tone and latch.
		tone = null;
		at = 0;
		heard = new CountDownLatch(1);
		voice.findViewById(R.id.record_ib).performClick();
		// Waits up to 10 seconds of real time for the tone to be read out, and fails if it is not.
		assertTrue(heard.await(10, TimeUnit.SECONDS));
		// Runs main-looper tasks already due without moving the clock.
		idle(0);
	}

	static File wav(CreateVoiceNote voice) {
		// The recording must be the only file in the external files directory, and it must end in
		// .wav.
		File[] files = voice.getExternalFilesDir(null).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".wav"));
		return files[0];
	}

	static ByteBuffer read(File f) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Checks the 44-byte little-endian WAV header. The RIFF size at byte 4 is the file length
		// minus 8, and the data size at byte 40 is the length minus 44. For 4096 16-bit samples
		// that is 8192 data bytes in an 8236-byte file, with RIFF size 8228.
		assertEquals("RIFF", new String(b.array(), 0, 4));
		assertEquals(b.limit() - 8, b.getInt(4));
		assertEquals(b.limit() - 44, b.getInt(40));
		return b;
	}

	static int image(View v) {
		// Returns the drawable resource the button's image was made from, so it can be compared
		// with R.drawable ids.
		return shadowOf(((ImageButton) v).getDrawable()).getCreatedFromResId();
	}

	CreateVoiceNote newVoiceNote() {
		AllDiaryListActivity list = main();
		list.findViewById(R.id.addvoicenote_ib).performClick();
		return next(list, CreateVoiceNote.class);
	}

	CreatedAllNotesActvity notebook() {
		return open(app.getString(R.string.default_txt));
	}

	/** Saves a voice note Memo with the file and opens it from the default notebook. */
	CreateVoiceNote openMemo(File file) throws Exception {
		// One second of silence at 8000 Hz, 16-bit mono, gives 16000 data bytes.
		PcmAudioHelper.generateSilenceWavFile(new WavAudioFormat(8000, 16, 1), file, 1);
		note(bookID, "audio", "Memo", file.getPath(), "");
		CreatedAllNotesActvity notes = notebook();
		click(TextNotesTest.grid(notes), R.id.note_name, "Memo");
		return next(notes, CreateVoiceNote.class);
	}

	@Test
	public void recordToneShowItsBarsSaveAsWavAndList() throws Exception {
		CreateVoiceNote voice = newVoiceNote();
		record(voice);
		View bars = voice.findViewById(R.id.visualizerView);
		Canvas canvas = new Canvas();
		bars.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Finds the tallest bar, measured as startY minus stopY. The strict comparison keeps the
		// first of equal bars.
		int lines = drawn.getLinePaintHistoryCount(), peak = 0;
		for (int i = 0; i < lines; i++) {
			ShadowCanvas.LinePaintHistoryEvent bar = drawn.getDrawnLine(i), top = drawn.getDrawnLine(peak);
			if (bar.startY - bar.stopY > top.startY - top.stopY) peak = i;
		}
		// The expected index implies bars spaced rate/(2·lines) Hz apart. At 44100 Hz with 64
		// bars, 1000·128/44100 is about 2.9, so bar 3 must be tallest.
		assertEquals(Math.round(HZ * 2.0 * lines / rate), peak);
		voice.findViewById(R.id.stop_ib).performClick();
		File file = wav(voice);
		ByteBuffer b = read(file);
		// Byte 24 holds the sample rate and byte 34 the bits per sample. Each sample must be
		// stored unchanged from byte 44 on.
		assertEquals(rate, b.getInt(24));
		assertEquals(16, b.getShort(34));
		assertEquals(tone.length * 2, b.getInt(40));
		for (int i = 0; i < tone.length; i++)
			assertEquals(tone[i], b.getShort(44 + 2 * i));
		type(voice, R.id.newnote_et, "Memo");
		voice.findViewById(R.id.save_ib).performClick();
		assertTrue(voice.isFinishing());
		NotesDTO saved = notes(bookID).get(0);
		assertEquals("audio", saved.getNotesType());
		assertEquals(file.getPath(), saved.getNotesPath());
		// The saved memo must then show in the default notebook's grid.
		row(TextNotesTest.grid(notebook()), R.id.note_name, "Memo");
	}

	@Test
	public void playPauseResumeFromPausedPositionAndCompletionResetsButtons() throws Exception {
		CreateVoiceNote voice = openMemo(new File(app.getFilesDir(), "memo.wav"));
		View play = voice.findViewById(R.id.play_ib), stop = voice.findViewById(R.id.stop_ib);
		View clock = voice.findViewById(R.id.chronometer);
		// Play starts at 0. After 2000 ms the pause freezes the position at 2000, and the 1000 ms
		// that follow do not move it.
		play.performClick();
		assertEquals(R.drawable.pause_normal, image(play));
		idle(2000);
		play.performClick();
		assertEquals(R.drawable.play_normal, image(play));
		idle(1000);
		long resumed = SystemClock.elapsedRealtime();
		play.performClick();
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		assertEquals(2000, player.getCurrentPosition());
		// The chronometer base is set 2000 ms before the resume, so the clock picks up at 0:02
		// rather than 0:00.
		assertEquals(resumed - 2000, ((Chronometer) clock).getBase());
		// 3000 ms more reaches the 5000 ms end. Completion must reset play, stop, record and the
		// clock.
		idle(3000);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play_normal, image(play));
		assertEquals(R.drawable.stop_selected, image(stop));
		assertFalse(stop.isEnabled());
		assertTrue(voice.findViewById(R.id.record_ib).isEnabled());
		assertEquals(View.INVISIBLE, clock.getVisibility());
	}

	@Test
	public void saveRefusedWithoutRecordingWhileRecordingAndWhilePlaying() throws Exception {
		CreateVoiceNote voice = newVoiceNote();
		type(voice, R.id.newnote_et, "Memo");
		View save = voice.findViewById(R.id.save_ib);
		save.performClick();
		assertEquals(app.getString(R.string.empty_voice_note_cannot_save), toast());
		record(voice);
		save.performClick();
		assertEquals(app.getString(R.string.please_stop_recording_before_save), toast());
		voice.findViewById(R.id.stop_ib).performClick();
		voice.findViewById(R.id.play_ib).performClick();
		save.performClick();
		assertEquals(app.getString(R.string.please_stop_playing_before_save), toast());
		assertFalse(voice.isFinishing());
		assertEquals(0, notes(bookID).size());
	}

	@Test
	public void editAndReRecordDeletesTheOldFileOnSave() throws Exception {
		File old = new File(app.getFilesDir(), "memo.wav");
		CreateVoiceNote voice = openMemo(old);
		// The mail for a saved memo attaches the bytes of its current file.
		Intent mail = mail(voice);
		assertEquals(app.getString(R.string.subject_voice_note), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(Files.readAllBytes(old.toPath()), attachment(mail));
		record(voice);
		voice.findViewById(R.id.stop_ib).performClick();
		File file = wav(voice);
		// The old file sits in the internal files directory, so wav() sees only the new recording.
		// The old file must survive until save.
		assertTrue(old.exists());
		voice.findViewById(R.id.save_ib).performClick();
		assertTrue(voice.isFinishing());
		assertFalse(old.exists());
		// Saving an edited memo keeps one note and points it at the new file.
		assertEquals(1, notes(bookID).size());
		assertEquals(file.getPath(), notes(bookID).get(0).getNotesPath());
	}

	@Test
	public void generateSilenceWavFile() throws Exception {
		File f = new File(app.getFilesDir(), "silence.wav");
		// Half a second at 8000 Hz, 16-bit mono, is 4000 samples of 2 bytes, so 8000 data bytes,
		// all zero.
		PcmAudioHelper.generateSilenceWavFile(new WavAudioFormat(8000, 16, 1), f, 0.5);
		ByteBuffer b = read(f);
		assertEquals(4000 * 2, b.getInt(40));
		for (int i = 44; i < b.limit(); i++)
			assertEquals(0, b.get(i));
	}
}
