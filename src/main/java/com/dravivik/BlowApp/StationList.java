/*
 * Picks one random comment line for a score percentage from one of four string-array resources.
 */
package com.dravivik.BlowApp;

import android.content.Context;

import cn.caltania.BlowApp.R;

import java.util.Random;

public class StationList {

	// One comment list per quarter of the 0 to 100 range, low to high.
	private static final int[] LEVEL_ARRAYS = {R.array.blow_array_0, R.array.blow_array_1,
			R.array.blow_array_2, R.array.blow_array_3};

	/**
	 * Returns a random comment for a score given as a percentage of 6000.
	 */
	public static String getRandomStringByLevel(Context context, Float level) {
		// Examples: 37.5 gives band 1, and 100 gives 4, which is capped to 3. A null level throws
		// on unboxing.
		int band = Math.min((int)(level / 25f), LEVEL_ARRAYS.length - 1);
		String[] lines = context.getResources().getStringArray(LEVEL_ARRAYS[band]);
		return lines[new Random().nextInt(lines.length)];
	}
}
