/*
 * Stand-in for Umeng's analytics and online-parameter service, which no registry serves.
 * It records nothing and sends nothing; no online parameter ever arrives.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameter arrives here, so every key gives an empty string. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
