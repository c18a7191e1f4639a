/*
 * Starts whatever activity the package's launch intent names, under Robolectric, with Host feeding
 * the microphone. It then waits for the result panel, prints every text a user could see, and can
 * draw the window into a PNG. A run without blow.wav gets silence only and waits one second, so it
 * prints whatever is on screen by then.
 */
package com.dravivik.BlowApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, in Robolectric (not run by plain mvn test):
 * mvn -q test -Dtest=BlowAppLauncher -Dblow.wav=FILE -Dblow.png=FILE (both optional).
 * FILE.wav (8 kHz, mono, 16-bit) is played into the microphone in real time, then silence.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BlowAppLauncher {

	@Test
	public void launch() throws Exception {
		String wav = System.getProperty("blow.wav");
		String png = System.getProperty("blow.png");
		// Set before the activity is built, so the record thread's first reads already come from
		// this sound.
		Host.play(wav == null ? new short[0] : Host.readWav(new File(wav)));

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		View panel = Host.field(activity, "result_bg_frame");
		// The sound plays in real time and the blow must then end, hence 15 s. runUntil's result
		// is ignored, so a timeout still prints and saves the screen.
		long waitMs = wav == null ? 1000 : 15000;
		Host.runUntil(() -> panel.getVisibility() == View.VISIBLE, waitMs);

		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		if (png != null) {
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The black fill first means areas the views leave unpainted come out black rather
			// than transparent.
			canvas.drawColor(Color.BLACK);
			screen.draw(canvas);
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen written to " + png);
		}
	}

	/**
	 * Walks the tree depth first and drops any subtree that isShown rejects, so hidden text is
	 * never printed.
	 */
	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView)
			System.out.println("text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
