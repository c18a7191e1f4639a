/*
 * Drives the wheel animation from the blow's volume level: each new level restarts the spin at a
 * speed picked by threshold, or pauses it; the 2 is passed through unchanged.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The blower and its shadow: a WheelRotateView that spins with the blow.
 */
public class BlowerRotateView extends WheelRotateView{

	public BlowerRotateView(Context context, Bitmap bitmap) {
		super(context, bitmap, 2);
	}

	/**
	 * Keeps the last and the new level and sets the spin: fast from level 5 up, normal for
	 * levels 1 to 4, paused at 0.
	 */
	public void setVolumeLevel(int lastLevel, int level){
		currentVolumeLevel = lastLevel;
		destVolumeLevel = level;
		// Level 5 and above spin fast, 1 to 4 spin normally, and 0 or any negative level pauses.
		if(level>=5){
			startRotate(fastSpeed);
		}else if(level>0){
			startRotate(normalSpeed);
		}else{
			pause();
		}
	}
}
