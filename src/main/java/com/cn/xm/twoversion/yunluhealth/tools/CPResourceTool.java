/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when nothing matches. Every lookup uses the static application context except
 * getArrayId, which takes the caller's context.
 */
package com.cn.xm.twoversion.yunluhealth.tools;

import android.content.Context;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

public class CPResourceTool {
	/**
	 * Read once when the class is loaded, so BaseApplication.mInstance must already be set before
	 * any method here is first used.
	 */
	public static Context paramContext = BaseApplication.mInstance;

	public static int getLayoutId(String paramString) {
		return paramContext.getResources().getIdentifier(paramString, "layout", paramContext.getPackageName());
	}

	public static int getStringId(String paramString) {
		return paramContext.getResources().getIdentifier(paramString, "string", paramContext.getPackageName());
	}

	public static int getDrawableId(String paramString) {
		return paramContext.getResources().getIdentifier(paramString, "drawable", paramContext.getPackageName());
	}

	public static int getStyleId(String paramString) {
		return paramContext.getResources().getIdentifier(paramString, "style", paramContext.getPackageName());
	}

	public static int getId(String paramString) {
		return paramContext.getResources().getIdentifier(paramString, "id", paramContext.getPackageName());
	}

	public static int getColorId(String paramString) {
		return paramContext.getResources().getIdentifier(paramString, "color", paramContext.getPackageName());
	}

	public static int getArrayId(Context mpaContext, String paramString) {
		return mpaContext.getResources().getIdentifier(paramString, "array", mpaContext.getPackageName());
	}
}
