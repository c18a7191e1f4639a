/*
 * Checks DelayPushService's schedule under Robolectric. Time is moved by shifting the stored
 * last_day back through Tools rather than by waiting for days. Notifications come from the shadow
 * NotificationManager, and the shown line is read by inflating each notification's RemoteViews.
 * startService runs create, one start command and one idle of the main looper, which runs the
 * first check.
 */
package com.dravivik.BlowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.caltania.BlowApp.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayPushServiceTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String shownLine(Notification n) {
		// apply inflates the RemoteViews into real views, so the text given to setTextViewText can
		// be read back.
		return ((TextView) n.contentView.apply(app, null).findViewById(R.id.push_msg)).getText().toString();
	}

	private DelayPushService startService(Intent intent) {
		DelayPushService service = Robolectric.buildService(DelayPushService.class, intent).create().get();
		// create() alone does not deliver a start command, so it is called by hand.
		service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void remindsOnceADayAfterTheAppStops() {
		Host.play(new short[0]);
		// Stopping the activity must start DelayPushService, which the shadow application records
		// as the next started service.
		Robolectric.buildActivity(BlowMainActivity.class).setup().pause().stop();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DelayPushService.class.getName(), started.getComponent().getClassName());
		startService(started);
		// On day 0 the first check finds no reminder due and posts the next check an hour later.
		assertTrue(notifications().isEmpty());

		// a day and an hour later, by the clock that last_day keeps
		Tools.saveSprLong(app, "last_day", Tools.getSprLong(app, "last_day", 0) - DAY);
		// Advancing the looper an hour runs that pending check, which now counts one whole day.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));

		assertEquals(1, notifications().size());
		String line = shownLine(notifications().get(0));
		assertTrue(line, Arrays.asList(app.getResources().getStringArray(R.array.blow_push_msg_1)).contains(line));
		assertEquals(1, Tools.getSprLong(app, "count_days", 0));
	}

	@Test
	public void remindsOnDaySevenAndThenStops() {
		// count_days 2 marks days 1 and 2 as done. A last_day one second over 7 days back gives
		// days 7, so only the day-7 reminder is due.
		Tools.saveSprLong(app, "count_days", 2);
		Tools.saveSprLong(app, "last_day", System.currentTimeMillis() - 7 * DAY - 1000);
		DelayPushService service = startService(new Intent(app, DelayPushService.class));

		assertEquals(1, notifications().size());
		String line = shownLine(notifications().get(0));
		assertTrue(line, Arrays.asList(app.getResources().getStringArray(R.array.blow_push_msg_7)).contains(line));
		assertEquals(7, Tools.getSprLong(app, "count_days", 0));
		// After day 7 the service stops itself instead of posting another check.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopsWithoutReminderOnceUserIsBack() {
		// With last_day 0, checkDays stops before it counts any days.
		Tools.saveSprLong(app, "last_day", 0);
		DelayPushService service = startService(new Intent(app, DelayPushService.class));

		assertTrue(notifications().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
