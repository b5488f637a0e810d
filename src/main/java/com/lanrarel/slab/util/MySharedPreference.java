/*
 * Keeps string values in the private preferences file "sharep"; set stores an array as one string
 * with # after each element, and get rebuilds the array by splitting on #.
 */
package com.lanrarel.slab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
	private Context context;
	
	public MySharedPreference(Context context){
		this.context = context;
	}
	
	/**
	 * 保存key-value属性值
	 * @param key
	 * @param value
	 */
	public void save(String key, String value){
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit(); 
		et.putString(key, value);
		// commit writes synchronously before returning, so a find right after save sees the new
		// value.
		et.commit();
	}
	
	/**
	 * 根据key 查找value值
	 * @param key
	 * @return 保存的值，不存在时为空字符串
	 */
	public String find(String key){
		String value = null;
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		// An absent key yields an empty string, never null.
		value = sp.getString(key, "");
		return value;
	}
	/**
	 * 根据key 查找value值
	 * @param key
	 * @return 按 # 分割后的值
	 */
	public String[] get(String key){
		String regularEx = "#";
		String values = "";
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		values = sp.getString(key, "");
		// split drops trailing empty strings, so {"a","b"} stored as "a#b#" comes back as
		// {"a","b"}; an unset key returns a one-element array holding an empty string.
		return values.split(regularEx);
	}
	/**
	 *  保存值的集合,设置值 多个  # 分割
	 * @param key
	 * @param values
	 */
	public void set(String key,String[] values){
		SharedPreferences sp = null;
		String regularEx = "#";
		String str = "";
		sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		// A null or empty array writes nothing, leaving any earlier value for the key in place.
		if (values!=null && values.length>0) {
			for (String value : values) {
				str +=value;
				str +=regularEx;
			}
			SharedPreferences.Editor et = sp.edit(); 
			et.putString(key, str);
			et.commit();
		}
	}
}
