package com.dorvalia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorvalia.common.BasicApplication;

/**
 * 自定义 SharedPreferences 工具类
 *
 */
public class SharedPreferenceUtil
{
	private static String SP_NAME = "pet_sp";

	/**
	 * 执行保存 apply
	 *
	 * @param editor
	 */
	private static void apply(Editor editor)
	{
		try
		{
			// If apply() throws, the same editor is committed synchronously instead.
			editor.apply();
		}
		catch (Exception e)
		{
			editor.commit();
		}
	}

	/**
	 * 获取 SharedPreferences
	 *
	 * @return
	 */
	private static SharedPreferences getSharedPreference()
	{
		return BasicApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 存储参数
	 *
	 * @param key
	 * @param param
	 */
	public static void setParam(String key, Object param)
	{
		if (param != null)
		{
			Editor et = getSharedPreference().edit();
			// Types are matched by simple name, so any other type such as Double is silently not
			// written, although apply still runs.
			switch (param.getClass().getSimpleName())
			{
				case "String":
					String value1 = (String) param;
					et.putString(key, value1);
					break;
				case "Integer":
					Integer value2 = (Integer) param;
					et.putInt(key, value2);
					break;
				case "Float":
					Float value3 = (Float) param;
					et.putFloat(key, value3);
					break;
				case "Boolean":
					Boolean value4 = (Boolean) param;
					et.putBoolean(key, value4);
					break;
				case "Long":
					Long value5 = (Long) param;
					et.putLong(key, value5);
					break;
			}

			apply(et);
		}
	}

	/**
	 * 读取参数
	 *
	 * @param key
	 * @return
	 */
	public static Object getParam(String key, Object type)
	{
		if (type != null)
		{
			SharedPreferences sp = getSharedPreference();
			switch (type.getClass().getSimpleName())
			{
				case "String":
					String value1 = (String) type;
					return sp.getString(key, value1);
				case "Integer":
					Integer value2 = (Integer) type;
					return sp.getInt(key, value2);
				case "Float":
					Float value3 = (Float) type;
					return sp.getFloat(key, value3);
				case "Boolean":
					Boolean value4 = (Boolean) type;
					return sp.getBoolean(key, value4);
				case "Long":
					Long value5 = (Long) type;
					return sp.getLong(key, value5);
				default:
					return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * 清除参数
	 */
	public static void clear(String[] strings)
	{
		SharedPreferences.Editor editor = getSharedPreference().edit();
		// A null or empty array writes nothing, and the unused editor is discarded.
		if (strings != null && strings.length > 0)
		{
			for (int i = 0; i < strings.length; i++)
			{
				editor.remove(strings[i]);
			}
			apply(editor);
		}
	}

	/**
	 * 清除所有参数
	 */
	public static void clear()
	{
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.clear();
		apply(editor);
	}
}
