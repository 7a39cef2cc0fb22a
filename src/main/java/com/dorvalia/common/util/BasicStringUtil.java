package com.dorvalia.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorvalia.common.BasicApplication;

import java.lang.Character.UnicodeBlock;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义 字符串工具类
 *
 */
public class BasicStringUtil
{
	/** 判断字符串是否都为数字 */
	public static boolean isDigits(String userInput)
	{
		// At least one digit after the optional sign; a null input throws.
		return userInput.matches("[-+]?[0-9]+");
	}

	/** 判断 TextView 内容是否为空 */
	public static boolean isEmpty(TextView textView)
	{
		return TextUtils.isEmpty(textView.getText()) || "".equals(textView.getText().toString().trim());

	}

	/**
	 * (计算字数及阅读时长)
	 *
	 * @param comment
	 * @return
	 */
	public static String getCountText(String comment)
	{
		int size = comment.length();
		// The count assumes 150 characters per minute, rounded up: 151 characters gives 2 minutes,
		// and 0 characters gives 0 minutes.
		double num = Math.ceil(size / 150.0);
		return size + "字 读完约" + (int) num + "分钟";
	}

	private static Typeface typeface;

	/**
	 * 更改字体
	 *
	 * @param textView
	 * @param fontPath
	 */
	public static void changeFont(TextView textView, String fontPath)
	{
		// The typeface is reloaded from assets on every call, and the static field only keeps the
		// most recent one.
		typeface = Typeface.createFromAsset(BasicApplication.getContext().getAssets(), fontPath);
		textView.setTypeface(typeface);
	}

