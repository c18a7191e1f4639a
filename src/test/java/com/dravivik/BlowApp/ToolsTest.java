/*
 * Plain JUnit checks of Tools. It tests the loudness formula on synthetic 16-bit PCM, the score
 * bands getBlowResult gives just around 3 s, and that getDataFromServer's stream returns a whole
 * HTTP reply from a local server.
 */
package com.dravivik.BlowApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class ToolsTest {

	/**
	 * A square wave of plus and minus amplitude in little-endian 16-bit frames: the same bytes
	 * Host feeds the microphone.
	 */
	private static byte[] pcm(int amplitude, int frames) {
		byte[] buf = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			short s = (short) (i % 2 == 0 ? amplitude : -amplitude);
			buf[2 * i] = (byte) s;
			buf[2 * i + 1] = (byte) (s >> 8);
		}
		return buf;
	}

	@Test
	public void calculateStrengthOfSilenceKnownAmplitudeAndShortBuffer() {
		assertEquals(0, Tools.calculateStrength(new byte[4000], 4000, 1));
		// RMS 1000: 10 * log10(1000) = 30, and 30 * 3 + 15 = 105
		assertEquals(105, Tools.calculateStrength(pcm(1000, 2000), 4000, 1));
		// A single frame gives 0, even at amplitude 1000.
		assertEquals(0, Tools.calculateStrength(pcm(1000, 1), 1, 1));
	}

	@Test
	public void getBlowResultKeepsThreeSecondsInTheLowerBand() {
		// Repeated 50 times so that a result varying between calls is caught outside its band.
		for (int i = 0; i < 50; i++) {
			int low = Tools.getBlowResult(3.0);
			assertTrue("3.0 s gave " + low, low >= 100 && low <= 500);
			int next = Tools.getBlowResult(3.2);
			assertTrue("3.2 s gave " + next, next >= 500 && next <= 1000);
		}
	}

	@Test
	public void getDataFromServerReturnsAStreamThatReadsTheWholeReply() throws Exception {
		byte[] reply = "{\"state\":\"1\"}".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try (InputStream in = Tools.getDataFromServer("http://localhost:" + server.getAddress().getPort() + "/")) {
			assertArrayEquals(reply, in.readAllBytes());
		} finally {
			server.stop(0);
		}
	}
}
