/*
 * Gathers the app's static helpers: string and long values in the app-private "config" preferences
 * file, one token in a separate "Sina_AccessToken" file, counters for blows made offline, blocking
 * HTTP GET helpers built on Apache HttpClient, network and install checks, and the audio math that
 * turns PCM bytes into a loudness level and a blow duration into a random score. The "config"
 * accessors go through getSpr and getEditor, so a null Context turns into false, null or the
 * caller's default. Every HTTP helper funnels through processHttpRequest, which returns null on
 * any failure, and each caller treats that null as "no data". The preference files are the only
 * state kept between calls.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.caltania.BlowApp.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Tools {

	/**
	 * Log tag, the fully qualified class name.
	 */
	private static String tag = Tools.class.getName();

	private static final int MAX_VOICE_STRENGTH = 200;

	/**
	 * app共享数据：吹气总次数
	 */
	public static final String Blow_Offlinetime = "Blow_Offlinetime";
	/**
	 * app共享数据：吹气等级总数
	 */
	public static final String Blow_Offline_blowlevel = "Blow_Offline_blowlevel";
	/**
	 * 微博信息的过期时间点
	 */
	public static final String ShareWeibo_SINA_EXPIRES = "ShareWeibo_SINA_EXPIRES";

	/**
	 * Returns false for a null context or empty key; otherwise it returns the result of commit(),
	 * which writes to disk before returning.
	 */
	public final static boolean saveSprStr(Context context, String key,
			String value) {

		if (context == null || TextUtils.isEmpty(key)) {
			return false;
		}
		boolean result = false;
		final Editor edit = getEditor(context);
		if (edit != null) {
			edit.putString(key, value);
			result = edit.commit();
		}
		return result;
	}

	/**
	 * 是否展示广告 <br>
	 * 为true,展示;为false,不展示
	 * 
	 * @param context
	 * @return
	 */
	public final static boolean showAdv(Context context) {
		boolean result = false;
		try {
			// Ads are on unless a later check turns them off, and any exception, such as a missing
			// package entry or a missing no_ads array, falls to the catch and turns them off.
			result = true;
			boolean adsChannel = true;// 是否不属于免广告渠道
			String[] No_ADS = context.getResources().getStringArray(
					R.array.no_ads);

			// 是否为推荐渠道
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			if (info != null && info.metaData != null) {
				Bundle bundle = info.metaData;
				Object channel = null;
				try {
					channel = bundle.get("UMENG_CHANNEL");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The channel value is lowercased before the exact comparison, so entries in
				// R.array.no_ads only match if they are lowercase.
				if (channel != null && No_ADS != null) {
					String chl = channel.toString().toLowerCase();
					for (String string : No_ADS) {
						if (string.equals(chl)) {
							adsChannel = false;
							break;
						}
					}
				}

				// 如为推荐渠道,在线判断是否展示广告
				if (!adsChannel) {
					// 在线配置控制广告代码
					String adsnet = MobclickAgent.getConfigParams(context,
							"adscontrol");
					if (TextUtils.isEmpty(adsnet) || !adsnet.equals("1")) {
						result = false;
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 友盟统计在线判定功能,联网状态下,向友盟服务器发出请求,返回实时的服务数据
	 * 
	 * @param name
	 * @return
	 */
	public static boolean getUMark(String name, String mark, Context ctx) {
		// True only when a network is available and the online parameter called name equals mark
		// exactly. Offline, it returns false without querying.
		boolean showAd = false;
		if (Tools.isNetworkAvailable(ctx)) {
			String adsnet = MobclickAgent.getConfigParams(ctx, name);
			if (!TextUtils.isEmpty(adsnet) && adsnet.equals(mark)) {
				showAd = true;
			}
		}
		return showAd;
	}

	/**
	 * 根据key获取value字符串
	 */
	public final static String getSprStr(Context context, String key,
			String defValue) {
		// Returns null for an empty key or a null context. Otherwise it returns the stored string
		// or defValue, and "" if getString throws, as it does when the key holds a non-string
		// value.
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			final SharedPreferences shared = getSpr(context);
			if (shared != null) {
				value = "";
				try {
					value = shared.getString(key, defValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * 是否有文件权限
	 * 
	 * @param fileName
	 * @param catalog
	 * @return
	 */
	public static boolean hasPermit(String fileName, String catalog) {
		// Returns true when external storage is not mounted. Otherwise it creates the catalog
		// directory under the storage root if it is missing and reports whether fileName exists
		// there. Example: catalog "a" and fileName "b.png" check <root>/a/b.png.
		boolean isSdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断SD卡是否存在
		if (!isSdCardExist) {
			return true;
		} else {

			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			path += File.separator + catalog;
			File out = new File(path);
			if (!out.exists()) {
				out.mkdirs();
			}
			File dis = new File(out, fileName);
			return dis.exists();
		}
	}

	/**
	 * Backs every "config" accessor. MODE_PRIVATE keeps the file private to this app.
	 */
	private static final SharedPreferences getSpr(Context context) {
		return context == null ? null : context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取数据编辑器
	 * 
	 * @param context
	 * @return
	 */
	private static final Editor getEditor(Context context) {
		Editor edit = null;
		final SharedPreferences spr = getSpr(context);
		if (spr != null) {
			edit = spr.edit();
		}
		return edit;
	}

	/**
	 * 保存长整型
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public final static boolean saveSprLong(Context context, String key,
			long value) {
		// Unlike saveSprStr, this does not check the key for emptiness.
		if (context == null) {
			return false;
		}
		final Editor edit = getEditor(context);
		boolean result = false;
		if (edit != null) {
			edit.putLong(key, value);
			result = edit.commit();
		}
		return result;
	}

	/**
	 * 获取长整型
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public final static long getSprLong(Context context, String key,
			long defValue) {
		// defValue doubles as the result, so it comes back unchanged when the context is null.
		if (context != null) {
			final SharedPreferences shared = getSpr(context);
			if (shared != null) {
				defValue = shared.getLong(key, defValue);
			}
		}
		return defValue;
	}

	/**
	 * Sina微博是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSinaAvailable(Context context) {
		// The expiry is stored as a string of epoch milliseconds, and the default "0" makes the
		// check false when nothing is saved. A non-numeric stored value makes Long.valueOf throw
		// NumberFormatException.
		String savedTime = Tools.getSprStr(context, ShareWeibo_SINA_EXPIRES,
				"0");
		long time = new Date().getTime();
		long saveTime = Long.valueOf(savedTime);
		return time < saveTime;
	}

	public static void saveSinaAccessToken(String sina_AccessToken,
			Context context) {
		// Uses its own preferences file rather than "config", so getSprStr cannot see this token.
		SharedPreferences sp = context.getSharedPreferences(
				"Sina_AccessToken", Context.MODE_PRIVATE);
		sp.edit().putString("sinaAccessToken", sina_AccessToken).commit();
	}

	public static String getSinaAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"Sina_AccessToken", Context.MODE_PRIVATE);
		// Returns "" when no token has been saved.
		return sp.getString("sinaAccessToken", "");
	}

	/**
	 * 离线吹气信息
	 * 
	 * @param context
	 */
	public static void addOffLineBlowInfo(Context context, int finalBlowLevel) {
		// Read-modify-write of two counters, each committed by its own call. Example: stored
		// values 2 and 150 with finalBlowLevel 40 become 3 and 190.
		long offlineBlowtime = Tools.getSprLong(context, Blow_Offlinetime, 0);
		long offline_blowlevel = Tools.getSprLong(context,
				Blow_Offline_blowlevel, 0);
		offlineBlowtime += 1;
		Tools.saveSprLong(context, Blow_Offlinetime, offlineBlowtime);
		Tools.saveSprLong(context, Blow_Offline_blowlevel, offline_blowlevel
				+ finalBlowLevel);
	}

	/**
	 * 获取离线吹气数据
	 * 
	 * @param context
	 * @return 返回一个数组，0成员为吹气时间次数，1成员为吹气总级别
	 */
	public static long[] getOffLineBlowInfo(Context context) {
		// Both entries are 0 when nothing has been stored yet.
		return new long[] {
				Tools.getSprLong(context, Blow_Offlinetime, 0),
				Tools.getSprLong(context, Blow_Offline_blowlevel, 0) };
	}

	/**
	 * 设置并执行http请求
	 * 
	 * @param httpRequest
	 * @return HttpResponse
	 */
	public static HttpResponse processHttpRequest(HttpRequestBase httpRequest) {
		// Builds a new DefaultHttpClient on every call, with connect and read timeouts of 5000 ms,
		// and adds the headers to the caller's request object. Any exception, including a timeout,
		// is logged and becomes null, so callers cannot tell kinds of failure apart.
		HttpResponse httpResponse = null;

		if (httpRequest != null) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), 5000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
				httpRequest.addHeader("Content-Type",
						"application/x-www-form-urlencoded");
				httpRequest.addHeader("Charset", "UTF-8");
				httpRequest.addHeader("Connection", "Keep-Alive");
				httpResponse = httpClient.execute(httpRequest);
			} catch (Exception e) {
				Log.e(tag, "获取HttpResponse异常");
			}
		}
		return httpResponse;
	}

	/**
	 * 取得HttpEntity的InputStream
	 * 
	 * @param url
	 * @return InputStream
	 */
	public static InputStream getDataFromServer(String url) {
		// Returns null for a null or empty url, a failed request or a content error. When no
		// stream was obtained, the finally block aborts the request to release its connection. On
		// success, the caller gets the open entity stream.
		if (url == null || url.equals("")) {
			return null;
		}

		InputStream inputStream = null;
		HttpGet request = new HttpGet(url);
		HttpResponse response = Tools.processHttpRequest(request);

		if (response != null) {
			HttpEntity httpEntity = response.getEntity();

			try {
				inputStream = httpEntity.getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(tag, "获取InputStream异常");
			} finally {
				if (inputStream == null) {
					request.abort();
				}
			}
		}

		return inputStream;
	}

	public static byte[] parserHttpResponseToByte(String url) {
		// Reads the whole entity into memory. Returns null when the request fails, there is no
		// entity, or reading throws; the exception is discarded.
		byte[] b = null;
		HttpRequestBase request = new HttpGet(url);
		HttpResponse response = Tools.processHttpRequest(request);

		if (response != null) {
			HttpEntity httpEntity = response.getEntity();

			if (httpEntity != null) {
				try {
					b = EntityUtils.toByteArray(httpEntity);
				} catch (Exception e) {
				}
			}
		}

		return b;
	}

	public static String parserHttpResponseToString(String url) {
		// Fetches like the byte helper, then decodes with the platform default charset, since new
		// String(byte[]) takes none. Returns null on any failure.
		String s = null;
		HttpRequestBase request = new HttpGet(url);
		HttpResponse response = Tools.processHttpRequest(request);

		if (response != null) {
			HttpEntity httpEntity = response.getEntity();

			if (httpEntity != null) {
				byte[] b = null;
				try {
					b = EntityUtils.toByteArray(httpEntity);
				} catch (Exception e) {

					return s;
				}

				s = new String(b);
			}
		}

		return s;
	}

	/**
	 * 从URL中获取文件名
	 * 
	 * @param url
	 * @return String
	 */
	public static String getFileNameFromUrl(String url) {
		String fileName = null;

		if (url != null && !url.equals("")) {
			// 如果是网络地址
			if (url.startsWith("http://")) {
				fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			}
		}

		return fileName;
	}

	/**
	 * 是否有可用网络
	 * 
	 * @param context
	 * @return
	 */
	public final static boolean isNetworkAvailable(Context context) {
		// True only when there is an active network that reports both connected and available. A
		// null context or a missing service gives false.
		if (context != null) {
			final ConnectivityManager connec = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connec != null) {
				NetworkInfo info = connec.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否安装应用
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public final static boolean isAppInstall(Context context, String pkgName) {
		// A NameNotFoundException from the lookup is the "not installed" case: it is printed and
		// result stays false.
		boolean result = false;
		if (context != null && !TextUtils.isEmpty(pkgName)) {
			ApplicationInfo appInf = null;
			PackageManager pm = context.getPackageManager();
			try {
				appInf = pm.getApplicationInfo(pkgName,
						PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appInf != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 计算声音强度
	 * 
	 * @param buf
	 *            pcm数据
	 * @param audioLength
	 *            pcm数据长度
	 * @param channelCount
	 *            声道数
	 * @return
	 */
	public static int calculateStrength(byte[] buf, int audioLength,
			int channelCount) {
		// Each frame contributes one signed 16-bit little-endian sample, taken from the first
		// channel only. Example: stereo with audioLength 4096 gives 4096 / (2 * 2) = 1024 frames,
		// reading bytes 0-1, 4-5 and so on. A null or empty buffer or a channelCount of 0 returns
		// 0.
		int result = 0;
		if (buf == null || buf.length == 0 || channelCount == 0) {
			return result;
		}
		double sum = 0.0;
		int frames = audioLength / (channelCount * 2);
		// With fewer bytes than one frame this returns 0, which also keeps sum / frames from
		// dividing by zero.
		if (frames == 0) {
			return result;
		}
		for (int i = 0; i < frames; i++) {
			int offsets = i * 2 * channelCount;
			byte lowByte = buf[offsets];
			byte highByte = buf[offsets + 1];
			short k = (short) (((highByte & 0xFF) << 8) | (lowByte & 0xFF));
			sum += k * k;
		}

		// rms is truncated to an int, so it is either 0 or at least 1. Results are therefore 0 or
		// from 15 up to 150, the value reached at full scale, where rms is 32768.
		int rms = (int) Math.sqrt(sum / frames);
		double v = 10 * Math.log10(rms);
		v = v > Integer.MAX_VALUE ? Integer.MAX_VALUE : v;
		int intV = (int) v;
		// Level is 3 times the truncated 10*log10(rms), plus 15. Example: rms 1000 gives 30, then
		// 30 * 3 + 15 = 105; rms 1 gives 15; rms 32768 gives 45.15, truncated to 45, so 150.
		double level = (intV * 3) + 15;
		// For silence, rms is 0, log10 returns negative infinity and the cast gives
		// Integer.MIN_VALUE. The int arithmetic stays negative, so this clamp returns 0.
		if (level < 0) {
			level = 0;
		}
		return (int) level;
	}

	/**
	 * 算定此次吹气的结果数值
	 * 
	 * @param soundSize
	 *            吹气有效时间（秒）
	 * @return
	 */
	public static int getBlowResult(double soundSize) {
		// Maps seconds of effective blowing to a random score. Each bracket's lower bound is
		// exclusive and its upper bound inclusive, and nextInt(n) adds 0 to n - 1. Example: 4.2
		// seconds falls in (4, 4.5] and gives 1300 to 1600, while 0 to 3 seconds gives 100 to 500.
		int result = 0;
		if (0 <= soundSize && soundSize <= 3) {
			Random r = new Random();
			result = r.nextInt(401) + 100;
		} else if (3 < soundSize && soundSize <= 3.5) {
			Random r = new Random();
			result = 500 + r.nextInt(501);
		} else if (3.5 < soundSize && soundSize <= 4) {
			Random r = new Random();
			result = 1000 + r.nextInt(301);
		} else if (4 < soundSize && soundSize <= 4.5) {
			Random r = new Random();
			result = 1300 + r.nextInt(301);
		} else if (4.5 < soundSize && soundSize <= 5) {
			Random r = new Random();
			result = 1600 + r.nextInt(301);
		} else if (5 < soundSize && soundSize <= 5.5) {
			Random r = new Random();
			result = 1900 + r.nextInt(301);
		} else if (5.5 < soundSize && soundSize <= 6) {
			Random r = new Random();
			result = 2200 + r.nextInt(301);
		} else if (6 < soundSize && soundSize <= 6.5) {
			Random r = new Random();
			result = 2500 + r.nextInt(101);
		} else if (6.5 < soundSize && soundSize <= 7) {
			Random r = new Random();
			result = 2600 + r.nextInt(101);
		} else if (7 < soundSize && soundSize <= 7.3) {
			Random r = new Random();
			result = 2700 + r.nextInt(101);
		} else if (7.3 < soundSize && soundSize <= 7.6) {
			Random r = new Random();
			result = 2800 + r.nextInt(101);
		} else if (7.6 < soundSize && soundSize <= 8) {
			Random r = new Random();
			result = 2900 + r.nextInt(51);
		} else if (8 < soundSize && soundSize <= 8.3) {
			Random r = new Random();
			result = 2950 + r.nextInt(51);
		} else if (8.3 < soundSize && soundSize <= 8.6) {
			Random r = new Random();
			result = 3000 + r.nextInt(151);
		} else if (8.6 < soundSize && soundSize <= 9) {
			Random r = new Random();
			result = 3150 + r.nextInt(51);
		} else if (9 < soundSize && soundSize <= 9.3) {
			Random r = new Random();
			result = 3200 + r.nextInt(51);
		} else if (9.3 < soundSize && soundSize <= 9.6) {
			Random r = new Random();
			result = 3251 + r.nextInt(51);
		} else if (9.6 < soundSize && soundSize <= 10) {
			Random r = new Random();
			result = 3300 + r.nextInt(51);
		} else if (10 < soundSize && soundSize <= 10.3) {
			Random r = new Random();
			result = 3350 + r.nextInt(51);
		} else if (10.3 < soundSize && soundSize <= 10.6) {
			Random r = new Random();
			result = 3400 + r.nextInt(51);
		} else if (10.6 < soundSize && soundSize <= 11) {
			Random r = new Random();
			result = 3450 + r.nextInt(51);
		} else if (11 < soundSize && soundSize <= 11.3) {
			Random r = new Random();
			result = 3500 + r.nextInt(51);
		} else if (11.3 < soundSize && soundSize <= 11.6) {
			Random r = new Random();
			result = 3550 + r.nextInt(51);
		} else if (11.6 < soundSize && soundSize <= 12) {
			Random r = new Random();
			result = 3600 + r.nextInt(101);
		} else if (12 < soundSize && soundSize <= 13) {
			Random r = new Random();
			result = 3700 + r.nextInt(101);
		} else if (13 < soundSize && soundSize <= 14) {
			Random r = new Random();
			result = 3800 + r.nextInt(101);
		} else if (14 < soundSize && soundSize <= 15) {
			Random r = new Random();
			result = 3900 + r.nextInt(101);
		} else if (15 < soundSize && soundSize <= 16) {
			Random r = new Random();
			result = 4000 + r.nextInt(101);
		} else if (16 < soundSize && soundSize <= 17) {
			Random r = new Random();
			result = 4100 + r.nextInt(101);
		} else if (17 < soundSize && soundSize <= 18) {
			Random r = new Random();
			result = 4200 + r.nextInt(101);
		} else if (18 < soundSize && soundSize <= 19) {
			Random r = new Random();
			result = 4300 + r.nextInt(101);
		} else if (19 < soundSize && soundSize <= 20) {
			Random r = new Random();
			result = 4400 + r.nextInt(101);
		} else if (20 < soundSize && soundSize <= 22) {
			Random r = new Random();
			result = 4500 + r.nextInt(101);
		} else if (22 < soundSize && soundSize <= 23) {
			Random r = new Random();
			result = 4600 + r.nextInt(101);
		} else if (23 < soundSize && soundSize <= 24) {
			Random r = new Random();
			result = 4700 + r.nextInt(101);
		} else if (24 < soundSize && soundSize <= 25) {
			Random r = new Random();
			result = 4800 + r.nextInt(101);
		} else if (25 < soundSize && soundSize <= 26) {
			Random r = new Random();
			result = 4900 + r.nextInt(101);
		} else if (26 < soundSize && soundSize <= 27) {
			Random r = new Random();
			result = 5000 + r.nextInt(101);
		} else if (27 < soundSize && soundSize <= 28) {
			Random r = new Random();
			result = 5100 + r.nextInt(101);
		} else if (28 < soundSize && soundSize <= 29) {
			Random r = new Random();
			result = 5200 + r.nextInt(101);
		} else if (29 < soundSize && soundSize <= 30) {
			Random r = new Random();
			result = 5300 + r.nextInt(101);
		} else if (30 < soundSize && soundSize <= 31) {
			Random r = new Random();
			result = 5400 + r.nextInt(101);
		} else {
			Random r = new Random();
			result = 5500 + r.nextInt(501);
		}
		return result;
	}
}
