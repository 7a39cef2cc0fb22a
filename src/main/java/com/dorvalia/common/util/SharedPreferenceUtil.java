/*
 * Saves and reads String, Integer, Float, Boolean and Long values in one private preferences file,
 * reached through the application context. The runtime class of the value picks the typed editor
 * or getter call. Every write goes through apply, which falls back to commit.
 */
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
			// apply returns before the disk write; if it throws, commit writes synchronously
			// instead.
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
		// A null value does nothing, so it cannot remove a key; clear(String[]) does that.
		if (param != null)
		{
			Editor et = getSharedPreference().edit();
			// Any other type, such as Double, matches no case, and an empty edit is still applied.
			switch (param.getClass().getSimpleName())
			{
				case "String":
					et.putString(key, (String) param);
					break;
				case "Integer":
					et.putInt(key, (Integer) param);
					break;
				case "Float":
					et.putFloat(key, (Float) param);
					break;
				case "Boolean":
					et.putBoolean(key, (Boolean) param);
					break;
				case "Long":
					et.putLong(key, (Long) param);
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
			// The type argument both picks the getter and is the default, e.g. getParam("k", 0)
			// returns the stored int or 0; the caller casts the Object result.
			switch (type.getClass().getSimpleName())
			{
				case "String":
					return sp.getString(key, (String) type);
				case "Integer":
					return sp.getInt(key, (Integer) type);
				case "Float":
					return sp.getFloat(key, (Float) type);
				case "Boolean":
					return sp.getBoolean(key, (Boolean) type);
				case "Long":
					return sp.getLong(key, (Long) type);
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
		// A null or empty array changes nothing, and the opened editor is dropped.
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
		// Removes every key in this file only.
		editor.clear();
		apply(editor);
	}
}
