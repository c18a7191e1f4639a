/*
 * Drives BlowMainActivity under Robolectric, with Host's microphone and with the private views
 * read by reflection. Each test sets the sound before building the activity. It then lets
 * Host.runUntil pump the main looper until a view changes, and checks texts, the record thread or
 * broadcasts. The score test runs the stubs statistics server as a separate java process on port
 * 80, and the online-label test binds port 80 itself, so both need that port free and cannot run
 * side by side.
 */
package com.dravivik.BlowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.caltania.BlowApp.R;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BlowMainActivityTest {
	// Level 3, then level 7 for 3 s: a blow that starts on the rise from 3 and ends in silence.
	private static final short[] BLOW = Host.concat(Host.tone(3500, 0.5), Host.tone(30000, 3));

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	// Every activity is destroyed after its test, so that no record thread reads on.
	private final List<ActivityController<BlowMainActivity>> controllers = new ArrayList<>();

	@After
	public void destroyActivities() {
		for (ActivityController<BlowMainActivity> controller : controllers)
			controller.destroy();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its record thread is already
	 * running when this returns.
	 */
	private ActivityController<BlowMainActivity> build(Intent intent) {
		ActivityController<BlowMainActivity> controller = Robolectric.buildActivity(BlowMainActivity.class, intent).setup();
		controllers.add(controller);
		return controller;
	}

	private BlowMainActivity start() {
		return build(null).get();
	}

	/**
	 * BLOW lasts 3.5 s of real time, and the blow must end in the silence after it, so the 15 s
	 * wait leaves room for both.
	 */
	private BlowMainActivity blow() throws Exception {
		Host.play(BLOW);
		BlowMainActivity activity = start();
		View panel = Host.field(activity, "result_bg_frame");
		assertTrue(Host.runUntil(() -> panel.getVisibility() == View.VISIBLE, 15000));
		return activity;
	}

	private static String text(BlowMainActivity activity, String view) {
		return ((TextView) Host.field(activity, view)).getText().toString();
	}

	@Test
	public void startsFromLauncherShowingStartTextAndReadsMicrophone() throws Exception {
		// Empty sound gives silence from the first read. More than one read shows the thread keeps
		// reading after its first buffer.
		Host mic = Host.play(new short[0]);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.caltania.BlowApp");
		assertEquals(BlowMainActivity.class.getName(), launch.getComponent().getClassName());
		BlowMainActivity activity = build(launch).get();

		TextView note = Host.field(activity, "note_text");
		assertTrue(note.isShown());
		assertEquals(res.getString(R.string.start_show), note.getText().toString());
		assertTrue(Host.runUntil(() -> mic.reads() > 1, 3000));
	}

	@Test
	public void blowShowsScorePercentageCommentAndServerCount() throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/BlowStatsServer.java").redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its first line, so the activity never queries it
			// before it listens.
			assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().contains("listening"));
			BlowMainActivity activity = blow();

			String line2 = res.getString(R.string.result_line2);
			String score = text(activity, "accResultDetail_tv1");
			assertTrue(score, score.endsWith(line2));
			// The score text is the number followed by result_line2, so the number is what is left
			// after cutting that suffix.
			int f = Integer.parseInt(score.substring(0, score.length() - line2.length()));
			// about 3 s at level 7 weigh 4.5 s: a score from 1000 to 2200, a little slack either way
			assertTrue(score, f >= 1000 && f <= 2200);
			// Builds the percentage as the activity shows it. Example: f 1500 gives 25, formatted
			// as "25" and read back as 25.0, so the expected line holds 25.0.
			Float percent = Float.valueOf(new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format(f / 6000f * 100));
			String[] detail = text(activity, "accResultDetail_tv2").split("\n");
			assertEquals(res.getString(R.string.result_line3_l) + percent + res.getString(R.string.result_line3_r), detail[0]);
			// A score of at most 2200 is below 36.7 percent, so only the two lowest comment arrays
			// can apply.
			int band = percent < 25 ? R.array.blow_array_0 : R.array.blow_array_1;
			assertTrue(detail[1], Arrays.asList(res.getStringArray(band)).contains(detail[1]));
			// blowCount shows the server's running count, and the fresh server has seen only this
			// blow.
			assertEquals("1", text(activity, "blowCount"));
			// the blow's weighted seconds, from 3.5 to 6 for that score, are rounded and tripled
			try (InputStream in = new URL("http://www.blowstats.example/ftadapps/apps/ma/electrictrain/0,0").openStream()) {
				// The path 0,0 adds nothing to either total, so the reply shows just what the
				// activity posted.
				long sum = Long.parseLong(new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("sumvalue"));
				// Weighted seconds 3.5 to 6 round to 4 to 6, and tripled that is 12 to 18, hence
				// the multiple-of-3 check.
				assertTrue("sum " + sum, sum % 3 == 0 && sum >= 12 && sum <= 18);
			}
		} finally {
			// waitFor after destroy makes sure port 80 is free again before the next test binds
			// it.
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void serverStateOtherThanZeroOrNoServerShowsOnlineDataLabel() throws Exception {
		// Takes the statistics server's port and answers state 1 to every path.
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"state\":\"1\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String label = res.getString(R.string.online_data_lable);
		try {
			// A state other than 0 replaces the count with the online-data label.
			assertEquals(label, text(blow(), "blowCount"));
		} finally {
			server.stop(0);
		}
		// With the server stopped nothing listens, and the failed request must give the same
		// label.
		assertEquals(label, text(blow(), "blowCount"));
	}

	@Test
	public void blowDoesNotStartOnRiseFromLevelTwo() throws Exception {
		// Same shape as BLOW but with a quieter lead-in. The test expects that a rise from this
		// level starts no blow.
		Host mic = Host.play(Host.concat(Host.tone(3000, 0.5), Host.tone(30000, 1)));
		BlowMainActivity activity = start();
		// Waits until the whole sound has been read, plus more reads after it. The panel checks
		// below decide the outcome, not runUntil's result.
		Host.runUntil(() -> mic.played() && mic.reads() > 10, 6000);

		assertTrue(((View) Host.field(activity, "note_text")).isShown());
		assertEquals(View.INVISIBLE, ((View) Host.field(activity, "result_bg_frame")).getVisibility());
	}

	@Test
	public void quitButtonHidesResultAndStartsNewMeasurement() throws Exception {
		BlowMainActivity activity = blow();
		// A null arThread once the result shows means recording has stopped.
		assertNull(Host.field(activity, "arThread"));
		ViewGroup panel = Host.field(activity, "result_bg_frame");
		View quit = null;
		// The quit control is found as the panel child that has a click listener. If several do,
		// the last one wins.
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i).hasOnClickListeners())
				quit = panel.getChildAt(i);

		quit.performClick();
		// A condition that is never true makes runUntil pump the main looper for about 100 ms, so
		// posted UI work runs.
		Host.runUntil(() -> false, 100);

		assertEquals(View.INVISIBLE, panel.getVisibility());
		Thread thread = Host.field(activity, "arThread");
		assertTrue(thread.isAlive());
	}

	@Test
	public void pauseStopsMicrophoneThreadAndResumeStartsNewOne() throws Exception {
		Host.play(new short[0]);
		ActivityController<BlowMainActivity> controller = build(null);
		Thread first = Host.field(controller.get(), "arThread");
		assertTrue(first.isAlive());

		controller.pause();
		// Gives the thread up to 2 s to see the pause and end.
		first.join(2000);
		assertFalse(first.isAlive());
		assertNull(Host.field(controller.get(), "arThread"));

		controller.resume();
		Thread second = Host.field(controller.get(), "arThread");
		assertNotNull(second);
		// Resume must create a fresh Thread rather than restart the ended one.
		assertNotSame(first, second);
		assertTrue(second.isAlive());
	}

	@Test
	public void shareButtonsHideLayerAndSendNoShareDoneWithoutWeChat() throws Exception {
		Host.play(new short[0]);
		BlowMainActivity activity = start();
		View layer = Host.field(activity, "shareView");
		// The layer is shown again before each click, since every button is expected to hide it.
		for (int button : new int[] {R.id.share_wx_btn, R.id.share_wx_circle_btn, R.id.share_cancel_btn}) {
			layer.setVisibility(View.VISIBLE);
			layer.findViewById(button).performClick();
			Host.runUntil(() -> false, 100);
			assertEquals(View.GONE, layer.getVisibility());
		}
		// No SHARE_DONE means sendReq did not succeed for either WeChat button under Robolectric.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			assertFalse(BlowMainActivity.SHARE_DONE.equals(sent.getAction()));
	}

	@Test
	public void shareDoneHidesShareLayerAndResultPanel() throws Exception {
		Host.play(new short[0]);
		BlowMainActivity activity = start();
		View layer = Host.field(activity, "shareView");
		View panel = Host.field(activity, "result_bg_frame");
		layer.setVisibility(View.VISIBLE);
		panel.setVisibility(View.VISIBLE);

		// Sent through the context as ShareWeiboActivity does. The activity's receiver must then
		// hide both views.
		activity.sendBroadcast(new Intent(BlowMainActivity.SHARE_DONE));
		Host.runUntil(() -> false, 100);

		assertEquals(View.INVISIBLE, layer.getVisibility());
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}
}
