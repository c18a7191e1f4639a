/*
 * Stand-in for Umeng's self-update service, which no registry serves: it asks no server and
 * never finds an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
