/*
 * Runs a blow meter screen. A background recording thread samples the microphone and turns each
 * buffer's strength into a level from 0 to 7. It posts level, start and stop messages to mHandler,
 * which animates the blower, wheels, lights and energy bar on the UI thread. When a blow ends, the
 * thread's weighted duration becomes a score, an optional network request fetches shared totals,
 * and setValues fills an overlay panel with the score, percentage and count. lastVolumeLevel is
 * shared by the recording thread and the UI code, and blowResult carries the score from the stop
 * message to the result message.
 */
package com.dravivik.BlowApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.caltania.BlowApp.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class BlowMainActivity extends ShareWeiboActivity{
	private int screenWidth;
	private int screenHeight;
	/**
	 * Uniform factor from a 480x800 design to the real screen; every asset bitmap and every layout
	 * size and margin is multiplied by it.
	 */
	private float scale;
	/**
	 * Energy bar images for levels 1 to 7, indexed by level minus one in doVolumeChange.
	 */
	private Bitmap energyBitmapArr[];
	private AnimationDrawable generatorAnim;
	private Bitmap blower;
	private Bitmap blower_fast;
	private BitmapDrawable generatorDrawable1;
	private BitmapDrawable generatorDrawable2;

	private FrameLayout result_bg_frame;
	private LinearLayout numLinear;
	private ImageView blowResultT;
	
	/**
	 * Thirteen digit views at indexes 0 to 12, followed by the unit image at index 13.
	 */
	private ImageView[] numImageViewArr;
	private TextView accResultDetail_tv1;
	private TextView accResultDetail_tv2;
	private TextView blowCount;
	private TextView blowTitle;
	private FrameLayout blowCount_frame;
	
	private ImageView share_iv;//微信分享按钮
	private ImageView note_iv;
	private TextView note_text;
	private ImageView light_on_iv;
	private ImageView energy_iv;
	private Bitmap note4 ;
	private ImageView blower_frame_light_iv;
	private BlowerRotateView blower_iv;
	private BlowerRotateView blower_shadow_iv;
	private ImageView generator_iv;//发光_iv
	private WheelRotateView wheel1_iv;
	private WheelRotateView wheel1_shadow_iv;
	private WheelRotateView wheel2_iv;
	private WheelRotateView wheel2_shadow_iv;
	private WheelRotateView wheel3_iv;
	private WheelRotateView wheel3_shadow_iv;
	/**
	 * Every bitmap produced by getBitmapFromPath, kept so recycleBitmaps can free them in
	 * onDestroy.
	 */
	private ArrayList<Bitmap> allBitmaps;
	/**
	 * What codes handled by mHandler; the recording thread, the network thread and click listeners
	 * post them so view changes happen on the UI thread.
	 */
	private static final int VOLUMECHANGE = 1;
	private static final int START_RECORD = 2;
	private static final int STOP_RECORD = 3;
	private static final int SHOW_RESULT = 4;
	private static final int RESTART_TEST = 5;
	/**
	 * Action string that ShareReceiver is registered for in onCreate.
	 */
	public static final String SHARE_DONE ="share wx complete";
	private static final int SHOW_WX_UNINSTALLED = 101;
	
	/**
	 * Weighted blow duration from RecordThread.getRecordTime, passed to getNetBlowCount when a
	 * blow stops.
	 */
	private float finalBlowLevel=0f;
	private ImageView sina_iv;
	private boolean showBlowAnim = false;  //吹气的图片变化动画
	private RecordThread arThread = null;
	private DecimalFormat df;	
	
	private static final int SAMPLE_RATE_IN_HZ = 8000;  //采样频率
	/**
	 * Level of the previous audio buffer; written by the recording thread and read by
	 * doVolumeChange on the UI thread. It starts at -1 and run resets it to 0.
	 */
	private int lastVolumeLevel = -1;  //当前吹气对应的等级
	private int step = 10;
	
	private RelativeLayout shareView;
	private String[] channels;
	private ShareReceiver mReceiver;

	//微博分享
	protected Boolean sinaAvailable;
	protected String sinaAccessToken;
	protected String sinaAccessSecret;
	private String shareMsg;
	private String shareNum;
	private TranslateAnimation translateAnimation=null;
	private Bitmap[] numBitmapArr ;	
	
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before content is set, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		channels=getResources().getStringArray(R.array.blow_channel);
		getWindow().getDecorView().setBackgroundDrawable(null);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		float scaleW = screenWidth/480f;
		float scaleH = screenHeight/800f;
		// Takes the smaller ratio so the 480x800 design fits both ways; e.g. 720x1280 gives 1.5
		// and 1.6, so scale is 1.5.
		scale = scaleW>=scaleH?scaleH:scaleW;
				
		allBitmaps = new ArrayList<Bitmap>();
		translateAnimation = new TranslateAnimation(0f,screenWidth,0f,-screenHeight);
		translateAnimation.setDuration(800);
		showBlowAnim =true;
		// Building the view loads every bitmap, which needs scale and allBitmaps to be set above.
		mMainView = creatContentView();		
		setContentView(mMainView);
		
		// A Thread can only be started once, so a fresh RecordThread is made whenever none is
		// held.
		if (arThread == null)
			arThread = new RecordThread();
		if (!arThread.isAlive()) {
			arThread.start();
		} 
		// Registered here and unregistered in onDestroy, so the pair spans the whole activity
		// life.
		mReceiver =new ShareReceiver();
		IntentFilter intentFilter = new IntentFilter(SHARE_DONE);
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the microphone recorder; the field is cleared so nothing reuses the
		// ended thread.
		if (arThread != null) {
			arThread.end();
			arThread = null;
		}
		recycleBitmaps();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * After this call, any view still drawing one of these bitmaps would fail, so it is called
	 * only from onDestroy.
	 */
	private void recycleBitmaps() {
		if(allBitmaps==null||allBitmaps.size()==0)
			return;
		for(Bitmap bm:allBitmaps){
			bm.recycle();
		}
	}

	protected void onResume() {
		
		//友盟统计
		MobclickAgent.onResume(this);	
		
		// onPause clears arThread, so returning to the screen builds and starts a new recording
		// thread.
		if (arThread == null)
			arThread = new RecordThread();
		if (!arThread.isAlive()) {
			arThread.start();
		}
		// Clears the stored last_day value that onStop sets to the current time.
		Tools.saveSprLong(BlowMainActivity.this, "last_day", 0);
		// Starting and then stopping the frame animation leaves the generator idle until a blow
		// starts it in doVolumeChange.
		generatorAnim.start();
		generatorAnim.stop();
		super.onResume();
	}

	protected void onPause() {
		//统计、在线参数更新
		MobclickAgent.onPause(this);
		MobclickAgent.updateOnlineConfig(this);

		//停止吹气音频获取线程
		if (arThread != null) 
		    arThread.end();
		
		// Leaves the generator animation stopped while the screen is paused.
		generatorAnim.start();
		generatorAnim.stop();

		// Level 0 hides the lights and energy bar and pauses the wheels, so the screen comes back
		// at rest.
		doVolumeChange(0);
		blower_iv.endRotate();
		blower_shadow_iv.endRotate();
		// Cleared so onResume creates a new thread, since an ended Thread object cannot be started
		// again.
		this.arThread = null;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//推送服务
		Tools.saveSprLong(BlowMainActivity.this, "count_days", 0);
		// Records the stop time and resets the day counter before starting the delayed push
		// service; onResume later clears last_day.
		Tools.saveSprLong(BlowMainActivity.this, "last_day", new Date().getTime());
		final Intent i =new Intent(BlowMainActivity.this,DelayPushService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);
	}
	
	//获取网络吹气累积值和平均值
	private void getNetBlowCount(final float blowLevel){
		// Without a network, SHOW_RESULT is posted at once with a null payload, which makes
		// setValues show the offline label instead of a count.
		if(!Tools.isNetworkAvailable(getApplicationContext())){			
			Message msg = mHandler.obtainMessage();
			msg.what = SHOW_RESULT;
			msg.obj = null;
			mHandler.sendMessage(msg);  //直接显示结果
			return;
		}
		// The HTTP request runs off the UI thread, and both the success and the failure paths end
		// by posting one SHOW_RESULT message.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Index 0 is used as a stored count and index 1 as a stored sum by the additions
				// below.
				long[] blowInfoFromSp = Tools.getOffLineBlowInfo(BlowMainActivity.this);
				// Adds the rounded blow level to the stored sum and triples it, and adds one to
				// the stored count. For example, level 2.28 rounds to 2, a stored sum of 10 gives
				// 12 and then 36, and a stored count of 4 becomes 5, so the request path ends in
				// 36,5.
				long cur_sum = (int)(blowLevel+0.5f)+blowInfoFromSp[1];
				long sum =cur_sum*3;  //累积吹气能量值
		        long count = blowInfoFromSp[0];
		        count++;
		        StringBuilder s=new StringBuilder().append(sum).append(",").append(count);
		        HttpGet httpGet = new HttpGet("http://www.blowstats.example/ftadapps/apps/ma/electrictrain/"+s);
		        String[] result = null;
		        Message msg = mHandler.obtainMessage();
		        try {
		        	 HttpResponse response =Tools.processHttpRequest(httpGet);
			          HttpEntity entity = null;
			          byte[] bufData = new byte[1024];
			          // A null response or entity leaves result null, which setValues treats like
			          // an offline result.
			          if(response!=null)
			        	  entity =response.getEntity();
			          if(entity!=null){
			        	  InputStream is = entity.getContent();
				          is.read(bufData);
				          // The reply is decoded from the bytes read into bufData and parsed as
				          // JSON.
				          JSONObject js = new JSONObject(new String(bufData));
				          // A state of "0" yields a two-element array of sumcount then sumvalue;
				          // setValues shows only the first.
				          if(js.getString("state").equals("0")){		
				        	  result = new String[]{js.getString("sumcount"),js.getString("sumvalue")};
				        	  }
				          else {
				        	  result=null;
				          }
				          is.close();

			          }		          
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
		        msg.what = SHOW_RESULT;
		        msg.obj = result;
		        mHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
    //设置结果
	private void setValues(String[] netBlowCount, int score){
		// Shows the result panel; score is the value from Tools.getBlowResult that mHandler held
		// since STOP_RECORD.
		result_bg_frame.setVisibility(View.VISIBLE);
		// fixed symbols so that Float.valueOf can parse the formatted value in every locale
		df =new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		// Percent of a 6000 ceiling, rounded to one decimal; e.g. score 1234 gives 20.5666...,
		// which is formatted as 20.6 and parsed back.
		Float percent = Float.valueOf(df.format(score/6000f*100));
		// The percentage picks a random message from StationList for the second detail line.
		String resultInfo=StationList.getRandomStringByLevel(getApplicationContext(), percent);
		// A non-null array shows the network count at 19sp; a null one shows the offline label at
		// the smaller 17sp.
		if (netBlowCount != null) {
			blowCount.setText(netBlowCount[0]);
			blowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}else{
			blowCount.setText(getResources().getString(R.string.online_data_lable));
			blowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		// shareMsg and shareNum hold the text and number for a later share action.
		shareMsg = String.format(getResources().getString(R.string.share_weibo_msg),String.valueOf(score),
				new StringBuilder(String.valueOf(percent)).append("%").toString());
		shareNum = String.valueOf(score);
		accResultDetail_tv1.setText(new StringBuilder().append(score).append(getString(R.string.result_line2)).toString());
		accResultDetail_tv2.setText(new StringBuilder().append(getString(R.string.result_line3_l)).append(percent).append(getString(R.string.result_line3_r)).append("\n").append(resultInfo).toString());
	}  

	/**
	 * Empty; SHOW_RESULT calls it before setValues.
	 */
	private void setViewState() {
	}

	/**
	 * Maps a level from 0 to 7 onto the machine's visuals. The blower speed follows the change
	 * from lastVolumeLevel, and levels 5 and up swap in the fast blower image. Any level above 0
	 * lights the frame and bulb, shows energy image level-1 and spins all wheels, while level 0
	 * turns them off and pauses the wheels. Levels below 0 only touch the blower views.
	 */
	protected void doVolumeChange(int volumeLevel) {
    	blower_iv.setVolumeLevel(lastVolumeLevel, volumeLevel);
    	if(volumeLevel<5){
    		blower_iv.setBitmap(blower);
    	}else if(volumeLevel>=5){
    		blower_iv.setBitmap(blower_fast);
    	}
    	blower_shadow_iv.setVolumeLevel(lastVolumeLevel, volumeLevel);
    	if (volumeLevel > 0){
        	blower_frame_light_iv.setVisibility(View.VISIBLE); //设置风筒上下竖线发光
        	light_on_iv.setVisibility(View.VISIBLE);  //设置灯泡发光
        	// Level 1 uses index 0 and level 7 uses index 6, the last of the seven energy images.
        	energy_iv.setImageBitmap(energyBitmapArr[volumeLevel-1]);
        	generatorAnim.start();
			long speed = WheelRotateView.normalSpeed;
    		wheel1_iv.startRotate(speed);
    		wheel1_shadow_iv.startRotate(speed);
    		wheel2_iv.startRotate(speed);
    		wheel2_shadow_iv.startRotate(speed);
    		wheel3_iv.startRotate(speed);
    		wheel3_shadow_iv.startRotate(speed);    		
        }else if (volumeLevel == 0){
        	blower_frame_light_iv.setVisibility(View.GONE);
        	light_on_iv.setVisibility(View.GONE);
        	energy_iv.setImageBitmap(null);
        	generatorAnim.stop();
    		wheel1_iv.pause();
    		wheel1_shadow_iv.pause();
    		wheel2_iv.pause();
    		wheel2_shadow_iv.pause();
    		wheel3_iv.pause();
    		wheel3_shadow_iv.pause();
        }
	}
	/**
	 * Runs on the main thread and applies every message from the recording thread, the network
	 * thread and the buttons; blowResult keeps the score computed at STOP_RECORD until SHOW_RESULT
	 * displays it.
	 */
	private Handler mHandler = new Handler(){	
		int blowResult = 0;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOLUMECHANGE:
				int volumeLevel = msg.arg1;
				doVolumeChange(volumeLevel);
				break;
			// Sent once when a blow starts: swaps in the blowing note image, hides the prompt text
			// and shows level 1 straight away.
			case START_RECORD:
				if(showBlowAnim){
					showBlowAnim=false;
				}
				note_iv.setImageBitmap(note4);
				note_text.setVisibility(View.GONE);
				doVolumeChange(1);
				break;
			case STOP_RECORD:				
				// Skips the stop when the thread is already gone, for example after onPause
				// cleared it.
				if (arThread != null) {
					// The weighted duration is read from the thread before it is ended and
					// dropped; RESTART_TEST later creates a fresh thread with empty counters.
					finalBlowLevel=(float)arThread.getRecordTime();
					blowResult=Tools.getBlowResult(arThread.getRecordTime());
					doVolumeChange(0);  //最后真正停止动画
					blower_iv.endRotate(); 
		    		blower_shadow_iv.endRotate();
					arThread.end();
					arThread = null;
					// Fetches or skips the shared totals; either path ends with a SHOW_RESULT
					// message.
					getNetBlowCount(finalBlowLevel);
				}
				break;
			case SHOW_RESULT:
				setViewState(); 
				setValues((String[])msg.obj,blowResult); //显示吹气结果
				break;
			// What 0 marks sina_iv as selected, which shows its on image through the state list
			// built in creatContentView.
			case 0:
				sina_iv.setSelected(true);
				break;
			case SHOW_WX_UNINSTALLED :
		        Toast.makeText(BlowMainActivity.this, "请确认手机中安装微信软件", Toast.LENGTH_SHORT).show();
		        break;
			// Hides the result panel and starts a new recording thread; after a finished blow
			// arThread is null, so a new one is built.
			case RESTART_TEST:
				result_bg_frame.setVisibility(View.INVISIBLE);
				if (arThread == null)
					arThread = new RecordThread();
				if (!arThread.isAlive())
					arThread.start();
				break;
			default:
				break;
			}
		}
	};
	
	//创建分享弹出窗口
	private void creatShareView(){
		// Inflates the share popup. Each of the two share buttons hides it, calls shareWxSdk with
		// the session or timeline scene and logs an analytics event, while cancel only hides it.
		shareView =(RelativeLayout)getLayoutInflater().inflate(R.layout.wx_share_dialog, null);
		View shareWx =shareView.findViewById(R.id.share_wx_btn);
		shareWx.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareView.setVisibility(View.GONE);
				shareWxSdk(SendMessageToWX.Req.WXSceneSession);
				MobclickAgent.onEvent(BlowMainActivity.this, "share-to-friend");
			} 
		});
		View shareCircle =shareView.findViewById(R.id.share_wx_circle_btn);
		shareCircle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareView.setVisibility(View.GONE);
				shareWxSdk(SendMessageToWX.Req.WXSceneTimeline);
				MobclickAgent.onEvent(BlowMainActivity.this, "share-to-friends");
				
			}
		});
		View shareQuit =shareView.findViewById(R.id.share_cancel_btn);
		shareQuit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareView.setVisibility(View.GONE);
			}
		});
	}
	
	//创建mMainView整个布局
	private View creatContentView(){
		numBitmapArr = new Bitmap[11];
		// Every image goes through getBitmapFromPath, so each is scaled to the screen and added to
		// allBitmaps, including the ones whose return value is not kept.
		AssetManager as = getAssets();
		Bitmap share_null = getBitmapFromPath(as, "blow/share_null.png");
		Bitmap belt = getBitmapFromPath(as, "blow/belt.png");
		blower = getBitmapFromPath(as, "blow/blower.png");
		Bitmap blower1 = getBitmapFromPath(as, "blow/blower1.png");
		Bitmap blower_frame = getBitmapFromPath(as, "blow/blower_frame.png");
		Bitmap blower_frame_light = getBitmapFromPath(as, "blow/blower_frame_light.png");
		Bitmap blower_shadow = getBitmapFromPath(as, "blow/blower_shadow.png");
		energyBitmapArr = new Bitmap[7];
		energyBitmapArr[0] = getBitmapFromPath(as,"blow/energy1.png" );
		energyBitmapArr[1] = getBitmapFromPath(as,"blow/energy2.png" );
		energyBitmapArr[2] = getBitmapFromPath(as,"blow/energy3.png" );
		energyBitmapArr[3] = getBitmapFromPath(as,"blow/energy4.png" );
		energyBitmapArr[4] = getBitmapFromPath(as,"blow/energy5.png" );
		energyBitmapArr[5] = getBitmapFromPath(as,"blow/energy6.png" );
		energyBitmapArr[6] = getBitmapFromPath(as,"blow/energy7.png" );	
		Bitmap generator1 = getBitmapFromPath(as, "blow/generator1.png");
		Bitmap generator2 = getBitmapFromPath(as, "blow/generator2.png");
		generatorDrawable1 = new BitmapDrawable(generator1);
		generatorDrawable2 = new BitmapDrawable(generator2);
		// Two 65 ms frames looped without end make the generator flicker while started; it is the
		// background of generator_iv, and doVolumeChange starts and stops it.
		generatorAnim = new AnimationDrawable();
		generatorAnim.addFrame(generatorDrawable1,65);
		generatorAnim.addFrame(generatorDrawable2,65);
		generatorAnim.setOneShot(false);
		
		note4 = getBitmapFromPath(as, "blow/note4.png");
		Bitmap light_off = getBitmapFromPath(as, "blow/light_off.png");
		Bitmap light_on = getBitmapFromPath(as, "blow/light_on.png");
		Bitmap main_bg = getBitmapFromPath(as, "blow/main_bg.png");
		Bitmap main_bg_shadow = getBitmapFromPath(as, "blow/main_bg_shadow.png");
		Bitmap whell_panelbg = getBitmapFromPath(as, "blow/whell_panelbg.png");
		Bitmap wheel1_panel = getBitmapFromPath(as, "blow/wheel1_panel.png");
		Bitmap wheel2_panel = getBitmapFromPath(as, "blow/wheel2_panel.png");
		Bitmap wheel3_panel = getBitmapFromPath(as, "blow/wheel3_panel.png");
		Bitmap wheel_innershadow = getBitmapFromPath(as, "blow/wheel_innershadow.png");
		Bitmap wheel_outershadow = getBitmapFromPath(as, "blow/wheel_outershadow.png");
		Bitmap wheel = getBitmapFromPath(as, "blow/wheel.png");
		Bitmap wheel_shadow = getBitmapFromPath(as, "blow/wheel_shadow.png");
		Bitmap wheel2 = getBitmapFromPath(as, "blow/wheel2.png");
		Bitmap wheel2_shadow = getBitmapFromPath(as, "blow/wheel2_shadow.png");
		Bitmap result_bg = getBitmapFromPath(as, "blow/result_bg.png");
		blower_fast = getBitmapFromPath(as, "blow/blower_fast.png");
			
		getBitmapFromPath(as, "blow/qq_on.png");
		getBitmapFromPath(as, "blow/qq_off.png");

		Bitmap sina_on = getBitmapFromPath(as, "blow/sina_on.png");
		Bitmap sina_off = getBitmapFromPath(as, "blow/sina_off.png");
	    Bitmap quit_on = null;
	    Bitmap quit_off = null;
	    Bitmap result_tv_bg = null;
	    Bitmap ci=null;
		// Spanish, English and any other non-empty language load images from blow_en, while
		// Chinese loads them from blow; an empty language code leaves ci, quit_on, quit_off and
		// result_tv_bg null.
		String localeCode = Locale.getDefault().getLanguage();
		if(!TextUtils.isEmpty(localeCode)){
			if (localeCode.equals("es")) {
				ci = getBitmapFromPath(as, "blow_en/ci.png");
				getBitmapFromPath(as, "blow_en/share_on.png");
				getBitmapFromPath(as, "blow_en/share_off.png");
				quit_on = getBitmapFromPath(as, "blow_en/quit_on.png");
				quit_off = getBitmapFromPath(as, "blow_en/quit_off.png");
				result_tv_bg = getBitmapFromPath(as, "blow_en/result_tv_bg.png");
			} else if (localeCode.equals("en")) {
				ci = getBitmapFromPath(as, "blow_en/ci.png");
				getBitmapFromPath(as, "blow_en/share_on.png");
				getBitmapFromPath(as, "blow_en/share_off.png");
				quit_on = getBitmapFromPath(as, "blow_en/quit_on.png");
				quit_off = getBitmapFromPath(as, "blow_en/quit_off.png");
				result_tv_bg = getBitmapFromPath(as, "blow_en/result_tv_bg.png");
			} else if (localeCode.equals("zh")) {
				ci = getBitmapFromPath(as, "blow/ci.png");
				getBitmapFromPath(as, "blow/share_on.png");
				getBitmapFromPath(as, "blow/share_off.png");
				quit_on = getBitmapFromPath(as, "blow/quit_on.png");
				quit_off = getBitmapFromPath(as, "blow/quit_off.png");
				result_tv_bg = getBitmapFromPath(as, "blow/result_tv_bg.png");
			}else {
				ci = getBitmapFromPath(as, "blow_en/ci.png");
				getBitmapFromPath(as, "blow_en/share_on.png");
				getBitmapFromPath(as, "blow_en/share_off.png");
				quit_on = getBitmapFromPath(as, "blow_en/quit_on.png");
				quit_off = getBitmapFromPath(as, "blow_en/quit_off.png");
				result_tv_bg = getBitmapFromPath(as, "blow_en/result_tv_bg.png");
			}
		}
		
		// Children of a FrameLayout are drawn in the order added, so the wheels go in first, the
		// main background covers them, and the result panel and share popup added last sit on top.
		FrameLayout frame = new FrameLayout(this); 
		frame.setDrawingCacheEnabled(true);
		frame.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		ImageView mainBg_iv = new ImageView(this);
		mainBg_iv.setImageBitmap(main_bg);
		ImageView mainBg_shadow_iv = new ImageView(this);
		mainBg_shadow_iv.setImageBitmap(main_bg_shadow);
		ImageView wheel_panelbg_iv = new ImageView(this);
		wheel_panelbg_iv.setImageBitmap(whell_panelbg);
		ImageView wheel1_panel_iv = new ImageView(this);
		wheel1_panel_iv.setImageBitmap(wheel1_panel);
		ImageView wheel2_panel_iv = new ImageView(this);
		wheel2_panel_iv.setImageBitmap(wheel2_panel);
		ImageView wheel3_panel_iv = new ImageView(this);
		wheel3_panel_iv.setImageBitmap(wheel3_panel);
		wheel1_iv = new WheelRotateView(this, wheel,-2);
		wheel1_shadow_iv = new WheelRotateView(this, wheel_shadow,-2);
		wheel2_iv = new WheelRotateView(this, wheel2,2);
		wheel2_shadow_iv = new WheelRotateView(this, wheel2_shadow,2);	
		wheel3_iv = new WheelRotateView(this, wheel,-2);
		wheel3_shadow_iv = new WheelRotateView(this, wheel_shadow,-2);
		
		ImageView wheel_innershadow_iv = new ImageView(this);
		wheel_innershadow_iv.setImageBitmap(wheel_innershadow);
		ImageView wheel_outershadow_iv = new ImageView(this);
		wheel_outershadow_iv.setImageBitmap(wheel_outershadow);
		ImageView belt_iv = new ImageView(this);
		belt_iv.setImageBitmap(belt);
		blower_iv = new BlowerRotateView(this, blower);
		ImageView blower_iv1 = new ImageView(this);
		blower_iv1.setImageBitmap(blower1);
		ImageView blower_frame_iv = new ImageView(this);
		blower_frame_iv.setImageBitmap(blower_frame);
		blower_frame_light_iv = new ImageView(this);
		blower_frame_light_iv.setImageBitmap(blower_frame_light);
		blower_frame_light_iv.setVisibility(View.INVISIBLE);
		blower_shadow_iv = new BlowerRotateView(this,blower_shadow);
		energy_iv = new ImageView(this);
		energy_iv.setImageBitmap(null);
		generator_iv = new ImageView(this);
		generator_iv.setBackgroundDrawable(generatorAnim);
		ImageView light_off_iv = new ImageView(this);
		light_off_iv.setImageBitmap(light_off);
		light_on_iv = new ImageView(this);
		light_on_iv.setImageBitmap(light_on);
		light_on_iv.setVisibility(View.INVISIBLE);
		note_iv = new ImageView(this);
		note_text = new TextView(this);
		note_text.setText(R.string.start_show);
		note_text.setGravity(Gravity.CENTER_HORIZONTAL);
		note_text.setTextColor(Color.parseColor("#dbfcfe"));
		note_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		note_text.getPaint().setFakeBoldText(true);
		int[] layout_params;
		// Margin arrays are left, top, right, bottom in 480x800 design pixels;
		// newFrameLayoutParams scales them and the sizes by scale.
		layout_params = new int[]{100,133,0,0};
		frame.addView(wheel3_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));
		layout_params = new int[]{100,147,0,0};
		frame.addView(wheel3_shadow_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));
		// A 320x480 screen gets its own left margins for the first two wheels and their panels;
		// every other size uses the second set.
		if(screenWidth==320&&screenHeight==480){
			layout_params = new int[]{68,0,0,55};
			frame.addView(wheel1_shadow_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{68,0,0,68};
			frame.addView(wheel1_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));		
			layout_params = new int[]{68,43,0,0};
			frame.addView(wheel2_shadow_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{68,56,0,0};
			frame.addView(wheel2_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));	
			layout_params = new int[]{40,20,0,0};
			frame.addView(wheel1_panel_iv, newFrameLayoutParams(142, 151, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{40,20,0,0};
			frame.addView(wheel2_panel_iv, newFrameLayoutParams(142, 151, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{40,20,0,0};
			frame.addView(wheel_panelbg_iv, newFrameLayoutParams(142, 151, layout_params, Gravity.CENTER_VERTICAL));
		}
		else{
			layout_params = new int[]{42,0,0,55};
			frame.addView(wheel1_shadow_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{42,0,0,68};
			frame.addView(wheel1_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));		
			layout_params = new int[]{43,56,0,0};
			frame.addView(wheel2_shadow_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{42,56,0,0};
			frame.addView(wheel2_iv, newFrameLayoutParams(148, 148, layout_params, Gravity.CENTER_VERTICAL));	
			layout_params = new int[]{14,20,0,0};
			frame.addView(wheel1_panel_iv, newFrameLayoutParams(142, 151, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{14,20,0,0};
			frame.addView(wheel2_panel_iv, newFrameLayoutParams(142, 151, layout_params, Gravity.CENTER_VERTICAL));
			layout_params = new int[]{14,20,0,0};
			frame.addView(wheel_panelbg_iv, newFrameLayoutParams(142, 151, layout_params, Gravity.CENTER_VERTICAL));
		} 
		  
		// The popup is built here so it exists before it is added as the top layer at the end of
		// this method.
		creatShareView();  //创建分享层		
		layout_params = new int[]{55,128,0,0};
		frame.addView(wheel3_panel_iv, newFrameLayoutParams(267, 267, layout_params, Gravity.CENTER_VERTICAL));
		layout_params = new int[]{0,246,0,0};
		frame.addView(blower_shadow_iv, newFrameLayoutParams(260, 260, layout_params, Gravity.CENTER));
		layout_params = new int[]{156,22,0,0};
		frame.addView(generator_iv, newFrameLayoutParams(144, 151, layout_params, Gravity.CENTER));
		layout_params = new int[]{119,0,0,5};
		frame.addView(light_off_iv, newFrameLayoutParams(18, 20, layout_params, Gravity.CENTER));
		layout_params = new int[]{119,0,0,5};
		frame.addView(light_on_iv, newFrameLayoutParams(50, 50, layout_params, Gravity.CENTER));
		layout_params = new int[]{65,0,0,130};
		frame.addView(belt_iv, newFrameLayoutParams(152, 140, layout_params, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
		frame.addView(mainBg_iv, newFrameLayoutParams(480, 760, new int[]{0,0,0,0}, Gravity.CENTER));
		layout_params = new int[]{0,100,0,0};
		frame.addView(note_iv, newFrameLayoutParams(283, 178, layout_params, Gravity.CENTER_HORIZONTAL));
		layout_params = new int[]{0,100,0,0};
		frame.addView(note_text, newFrameLayoutParams(283, 178, layout_params, Gravity.CENTER_HORIZONTAL));
		layout_params = new int[]{0,0,0,40};
		frame.addView(energy_iv, newFrameLayoutParams(100, 180, layout_params, Gravity.CENTER));
		layout_params = new int[]{0,220,0,0};
		frame.addView(blower_frame_iv, newFrameLayoutParams(385, 310, layout_params, Gravity.CENTER));
		layout_params = new int[]{0,185,0,0};
		frame.addView(blower_frame_light_iv, newFrameLayoutParams(420,385,layout_params,Gravity.CENTER));
		layout_params = new int[]{0,220,0,0};
		frame.addView(blower_iv, newFrameLayoutParams(260, 260, layout_params, Gravity.CENTER));
		layout_params = new int[]{0,220,0,0};		
		frame.addView(blower_iv1, newFrameLayoutParams(260, 260, layout_params, Gravity.CENTER));
		// The result panel starts invisible and setValues shows it; its padding is 10 design
		// pixels, scaled.
		result_bg_frame = new FrameLayout(this);
		result_bg_frame.setBackgroundDrawable(new BitmapDrawable(result_bg));
		result_bg_frame.setVisibility(View.INVISIBLE);		
		result_bg_frame.setClipToPadding(false);
		result_bg_frame.setPadding((int)(10*scale), (int)(10*scale), (int)(10*scale),(int)(10*scale));

		//计数器背景
		blowCount_frame = new FrameLayout(this);
		blowCount_frame.setBackgroundDrawable(new BitmapDrawable(result_tv_bg));		
        //线性布局，包含每一个数字的ImageView
		numLinear = new LinearLayout(this);
		numLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		numLinear.setOrientation(LinearLayout.HORIZONTAL);
		numLinear.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
	    // The bottom-right gravity packs the thirteen digit views to the right, and the unit image
	    // is added last so it sits at the right end.
	    numImageViewArr = new ImageView[14];
	    numImageViewArr[13] = new ImageView(this);
	    numImageViewArr[13].setImageBitmap(ci);
	    for(int i=0;i<13;i++){
	    	numImageViewArr[i]= new ImageView(this);
	    	numImageViewArr[i].setImageBitmap(numBitmapArr[10]);
	    	numLinear.addView(numImageViewArr[i]);
	    }
	    numLinear.addView(numImageViewArr[13]);
		        
		blowCount = new TextView(this);
		blowTitle =new TextView(this);
		blowResultT=new ImageView(this);		
		Bitmap blowresultM = getBitmapFromPath(as, "blow/image_title.png");
		blowResultT.setImageBitmap(blowresultM);
		blowCount.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		blowCount.setTextColor(Color.parseColor("#00f7ff"));
		blowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		blowCount.setLineSpacing(6f*scale, 1f);
		blowCount.setText("0");

		blowTitle.setGravity(Gravity.CENTER);
		blowTitle.setTextColor(Color.parseColor("#00f7ff"));
		blowTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		blowTitle.setLineSpacing(6f*scale, 1f);
		blowTitle.setText(R.string.result_top);
		
		layout_params = new int[]{0,4,10,0};
		// The counter text is right-aligned with a 10 design-pixel right margin, and the title
		// sits at the left of the same counter frame.
		blowCount_frame.addView(blowCount, newFrameLayoutParams(150, 60, layout_params, Gravity.CENTER_VERTICAL|Gravity.RIGHT));
		layout_params = new int[]{0,1,0,0};
		blowCount_frame.addView(blowTitle, newFrameLayoutParams(150, 60, layout_params, Gravity.CENTER_VERTICAL|Gravity.LEFT));
		accResultDetail_tv1 = new TextView(this);
		accResultDetail_tv1.setGravity(Gravity.CENTER);
		accResultDetail_tv1.setTextColor(Color.parseColor("#dbfcfe"));
		accResultDetail_tv1.setLineSpacing(6f*scale, 1f);
		accResultDetail_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		accResultDetail_tv1.getPaint().setFakeBoldText(true);
		accResultDetail_tv2 = new TextView(this);
		accResultDetail_tv2.setGravity(Gravity.CENTER);
		accResultDetail_tv2.setTextColor(Color.parseColor("#dbfcfe"));
		accResultDetail_tv2.setLineSpacing(6f*scale, 1f);
		accResultDetail_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		sina_iv =new ImageView(this);
		// A StateListDrawable uses the first state set that matches, so selected or pressed shows
		// the on image and anything not selected shows the off image.
		StateListDrawable sinaSLD = new StateListDrawable();
		sinaSLD.addState(ViewState.SELECTED_STATE_SET, new BitmapDrawable(sina_on));
		sinaSLD.addState(ViewState.PRESSED_STATE_SET, new BitmapDrawable(sina_on));
		sinaSLD.addState(new int[]{-ViewState.SELECTED_STATE_SET[0]},new BitmapDrawable(sina_off));
		sina_iv.setBackgroundDrawable(sinaSLD);
		
		share_iv =new ImageView(this);
		share_iv.setBackgroundDrawable(new BitmapDrawable(share_null));
		// The share button here is only an image and takes no clicks.
		share_iv.setClickable(false);
		
		ImageView quit_iv =new ImageView(this);
		StateListDrawable quitSLD = new StateListDrawable();
		quitSLD.addState(ViewState.PRESSED_STATE_SET, new BitmapDrawable(quit_on));
		quitSLD.addState(new int[]{-ViewState.PRESSED_STATE_SET[0]}, new BitmapDrawable(quit_off));
		quit_iv.setBackgroundDrawable(quitSLD);
		// Posting RESTART_TEST puts the restart in the same handler as the other state changes.
		quit_iv.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				mHandler.sendEmptyMessage(RESTART_TEST);
			}
		});
		
		layout_params = new int[]{90,180,90,0};
		result_bg_frame.addView(accResultDetail_tv1, newFrameLayoutParams(300, 60, layout_params, Gravity.CENTER_HORIZONTAL|Gravity.TOP));
		layout_params = new int[]{90,240,90,0};
		result_bg_frame.addView(accResultDetail_tv2, newFrameLayoutParams(300, 190, layout_params, Gravity.CENTER_HORIZONTAL|Gravity.TOP));
		layout_params = new int[]{0,32,0,80};
		result_bg_frame.addView(blowCount_frame, newFrameLayoutParams(300, 50, layout_params, Gravity.CENTER_HORIZONTAL|Gravity.TOP));
		//share_iv actually is wx share button
		layout_params = new int[]{0,0,80,69};
		result_bg_frame.addView(share_iv, newFrameLayoutParams(160, 45, layout_params, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
		layout_params = new int[]{80,0,0,69};
		result_bg_frame.addView(quit_iv, newFrameLayoutParams(160, 45, layout_params,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
		layout_params = new int[]{0,100,0,0};
		result_bg_frame.addView(blowResultT, newFrameLayoutParams(150, 50, layout_params, Gravity.CENTER_HORIZONTAL|Gravity.TOP));
		frame.addView(result_bg_frame, newFrameLayoutParams(400, 610, new int[]{0,0,0,0}, Gravity.CENTER));
		// The share popup fills the screen above everything else and starts hidden.
		if(shareView!=null){
			frame.addView(shareView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM));
			shareView.setVisibility(View.GONE);
		}
		return frame;
	}
		

	//得到bitmap并且加入到allBitmaps
	public final Bitmap getBitmapFromPath(AssetManager as,String path) {
		// A missing asset leaves picIs null, so null is returned and nothing is added to
		// allBitmaps.
		InputStream picIs = null;
		Bitmap bitmap;
		try {
			picIs = as.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (picIs != null){
			Bitmap temp = BitmapFactory.decodeStream(picIs);
			// Each image is scaled by scale on both sides with filtering; e.g. a 148-pixel image
			// at scale 1.5 becomes 222 pixels.
			bitmap = Bitmap.createScaledBitmap(temp, (int)(temp.getWidth()*scale), (int)(temp.getHeight()*scale), true);
	        try {
	        	picIs.close();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	        // Only the scaled copy is tracked for recycling.
	        allBitmaps.add(bitmap);
		}else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Reads 8000 Hz mono 16-bit microphone audio in a loop and reduces each buffer to a level with
	 * getVolumeLevel. It uses isBlowing to detect the start and end of a blow, counting buffers
	 * per level in between. Its counters and timestamps are written on this thread and read by
	 * getRecordTime from the UI thread after STOP_RECORD.
	 */
	public class RecordThread extends Thread {
		/**
		 * Cleared by end from another thread; volatile makes the loop in run see the change.
		 */
		private volatile boolean run = false;
		/**
		 * Indexes 1 to 7 count buffers seen at each level during a blow, and index 8 counts all of
		 * them; index 0 is never written.
		 */
		private int[] timeRecord ;
		/**
		 * Weight per index used by getRecordTime; when level 7 is absent, each level takes the
		 * weight one index higher.
		 */
		private double[] timeCheck ;
		private boolean mStartRecord = false;
		private long startTime = 0;
		private long stopTime = 0;
		private int bufferSize;
		private AudioRecord ar;
		public RecordThread(){
			timeRecord = new int[9];
			timeCheck = new double[]{0,0.88,0.93,0.96,0.98,1.0,1.3,1.5,0};
			// The buffer size is the platform minimum for this format, and each read asks for
			// exactly that many bytes.
			bufferSize=AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, 
					AudioFormat.CHANNEL_CONFIGURATION_MONO, 
					AudioFormat.ENCODING_PCM_16BIT); 
			ar = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE_IN_HZ, 
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			run=true;
		}
		/**
		 * Stops and releases the recorder and clears run so the loop exits. Any exception, such as
		 * stopping a recorder that never started, is swallowed so end can be called from any
		 * lifecycle step.
		 */
		public void end() {
			try {
				if (ar!= null){
					ar.stop();
					ar.release();
				}
				run = false;
				this.interrupt();
				System.gc();
				
			} catch (Exception e) {
			}
		}
		
      //RecordThread子线程不断检测当前音量
		public void run() {
			super.run();
			
			if (ar != null) {
				try {
				    // A failure to start recording is only logged; the loop still runs with
				    // whatever read returns.
				    ar.startRecording();
				 
				} catch (Exception e) {
					e.printStackTrace();
				}
				byte[] buffer = new byte[bufferSize];
				run = true;
				
				// Resets the shared level so the first buffer compares against silence.
				lastVolumeLevel = 0;
				mStartRecord =false;
				while (run) {
					int r = ar.read(buffer, 0, bufferSize);
					int volume = 0;
					// A non-positive read, such as an error code, counts as silence.
					if (r > 0)
						volume = Tools.calculateStrength(buffer, r, 1);
					int level = getVolumeLevel(volume, 1); 
					// isBlowing may post START_RECORD or STOP_RECORD; buffers during a blow,
					// including the one that starts it, are counted per level.
					if (isBlowing(level)) {
						recordLevelTime(level);
					}					
					if (level != lastVolumeLevel) {
						Message msg = mHandler.obtainMessage();
						msg.what = VOLUMECHANGE;
						msg.arg1 = level;
						// Level changes reach the UI only while a blow is being recorded, yet
						// lastVolumeLevel tracks every buffer so the start test sees the true
						// previous level.
						if(mStartRecord)
						    mHandler.sendMessage(msg);
						lastVolumeLevel = level;
					}
				}		
			}			
		}

		/**
		 * Returns the blow duration in seconds times a weighted mean of per-level weights, or 0
		 * without both a start and a stop time. Example: a 2 s blow with 10 buffers at level 3, 10
		 * at level 5 and none at 7 uses the shifted weights 0.98 and 1.3, giving (9.8 + 13) x 2 /
		 * 20 = 2.28.
		 */
		public double getRecordTime(){
			if(startTime!=0&&stopTime!=0){
				double allTime = (stopTime-startTime)/1000.0;
				int off_set=0;
				// When no buffer reached level 7, off_set shifts each level to the next weight, so
				// level 5 scores 1.3 instead of 1.0.
				if(timeRecord[7]==0)
					off_set=1;
				double result =0f;
				for (int i = 7; i > 0; i--) {
					result +=(timeRecord[i]*timeCheck[i+off_set]);
				}
				result *= allTime;
				result /= timeRecord[8];
				return result;
			}else {
				return 0f;
			}
		}
		
	    /**
	     * Maps a strength value to a level from 0 to 7. Values up to 95 give 0; above that, 90 is
	     * subtracted, results under 22 give 1, 22 to 40 rise one level per 4, and above 40 rise
	     * one per 8 from 6, capped at 7. For example, 120 becomes 30, then (30 - 22) / 4 + 1 = 3;
	     * 150 becomes 60, then 8.5, capped to 7.
	     */
	    private int getVolumeLevel(float volume, int mode) {
			int volumeLevel = 0;
			if (volume <= 95){
				volumeLevel = 0;
			} else {
				float volumeF = 0;
				volume = volume - 90;
				if (volume < 22)
					volume = 1;
				else if (volume > 40) {
					volume = (volume - 40) / 8f + 6f;
				} else {
					volume = (volume - 22) / 4f + 1;
				}
				if (volume < 7)
					volumeF = volume;
				else
					volumeF = 7;
				volumeLevel = (int)volumeF;
				
			}
			return volumeLevel;
		}

		/**
		 * Decides whether this buffer belongs to a blow and posts the start and stop messages. A
		 * blow starts when the previous level was above 2 and the current one is higher, e.g. 3
		 * then 4. It ends on the first level 0 after a non-zero level, which stamps stopTime and
		 * posts STOP_RECORD.
		 */
		private boolean isBlowing(int curLevel) {	
			if(!mStartRecord){
				if (lastVolumeLevel > 2 && curLevel > lastVolumeLevel){
					mStartRecord =true;
					startTime=new Date().getTime();
					mHandler.sendEmptyMessage(START_RECORD);
					// Returning true here lets the buffer that starts the blow be counted too.
					return true;
				}else
					return false;				
			}else {
				if (curLevel == 0 &&curLevel < lastVolumeLevel){
					mStartRecord = false;
					stopTime=new Date().getTime();
					mHandler.sendEmptyMessage(STOP_RECORD);
					mHandler.sendEmptyMessage(17);
					return false;
				}
				return true;
			}
		}

		private void recordLevelTime(int level){
			// Ignores level 0 and anything outside 1 to 7, so timeRecord[8] equals the sum of
			// indexes 1 to 7 and getRecordTime's divisor counts only blowing buffers.
			if(level>7||level<=0)
				return;
			timeRecord[level]++;
			timeRecord[8]++;
		}
	}
	
	private class ShareReceiver extends BroadcastReceiver{
		/**
		 * On the SHARE_DONE broadcast, hides the share popup and the result panel, null-checking
		 * each first.
		 */
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(SHARE_DONE)){
				if(shareView!=null)
					shareView.setVisibility(View.INVISIBLE);
				if(result_bg_frame!=null){
					result_bg_frame.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	//设置view
	public final FrameLayout.LayoutParams newFrameLayoutParams(int w,
			int h, int[] m, int g) {
		// Sizes and margins are given in design pixels and multiplied by scale, truncating; e.g.
		// 148 at scale 1.5 gives 222. Margins apply only for a four-element array (left, top,
		// right, bottom), and a gravity of -1 leaves the default.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int)(w*scale), (int)(h*scale));
		if (m != null && m.length == 4){
			layoutParams.setMargins((int)(m[0]*scale), (int)(m[1]*scale), (int)(m[2]*scale), (int)(m[3]*scale));
		}
		if (g != -1)
			layoutParams.gravity = g;
		return layoutParams;
	}
}
