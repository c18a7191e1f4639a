/*
 * shareWxSdk registers with the WeChat SDK on every call, wraps mMainView's drawing cache in an
 * image message and sends it to the scene given. Subclasses choose the scene and must set
 * mMainView first.
 */
package com.dravivik.BlowApp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture of the whole screen to WeChat.
 */
public class ShareWeiboActivity extends Activity {
	// WeChat issues an app id when an app is registered with it; this one is a placeholder.
	private static final String WX_APP_ID_PLACEHOLDER = "wx0000000000000000";

	/**
	 * Must be set before shareWxSdk runs, which calls getDrawingCache on it.
	 */
	protected View mMainView;

	/**
	 * Sends the drawing cache of mMainView to a WeChat chat (WXSceneSession) or to the moments
	 * (WXSceneTimeline), and broadcasts SHARE_DONE once WeChat has taken the request.
	 */
	protected void shareWxSdk(int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID_PLACEHOLDER, true);
		api.registerApp(WX_APP_ID_PLACEHOLDER);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request its own transaction string.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = new WXMediaMessage(new WXImageObject(mMainView.getDrawingCache()));
		req.scene = scene;
		// sendReq only reports whether WeChat took the request, so no SHARE_DONE is sent when it
		// refuses. The share's outcome is not awaited.
		if (api.sendReq(req)) {
			sendBroadcast(new Intent(BlowMainActivity.SHARE_DONE));
		}
	}
}
