package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PcmAudioHelper {

	// Process

	public static void convertRawToWav(WavAudioFormat format, File pcmFile, File output) throws IOException {
		int size = 0;
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(output))) {
			// The header is written with a data size of 0 because the length is known only after the
			// copy; modifyRiffSizeData patches it afterwards.
			RiffHeaderData riffHeader = new RiffHeaderData(format, 0);    // needs to update wav file size
			dos.write(riffHeader.asByteArray());
			// write pcm data
			int buflen = 4096;
			byte buf[] = new byte[buflen];
			try (DataInputStream dis = new DataInputStream(new FileInputStream(pcmFile))) {
				int n;
				while ((n = dis.read(buf)) != -1) {
					size += n;
					dos.write(buf, 0, n);
				}
			}
		}
		// This runs after dos is closed so every byte is flushed before the file is reopened for the
		// patch.
		modifyRiffSizeData(output, size);
	}

	static void modifyRiffSizeData(File output, int lengthInBytes) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(output, "rw");
		// Offset 4 holds the RIFF chunk size. For example, 1000 PCM bytes gives 1036.
		raf.seek(4);

		// write size: 36 + length
		byte[] length = Bytes.toByteArray(36 + lengthInBytes, false);
		raf.write(length);

		// Offset 40 holds the data chunk size; this assumes the canonical 44-byte header.
		raf.seek(40);

		// write size: 0 + length
		length = Bytes.toByteArray(lengthInBytes, false);
		raf.write(length);

		raf.close();
	}

	// Generator

	public static void generateSilenceWavFile(WavAudioFormat format, File out, double lengthInSeconds) throws IOException {
		WavFileWriter wavWriter = new WavFileWriter(format, out);
		// Sample count is the sample rate times the seconds, truncated; for example, 8000 Hz for
		// 0.5 s gives 4000 zero samples.
		int[] silence = new int[(int) (format.getSampleRate() * lengthInSeconds)];
		try {
			wavWriter.write(silence);
		} finally {
			wavWriter.close();
		}
	}

}