	/**
	 * 自动匹配文字大小
	 */
	public static void autoMatchFont(final TextView textView)
	{
		textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				float width = v.getWidth();
				float textWidth = textView.getPaint().measureText(textView.getText().toString());
				float textSize = textView.getTextSize();
				// The text is scaled so its measured width equals the view width, for example
				// width 300, text width 600 and size 40 gives size 20. Empty text, with textWidth
				// 0, is left alone.
				if (textWidth > 0 && textWidth != width)
				{
					float fitTextSize = width * textSize / textWidth;
					// Setting the size can trigger another layout pass, which calls this listener
					// again until the widths are equal.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize);
				}
			}
		});
	}

	/**
	 * 判断字符串是否为空
	 *
	 * @param strng
	 * @return
	 */
	public static boolean isEmpty(String strng)
	{
		return strng == null || strng.trim().length() == 0;
	}

	/**
	 * 判断字符串是否不为空
	 *
	 * @param strng
	 * @return
	 */
	public static boolean isNotEmpty(String strng)
	{
		return strng != null && strng.trim().length() != 0;
	}

	/**
	 * 是否在输入字符串的范围内
	 * 如果最小长度设置为0 表示必输 否则表示选输
	 *
	 * @param str
	 * @param maxLength
	 * @param minLength
	 * @return
	 */
	public static boolean isLtLength(String str, int maxLength, int minLength)
	{
		// Lengths are measured after trimming, so surrounding spaces never count, and blank input
		// always fails whatever minLength is.
		return isNotEmpty(str) && str.trim().length() <= maxLength && str.trim().length() >= minLength;
	}

	/**
	 * 验证手机号格式是否正确 长度11位 第一位1 第二位[3,5,7,8],三到十位数字[0,9]
	 *
	 * @param mobiles 11位手机号码
	 * @return true代表正确，false代表错误
	 */
	public static boolean isMobileNO(String mobiles)
	{
		boolean flag = false;
		try
		{
			// A null input throws inside the try block and returns false.
			Pattern regex = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[05-9]))\\d{8}$");
			Matcher matcher = regex.matcher(mobiles);
			flag = matcher.matches();
		}
		catch (Exception e)
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * 方法描述：判断是否为身份证号，对15位或18位身份证号进行简单的校验
	 *
	 * @param text
	 * @return 返回成功或失败
	 */
	public static boolean isIDCard(String text)
	{
		// 18 位的最后一位可以是校验码 X
		String regx = "(^[\\d]{17}[\\dXx]$)|(^[\\d]{15}$)";
		return Pattern.matches(regx, text);
	}

	/**
	 * 判断一个字符是否为中文字符
	 *
	 * @param c 字符
	 * @return 是否为中文字符
	 */
	private static boolean isChinese(char c)
	{
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Full-width forms and general punctuation are counted as Chinese, so a single "’" makes
		// the String overload return true.
		return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION;
	}

	/**
	 * 判断字符串中是否包含中文
	 *
	 * @param strName 待校验字符串
	 * @return 是否为中文
	 */
	public static boolean isChinese(String strName)
	{
		char[] ch = strName.toCharArray();

		for (int i = 0; i < ch.length; i++)
		{
			if (isChinese(ch[i]))
			{
				return true;
			}
		}

		return false;
	}


	/** 不符合身份证号格式时返回1，否则返回0 */
	private int isIdCard(String idCard)
	{
		// Month 10 and days 10 and 20 pass through the alternatives shown. The last character
		// accepts only a lowercase x.
		String regex = "[1-9]{2}[0-9]{4}(19|20)[0-9]{2}((0[1-9]{1})|(1[1-2]{1}))((0[1-9]{1})|([1-2]{1}[0-9]{1}|(3[0-1]{1})))[0-9]{3}[0-9x]{1}";

		Pattern p = Pattern.compile(regex);

		Matcher m = p.matcher(idCard);

		return !m.matches() ? 1 : 0;
	}

	/**
	 * 校验车牌号格式
	 *
	 * @param text 待校验字符串
	 * @return 是否为车牌号
	 */
	public static boolean isCarId(String text)
	{
		String regx = "^[\u4e00-\u9fa5WJ]{1}[A-Z0-9]{6}$";
		Pattern p = Pattern.compile(regx);
		Matcher matcher = p.matcher(text);

		boolean contains = matcher.matches();
		if (!contains)
		{
			return false;
		}
		return true;
	}

	/**
	 * 方法描述：判断文本中是否含有英文，有则返回true，否则返回false
	 *
	 * @param text
	 * @return 返回成功或失败
	 */
	public static boolean isEnglish(String text)
	{
		Pattern pt = Pattern.compile("[a-zA-Z]");        //匹配带有英文的任意字符
		Matcher matcher = pt.matcher(text);
		if (matcher.find())
		{
			return true;
		}
		return false;
	}

	/**
	 * 方法描述：判断文本中是否含有数字，有则返回true，否则返回false
	 *
	 * @param text
	 * @return 返回成功或失败
	 */
	public static boolean isNumeric(String text)
	{
		boolean res = false;
		for (int i = 0; i < text.length(); i++)
		{
			//如果有数字则返回true
			if (text.charAt(i) >= 48 && text.charAt(i) <= 57)
			{
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * 生成区间随机数
	 *
	 * @return
	 */
	public static int getRandom(int a, int b)
	{
		Random rand = new Random();
		// Each value from a to b inclusive is equally likely; b must not be below a.
		return rand.nextInt(b - a + 1) + a;
	}

	/**
	 * 获取UUID字符串
	 *
	 * @return
	 */
	public static String getUUID()
	{
		return UUID.randomUUID().toString();
	}


	/**
	 * 对比版本号
	 *
	 * @param versionName
	 * @param localVersion
	 * @return
	 */
	public static int compareVersion(String versionName, String localVersion)
	{
		// The result is 1 if versionName is newer, -1 if it is older, and 0 if they are equal. Any
		// segment that is not numeric throws NumberFormatException.
		if (versionName.equals(localVersion))
		{
			return 0;
		}
		String[] version1Array = versionName.split("\\.");
		String[] version2Array = localVersion.split("\\.");
		Log.d("HomePageActivity", "version1Array==" + version1Array.length);
		Log.d("HomePageActivity", "version2Array==" + version2Array.length);
		int index = 0;
		int minLen = Math.min(version1Array.length, version2Array.length);//取最小长度值
		int diff = 0;
		Log.d("HomePageActivity", "verTag2=2222=" + version1Array[0]);
		while (index < minLen
				&& (diff = Integer.parseInt(version1Array[index])
				- Integer.parseInt(version2Array[index])) == 0)
		{
			index++;
		}
		// Trailing zero segments are ignored, so "1.2.0" compared with "1.2" returns 0.
		if (diff == 0)
		{
			//如果位数不一致，比较多余位数
			for (int i = index; i < version1Array.length; i++)
			{
				if (Integer.parseInt(version1Array[i]) > 0)
				{
					return 1;
				}
			}
			for (int i = index; i < version2Array.length; i++)
			{
				if (Integer.parseInt(version2Array[i]) > 0)
				{
					return -1;
				}
			}
			return 0;
		}
		else
		{
			return diff > 0 ? 1 : -1;
		}
	}

	/**
	 * 获取滚动速度,主要用于跑马灯,TextView的滚动速度
	 *
	 * @param scrollTextView TextView
	 */
	public static int getScrollSpeed(TextView scrollTextView)
	{
		return 10;
	}

	/**
	 * 自定义超链接
	 */
	public static class NoUnderLineSpan extends ClickableSpan {
		/**
		 * This is the default link colour, and it is replaced only by the five-argument
		 * constructor.
		 */
		private int color = Color.parseColor("#00B2EE");
		boolean underLine = false;
		private Context mContext;
		private String url, title;
		private ILinkSpan iLinkSpan;

		public NoUnderLineSpan(Context context, String link) {
			this.mContext = context;
			this.url = link;
		}

		public NoUnderLineSpan(Context context, String link, String title) {
			this.mContext = context;
			this.url = link;
			this.title = title;
		}

		public NoUnderLineSpan(Context context, String link, String title, int color, boolean underLine) {
			this.mContext = context;
			this.url = link;
			this.title = title;
			this.color = color;
			this.underLine = underLine;
		}

		public void setiLinkSpan(ILinkSpan iLinkSpan) {
			this.iLinkSpan = iLinkSpan;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			//设置是否显示下划线，修改字的颜色
			super.updateDrawState(ds);
			ds.setUnderlineText(underLine);
			ds.setColor(color);
		}

		@Override
		public void onClick(View view) {
			// Clicking does nothing until a listener is set. The url and title are stored but are
			// not read on click.
			if (iLinkSpan != null)
				iLinkSpan.clickLink();
		}

		public interface ILinkSpan {
			void clickLink();
		}
	}
}
