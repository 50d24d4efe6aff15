/*
 * Wraps one private SharedPreferences file named FILE_NAME, and picks the typed putter or getter
 * from the runtime type of the value or default passed in. put and get take their context from
 * UIUtils, while the other methods use a Context argument that opens the same file. Every write
 * goes through SharedPreferencesCompat, which calls apply when it can find it and falls back to
 * commit.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
	public static final String FILE_NAME = "perference";

	/**
	 * Throws so that the class is used only through its static methods.
	 */
	public SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");//这个类不可能被实例化
	}
	public static void put(String key, Object object) {
		SharedPreferences sp = UIUtils.getContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type is stored as its toString text, so reading it back needs a String
			// default.
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}
	/**
	 * The stored value must have the default's type, because SharedPreferences throws
	 * ClassCastException on a mismatch; a null default, or one of any other type, returns null.
	 */
	public static Object get(String key, Object defaultObject) {
		SharedPreferences sp = UIUtils.getContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
	public static void remove(Context context, String key) { SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
			Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有数据，保留版本更新信息
	 * @param context
	 */
	public static void clear(Context context) {
		// versionupdate is read before the clear and written back afterwards together with isone
		// "false"; reading it after the clear would lose it.
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// 获取版本更新存储字符串
		String strVersion = sp.getString("versionupdate",
				"");

		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);

		SPUtils.put("versionupdate",
				strVersion);
		SPUtils.put("isone", "false");
	}

	/**
	 * 查询某个key是否存在
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 返回所有的键值对
	 *
	 * @param context
	 * @return
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	private static class SharedPreferencesCompat {
		/**
		 * Looked up once, when the nested class is loaded.
		 */
		private static final Method sApplyMethod = findApplyMethod();//通过反射找到apply方法，找不到则为null
		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * 如果找到则使用apply执行，否则使用commit
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					// If the reflective call fails, control falls through to commit, which writes
					// synchronously.
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}
	}
}
