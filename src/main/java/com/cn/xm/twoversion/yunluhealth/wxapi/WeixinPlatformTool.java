/*
 * Wraps the WeChat SDK IWXAPI for login, image sharing and web-page sharing, and turns SDK
 * responses into IConnectBack calls. The constructor creates the API and registers it with the app
 * id. Login and the share methods each build a request and send it. Results arrive only when the
 * owning activity forwards an intent to onNewIntent, which dispatches through wxAPIEventHandler to
 * callBackShareResult. Thumbnails are scaled to 150x150 and encoded to bytes before sending.
 */
package com.cn.xm.twoversion.yunluhealth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.tools.BitmapTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeixinPlatformTool {

	public static final String WEICHART_SHARE_APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI wxAPI;

	private Activity activity;

	private IConnectBack connectBack;

	public WeixinPlatformTool(Activity activity, IConnectBack connectBack) {
		// The field starts null on every new instance, so each tool creates and registers its own
		// API object.
		if (wxAPI == null) {
			wxAPI = WXAPIFactory.createWXAPI(activity, WEICHART_SHARE_APP_ID);
			wxAPI.registerApp(WEICHART_SHARE_APP_ID);
		}

		this.activity = activity;
		this.connectBack = connectBack;
	}

	/**
	 * 微信登陆授权
	 */
	public void login() {
		if (!wxAPI.isWXAppInstalled()) {
			// 提醒用户没有安装微信
			Toast.makeText(activity, activity.getString(R.string.uninstall_weixin_hint), Toast.LENGTH_SHORT).show();
			return;
		}

		SendAuth.Req req = new SendAuth.Req();
		// Asks WeChat for user-info authorization; the request is sent only when WeChat is
		// installed.
		req.scope = "snsapi_userinfo";
		req.state = "mengyin_weixin";
		wxAPI.sendReq(req);
	}

	/**
	 * 分享朋友
	 * 
	 * @param bitmap
	 *            图
	 * @param url
	 *            链接
	 */
	public void shareToFriend(final Bitmap bitmap, final String url) {
		share(bitmap, url, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享朋友圈
	 * 
	 * @param bitmap
	 *            图
	 * @param url
	 *            链接
	 */
	public void shareToFriendCoterie(final Bitmap bitmap, final String url) {
		share(bitmap, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 图片分享
	 */
	private void share(final Bitmap bitmap, final String url, final int flag) {
		WXMediaMessage msg = new WXMediaMessage();
		WXImageObject media = new WXImageObject(bitmap);
		msg.mediaObject = media;

		Bitmap thumbBitmap = BitmapTool.getInstance().getBitmap(bitmap, 150, 150, true);
		// url serves here only as a file name that selects PNG or JPEG encoding. With true, the
		// scaled thumb is recycled after it is drawn.
		msg.thumbData = bmpToByteArray(thumbBitmap, true, url);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;
		wxAPI.sendReq(req);
	}

	/**
	 * 分享页面
	 */
	public void shareWebPage(ShareInfo shareInfo) {
		if (!wxAPI.isWXAppInstalled()) {
			// 提醒用户没有安装微信
			callBackShareResult(88);
			Toast.makeText(activity, activity.getString(R.string.uninstall_weixin_hint), Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareInfo.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		String title = shareInfo.getShareTitle();
		String description = shareInfo.getShareDescription();
		// The title is capped at 512 characters and the description at 1024; for example, a
		// 600-character title keeps its first 512. Both must be non-null, since length is called
		// on them.
		msg.title = title.length() > 512 ? title.substring(0, 512) : title;
		msg.description = description.length() > 1024 ? description.substring(0, 1024) : description;

		Bitmap thumb = null;
		// The preview name must be non-null here, because equals is called on it.
		if (shareInfo.getSharePreviewPicture().equals("sayhealth")) {
			thumb = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.conmentg)).getBitmap();
		} else {
			thumb = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.conmentg)).getBitmap();
		}

		Bitmap thumbBitmap = null;

		// Falls back to the launcher icon when the drawable yields no bitmap.
		if (thumb == null) {
			thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		}

		thumbBitmap = BitmapTool.getInstance().getBitmap(thumb, 150, 150, true);
		// An empty preview name is replaced by a fixed .png path before it reaches StreamTool.
		msg.thumbData = StreamTool.getInstance().bmpToByteArray(thumbBitmap, true,
				!TextUtils.isEmpty(shareInfo.getSharePreviewPicture()) ? shareInfo.getSharePreviewPicture()
						: "test/ic_launcher.png");

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Platform 2 goes to the timeline; every other value goes to a chat session.
		req.scene = shareInfo.getSharePlatform() == 2 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		wxAPI.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Appends the current milliseconds to the type; for example, "webpage" at time 1234 gives
		// "webpage1234". A null type gives the number alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 回调处理结果
	 */
	public void callBackShareResult(int errorCode) {
		// ERR_OK maps to success, ERR_AUTH_DENIED to fail and ERR_USER_CANCEL to cancel. Any other
		// code, including the local 88, goes to onShareError unchanged.
		if (errorCode == BaseResp.ErrCode.ERR_OK) {
			connectBack.onShareSuccess();
		} else if (errorCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			connectBack.onShareFail();
		} else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			connectBack.onShareCancel();
		} else {
			connectBack.onShareError(errorCode);
		}
	}

	/**
	 * Only responses are forwarded; incoming requests in onReq are ignored.
	 */
	private IWXAPIEventHandler wxAPIEventHandler = new IWXAPIEventHandler() {

		public void onResp(BaseResp baseResp) {

			callBackShareResult(baseResp.errCode);
		}

		@Override
		public void onReq(BaseReq baseReq) {
		}
	};

	public void onNewIntent(Intent intent) {
		if (wxAPI != null) {
			wxAPI.handleIntent(intent, wxAPIEventHandler);
		}
	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, String pngOrJpg) {
		int width = 0;
		int height = 0;
		// The side is the smaller dimension; for example, a 150x100 bitmap gives a 100x100 square.
		if (bmp.getHeight() > bmp.getWidth()) {
			width = bmp.getWidth();
			height = bmp.getWidth();
		} else {
			width = bmp.getHeight();
			height = bmp.getHeight();
		}
		// RGB_565 has no alpha channel, so transparent areas come out opaque.
		Bitmap sizedbmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(sizedbmp);
		Rect bitmapRect = new Rect(0, 0, width, height);
		// Using one rect for source and destination copies the top-left square without scaling,
		// which crops the image.
		canvas.drawBitmap(bmp, bitmapRect, bitmapRect, null);
		// After recycling, bmp must not be drawn again by the caller.
		if (needRecycle) {
			bmp.recycle();
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Chooses PNG when the name's last path segment contains "PNG"; otherwise it chooses JPEG.
		// Both are encoded at quality 100.
		if (fontIconNameSuffix(pngOrJpg)) {
			sizedbmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		} else
			sizedbmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		sizedbmp.recycle();

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			width = bmp.getHeight();
			height = bmp.getHeight();
		}

		return result;
	}

	/**
	 * 判断文件名后缀
	 * 
	 * @param strSource
	 * @return 文件名是否含有 PNG
	 */
	private boolean fontIconNameSuffix(String strSource) {
		// With no '/' present, lastIndexOf returns -1, so the whole string is kept. The check is
		// case-insensitive and matches anywhere in the segment: "a/b.png" is true, "png/x.jpg" is
		// false and "x.png.jpg" is true.
		String fontIconName = strSource.substring(strSource.lastIndexOf("/") + 1);
		String strTemp = fontIconName.toUpperCase();
		if (!strTemp.contains("PNG")) {
			return false;
		}
		return true;
	}

}
