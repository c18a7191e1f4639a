/*
 * An ImageView that draws a bitmap rotated about the bitmap's centre and can spin it on a
 * background thread. The first startRotate creates one RotateThread that adds stepDegree to the
 * angle every sleepTime ms and posts a redraw. Later calls only change the interval and interrupt
 * the current sleep. endRotate clears the flag and the thread reference so the loop exits.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.widget.ImageView;

public class WheelRotateView extends ImageView{
	float cx, cy;
	private float _degree = 0;
	Paint paint;
	private float _x, _y;
	public volatile boolean rotating;
	public RotateThread rt;
	public long sleepTime=60;
	public static final long fastSpeed=8;
	public static final long normalSpeed=20;
	private Bitmap _bitmap;
	public float stepDegree;
	int destVolumeLevel,currentVolumeLevel;
	
	public WheelRotateView(Context context, Bitmap bitmap, int direction) {
		super(context);
		_bitmap = bitmap;
		// The int given becomes the degrees added per tick, so its sign sets the turn direction.
		stepDegree=direction;
		cx = _bitmap.getWidth() / 2f;
		cy = _bitmap.getHeight() / 2f;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setBitmap(Bitmap bitmap){
		this._bitmap=bitmap;
		cx = _bitmap.getWidth() / 2f;
		cy = _bitmap.getHeight() / 2f;
		invalidate();
	}
	
	public void setDegree(float degree) {
		_degree = degree;
		invalidate();
	}
	
	public void setDegree(float degree, float x, float y) {
		_degree = degree;
		_x = x;
		_y = y;
		invalidate();
	}
	
	public float getDegree() {
		return _degree;
	}
	
	public float getRotateX() {
		return _x;
	}
	
	public float getRotateY() {
		return _y;
	}
	
	public void startRotate(long speed){
		
		sleepTime=speed;
		
		if(rt==null){
			rt = new RotateThread();
			rotating=true;
			rt.start();
			
			Log.i("BlowerView", "rotate thread new");
		}
		else{
			// wake the running thread so the new speed takes effect
			rt.interrupt();
		}
	}
	
	public void pause(){
		// The next sleep effectively never ends, and startRotate resumes spinning by setting a new
		// speed and interrupting it.
		sleepTime = Long.MAX_VALUE;
	}
	
	public void endRotate(){
		rotating = false;
		if(rt!=null){
			rt.interrupt();
			// Clearing rt makes the old thread's rt == this check fail, so a later startRotate
			// builds a fresh thread.
			rt=null;
		}
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
		Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.rotate(_degree, cx, cy);
		canvas.drawBitmap(_bitmap, 0, 0, paint);
	}
	
	class RotateThread extends Thread{

		@Override
		public void run() {
			// A thread that endRotate has replaced leaves even if a new startRotate set rotating.
			while(rotating && rt == this){
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
				
				// Wrapping before the add keeps a positive angle below 360 plus one step; for
				// example, 358 with step 5 becomes 363, then 3 on the next tick.
				if (_degree >= 360) {
					_degree = _degree - 360;
				}

				_degree = _degree + stepDegree;
				
				postInvalidate();
			}
			
			super.run();
		}
		
		
	}
	
}
