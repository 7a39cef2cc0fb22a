/*
 * Sends the user to a browser, an app store page or one of the in-app web activities through
 * intents, and wraps HTML fragments for display in a WebView. Each method that starts an activity
 * catches the failure. All but jumpMarket then show a toast; jumpMarket prints the stack trace and
 * returns false.
 */
package com.dorvalia.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.sys.BasicSystemUtil;
import com.dorvalia.common.view.activity.ActivityWebView;
import com.dorvalia.common.view.activity.ActivityWebViewX5;

/**
 * 自定义 Web 工具类
 *
 */
public class BasicWebUtil
{

	/**
	 * 跳转到浏览器
	 *
	 * @param context
	 * @param url
	 */
	public static void redirect2WebExplorer(Context context, String url)
	{
		try
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			ToastUtil.showToast(context, "加载失败！");
		}
	}

	public static void jumpMarketRate(Context context)
	{
		// Uses this app's own package name, so the store opens the page for this app.
		jumpMarketRate(context, BasicSystemUtil.getPackageName(context));
	}

	public static void jumpMarketRate(Context context, String appPackageName)
	{
		Uri uri = Uri.parse("market://details?id=" + appPackageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// When the set package has no matching activity, startActivity throws and the catch below
		// shows the toast.
		if (BasicSystemUtil.isMIUI())
		{
			goToMarket.setPackage("com.xiaomi.market");    //限定在小米应用商店打开
		}
		// Needed because the context may not be an Activity, and starting an activity from another
		// context requires a new task.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(goToMarket);
		}
		catch (Exception e)
		{
			// 没有可打开的应用商店
			ToastUtil.showToast(context, "加载失败！");
		}
	}

	public static boolean jumpMarket(String pkName, String clsName, String appId, Context context)
	{
		try
		{
			// Returns null when the package has no launch activity; setComponent then throws, and
			// the method returns false.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
			ComponentName cn = new ComponentName(pkName, clsName);
			// The launch intent is pointed at the given class and store URI, so that activity
			// opens the details page for appId.
			intent.setComponent(cn);
			intent.setData(Uri.parse("market://details?id=" + appId));
			context.startActivity(intent);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Webview加载网页
	 *
	 * @param content
	 * @param webView
	 */
	public static void loadWeb(String content, WebView webView)
	{
		// The pre-wrap paragraph keeps the line breaks in content, and the style fits images to
		// the page width.
		String head = "<html>" +
				"<header>" +
				"<style type=\"text/css\"> " +
				"img {width:100%;height:auto;}" +
				"body {margin-right:0px;margin-left:0px;margin-top:0px;word-wrap:break-word;}</style>" +
				"</header>" +
				"<body><p style=\"white-space: pre-wrap;\">";

		String foot = content + "</p></body></html>";

		String source = head + foot;
		// Also adds a width attribute to every image tag, on top of the CSS rule in the head.
		source = source.replaceAll("<img", "<img width='100%'");
		// Only anchor tags, opening and closing, become spans, so links are not clickable and
		// tags such as "<abbr" stay as they are.
		source = source.replaceAll("<a(?=[\\s>])", "<span").replaceAll("</a>", "</span>");
		// Loads the page as UTF-8 HTML with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
	}

	/**
	 * 跳转到自定义浏览器
	 *
	 * @param context
	 * @param bundle
	 */
	public static void redirect2WebLocal(Context context, Bundle bundle)
	{
		try
		{
			Intent intent = new Intent();
			intent.setClass(context, ActivityWebView.class);
			// With a null bundle the activity starts with no extras.
			if (bundle != null)
			{
				intent.putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle);
			}
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			ToastUtil.showToast(context, "加载失败！");
		}
	}

	/**
	 * 跳转到自定义浏览器
	 *
	 * @param context
	 * @param bundle
	 */
	public static void redirect2WebX5(Context context, Bundle bundle)
	{
		try
		{
			Intent intent = new Intent();
			// Same steps as redirect2WebLocal but opens ActivityWebViewX5.
			intent.setClass(context, ActivityWebViewX5.class);
			if (bundle != null)
			{
				intent.putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle);
			}
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			ToastUtil.showToast(context, "加载失败！");
		}
	}
}
