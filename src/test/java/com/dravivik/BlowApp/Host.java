/*
 * play installs a ShadowAudioRecord source backed by one Host. The app's record thread then calls
 * read, which hands out the sound as little-endian 16-bit samples, pads with zeros after its end,
 * and sleeps as long as those samples take at 8 kHz. position and reads are volatile because the
 * record thread writes them and the test thread polls them. runUntil pumps the main looper between
 * polls, and field reads private fields by reflection.
 */
package com.dravivik.BlowApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The host's part for the launcher and the tests: a microphone that plays a sound in real time
 * and then silence, the main looper run by hand, and the activity's private views.
 */
final class Host {
	/**
	 * The sleep in read and the sample counts in tone both assume mono audio at this rate.
	 */
	private static final int SAMPLE_RATE = 8000;

	private final short[] sound;
	private volatile int position;
	private volatile int reads;

	private Host(short[] sound) {
		this.sound = sound;
	}

	/** Feeds the microphone with sound, then silence; each read lasts as long as its samples. */
	static Host play(short[] sound) {
		Host mic = new Host(sound);
		// The provider is set statically, so the last play call decides what every AudioRecord
		// created afterwards reads.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				return mic.read(data, offset, size);
			}
		});
		return mic;
	}

	private int read(byte[] data, int offset, int size) {
		// i + 1 < size skips a trailing odd byte. The low byte goes first, so 1000 (0x03E8) is
		// written as 0xE8, then 0x03.
		for (int i = 0; i + 1 < size; i += 2) {
			short s = position < sound.length ? sound[position] : 0;
			// position keeps counting past the end, so played stays true once reached.
			position++;
			data[offset + i] = (byte) s;
			data[offset + i + 1] = (byte) (s >> 8);
		}
		reads++;
		try {
			// Example: a 4000-byte read is 2000 samples, so it sleeps 2000 * 1000 / 8000 = 250 ms.
			Thread.sleep(size / 2 * 1000L / SAMPLE_RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Always reports the full size as read, even when an odd last byte was left unwritten.
		return size;
	}

	int reads() {
		return reads;
	}

	boolean played() {
		return position >= sound.length;
	}

	/** Samples alternating +amplitude and -amplitude for the given seconds. */
	static short[] tone(int amplitude, double seconds) {
		short[] s = new short[(int) (seconds * SAMPLE_RATE)];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
		return s;
	}

	static short[] concat(short[]... parts) {
		int n = 0;
		for (short[] p : parts)
			n += p.length;
		short[] all = new short[n];
		n = 0;
		for (short[] p : parts) {
			System.arraycopy(p, 0, all, n, p.length);
			n += p.length;
		}
		return all;
	}

	/** The samples of a WAV file's data chunk (8 kHz, mono, 16-bit little-endian). */
	static short[] readWav(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// Skips the 12-byte RIFF header, then walks the chunks. Lengths are little-endian, so
			// reverseBytes undoes DataInputStream's big-endian reads.
			in.skipBytes(12);
			while (true) {
				byte[] id = new byte[4];
				in.readFully(id);
				int length = Integer.reverseBytes(in.readInt());
				if (new String(id, "US-ASCII").equals("data")) {
					// The fmt chunk is never checked, so the data is taken as 16-bit mono whatever
					// it declares.
					short[] s = new short[length / 2];
					for (int i = 0; i < s.length; i++)
						s[i] = Short.reverseBytes(in.readShort());
					return s;
				}
				// Chunks are padded to even length, so an odd length skips one extra byte. A file
				// without a data chunk ends in an EOFException from readFully.
				in.skipBytes(length + (length & 1));
			}
		}
	}

	/** Runs the main looper until done holds or timeoutMs pass; answers done's last value. */
	static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.nanoTime() + timeoutMs * 1_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// done is asked again for the answer, so a condition met just at the timeout still
			// returns true.
			if (done.getAsBoolean() || System.nanoTime() > end)
				return done.getAsBoolean();
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, not its superclasses.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an assertion rather than a checked exception.
			throw new AssertionError(e);
		}
	}
}
