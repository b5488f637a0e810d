/*
 * Wraps one private SharedPreferences file, "sharep", for string storage: single values by key,
 * plus string arrays stored as one '#'-joined string that get splits back apart.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.content.SharedPreferences;

//用来保存和查询用户信息 保存方式 Key-value
public class MySharedPreference {
	
	private Context context;
	
	public MySharedPreference(Context context){
		super();
		this.context=context;
	}
	
	//保存内容   Key-value方式
	public void save(String key,String value){
		SharedPreferences sp=context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		SharedPreferences.Editor et=sp.edit();
		et.putString(key, value);
		et.commit();
	}
	//查询内容 返回给开发者所需要的内容
	public String find(String key){	
		SharedPreferences sp=context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	//关于参数的获取，获取一个存储对象数组参数的值
    public String[] get(String key){
    	String regularEx = "#";
    	SharedPreferences sp=context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
    	String values=sp.getString(key, "");
    	// split drops trailing empty strings, so the '#' that set appends after the last element
    	// leaves no empty tail, e.g. "a#b#" gives [a, b]. A missing key yields a one-element array
    	// holding the empty default.
    	String str[] = values.split(regularEx);
    	return str;
    }
    //关于参数的拼接集合
    public void set(String key,String values[]){
    	String regularEx = "#";
    	String str = "";
    	SharedPreferences sp=context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
    	//进行数组值的拼接操作
    	if (values != null && values.length >0 ) {   
    	    for (String value : values) {   
    	        str += value;   
    	        str += regularEx;   
    	    }   
    	    SharedPreferences.Editor et=sp.edit();
    		et.putString(key, str);
    		et.commit();
    	}else{
    		return;
    	}
    }
}
