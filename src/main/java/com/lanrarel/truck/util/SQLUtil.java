/*
 * Opens a writable database through DBHelper once in the constructor and checks table names
 * against it.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrarel.truck.sqlite.DBHelper;

import java.util.ArrayList;

public class SQLUtil {

	private DBHelper helper;
	private SQLiteDatabase database;
	ArrayList<String> tableNameList = null;
	
	public SQLUtil(Context context){
		helper = new DBHelper(context);
		database = helper.getWritableDatabase();
	}
	
	//判断数据库中是否有表
	public boolean isExist(String str){
		boolean isExist = false;
		// Reads every table name from sqlite_master into tableNameList, which is rebuilt on each
		// call. The match uses a case-sensitive equals, so "Orders" does not find "orders", and a
		// null str throws once any table exists.
		Cursor c1 = database.rawQuery("select name from sqlite_master where type='table'", null);
		tableNameList = new ArrayList<String>();
        if (c1 != null) {
            while (c1.moveToNext()) {
            	String name = c1.getString(0);
            	System.out.println("表的名称"+name);
            	tableNameList.add(name);
            }
            c1.close();
        }
		if(tableNameList.size() != 0){
			for(int i = 0; i < tableNameList.size(); i++){
				if(str.equals(tableNameList.get(i))){
					isExist = true;
					break;
				}else{
					isExist = false;
				}
			}
			if(isExist){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
