/*
 * A started service that checks once an hour on a main-thread Handler. Each check reads last_day
 * and count_days through Tools, works out whole days since last_day, and posts at most one
 * notification: the one for the highest reminder day reached but not yet recorded. count_days is
 * saved at once, so later checks and restarts skip that reminder. Every check either stops the
 * service or posts the next check, so only one mCheck is pending at a time.
 */
package com.dravivik.BlowApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.caltania.BlowApp.R;

import java.util.Date;
import java.util.Random;

/**
 * Reminds a user who has left the app: one notification on day 1, day 2 and day 7 after
 * last_day. It stops once last_day is cleared (the user came back) or after the day-7 reminder.
 */
public class DelayPushService extends Service {
	private static final long CHECK_INTERVAL = 60 * 60 * 1000L;
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
	/**
	 * PUSH_DAYS and PUSH_MSGS are parallel arrays and must keep the same length and rising day
	 * order, because checkDays scans them from the end.
	 */
	private static final int[] PUSH_DAYS = {1, 2, 7};
	private static final int[] PUSH_MSGS = {R.array.blow_push_msg_1, R.array.blow_push_msg_2,
			R.array.blow_push_msg_7};

	private final Handler mHandler = new Handler();
	private final Runnable mCheck = new Runnable() {
		public void run() {
			checkDays();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first means a repeated start command does not add a second hourly check chain.
		mHandler.removeCallbacks(mCheck);
		mHandler.post(mCheck);
		// The reminder state lives in stored longs rather than in fields, so a recreated sticky
		// service carries on where the last one stopped.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}

	private void checkDays() {
		long lastDay = Tools.getSprLong(this, "last_day", 0);
		if (lastDay == 0) {
			stopSelf();
			return;
		}
		// Integer division floors the days: 1 day and 23 hours gives 1.
		long days = (new Date().getTime() - lastDay) / ONE_DAY;
		long countDays = Tools.getSprLong(this, "count_days", 0);
		// Example: days 3 and count_days 1. Day 7 is not reached. Day 2 is reached and above 1, so
		// the day-2 message shows and count_days becomes 2. The break skips day 1, so missed
		// reminders are not sent one after another.
		for (int i = PUSH_DAYS.length - 1; i >= 0; i--) {
			if (days >= PUSH_DAYS[i]) {
				if (countDays < PUSH_DAYS[i]) {
					showPush(PUSH_MSGS[i]);
					countDays = PUSH_DAYS[i];
					Tools.saveSprLong(this, "count_days", countDays);
				}
				break;
			}
		}
		// Once day 7 is recorded, nothing is left to send.
		if (countDays >= PUSH_DAYS[PUSH_DAYS.length - 1]) {
			stopSelf();
			return;
		}
		mHandler.postDelayed(mCheck, CHECK_INTERVAL);
	}

	private void showPush(int msgArray) {
		String[] msgs = getResources().getStringArray(msgArray);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_push_msg);
		views.setImageViewResource(R.id.iv_push_icon, R.drawable.blow_icon);
		views.setTextViewText(R.id.push_msg, msgs[new Random().nextInt(msgs.length)]);
		Intent open = new Intent(this, BlowMainActivity.class);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.blow_icon)
				.setContent(views)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
