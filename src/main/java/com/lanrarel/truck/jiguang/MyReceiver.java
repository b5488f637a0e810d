/*
 * Receives JPush broadcasts. When an intent carries the message extra, it makes sure a per-user
 * message table exists in SQLite, parses the JSON array held under the extra's "Msg" key, inserts
 * every item in one transaction, and rebroadcasts the items inside the app, now tagged with their
 * row ids. It then dispatches on the intent action and opens the driver mission message screen
 * when a notification is tapped. The fields are reassigned on each onReceive call, and isExist
 * queries the wdb opened there, so it must run after that assignment.
 */
package com.lanrarel.truck.jiguang;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionMessageActivity;
import com.lanrarel.truck.util.MySharedPreference;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private DBHelper helper;
	private MySharedPreference msp;
	private SQLiteDatabase wdb;
	ArrayList<String> tableNameList=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
		msp=new MySharedPreference(context);
		System.out.println("接收到通知1");
		helper=new DBHelper(context);
		System.out.println("接收到通知2");
		wdb=helper.getWritableDatabase();
		
		Bundle bundle = intent.getExtras();
		String title=bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String content=bundle.getString(JPushInterface.EXTRA_TITLE);
		String text=bundle.getString(JPushInterface.EXTRA_EXTRA);
		System.out.println("初始接收到的信息："+title+"____"+content+"_____"+text);
		// Intents without the message extra skip storage and go straight to the action dispatch
		// below.
		if(title!=null){
			// The table name is the stored NAME preference appended to "messagee", e.g. NAME
			// "driver1" gives "messageedriver1", so each user's messages are kept apart. The
			// insert below rebuilds the same name.
			String tablename0="messagee"+msp.find("NAME");
			if(!isExist(tablename0))
			{
				String sql="create table if not exists "+tablename0+"(id integer primary key autoincrement," +
						"noticetype varchar,tasktype varchar,noticedetail varchar,noticetime varchar,taskid integer,tag integer)";
				wdb.execSQL(sql);
				
			}
			
			try{
				// The extra is a JSON object whose "Msg" member is itself a JSON array encoded as
				// a string, hence the two parses.
				JSONObject jsonObject=new JSONObject(text);
				
				String text1=jsonObject.getString("Msg");	
				System.out.println("text:"+text1);
				JSONArray array=new JSONArray(text1);
				
				System.out.println("消息的内容："+array.toString());
				// An empty array writes nothing and sends no broadcast.
				if(array.length()>0){
					wdb.beginTransaction(); // 手动设置开始事务
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						ContentValues cv=new ContentValues();
						cv.put("noticetype", object.getString("NoticeType"));
						cv.put("tasktype", object.getString("TaskType"));
						cv.put("noticedetail", object.getString("NoticeDetail"));
						cv.put("noticetime", object.getString("NoticeTime"));
						// Each item needs all five fields; a missing key throws before
						// setTransactionSuccessful, and the catch below rolls the batch back.
						cv.put("taskid", object.getInt("TaskID"));
						cv.put("tag", 0);
						// insert returns the new row id, or -1 on failure, and storing it in the
						// item lets the broadcast JSON carry each message's row id.
						object.put("id", wdb.insert("messagee"+msp.find("NAME"), null, cv));
					}
					wdb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
					wdb.endTransaction(); // 处理完成
					// The "New" broadcast is limited to this app's package and carries the whole
					// array, ids included, as one string under "Messi".
					Intent newM=new Intent("New");
					newM.setPackage(context.getPackageName());
					newM.putExtra("Messi", array.toString());
					context.sendBroadcast(newM);
				}
				
			}catch(JSONException e){
				e.printStackTrace();
				// Parse failures of the outer object or the Msg array happen before
				// beginTransaction. The check stops endTransaction from being called with no
				// transaction open, which would throw.
				if(wdb.inTransaction()){
					wdb.endTransaction(); // 未设置成功，回滚本批
				}
			}
		}
		
		msp = new MySharedPreference(context);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			System.out.println("关联的信息ID："+regId);
		}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息已在上面处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Tapping a notification opens the mission message screen with all of the push's
			// extras. NEW_TASK is required to start an activity from a non-activity context such
			// as a receiver's, and CLEAR_TOP removes any activities stacked above an existing
			// instance.
			Intent i = new Intent(context, UiDriverMissionMessageActivity.class);
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
		}catch(Exception e){
			
		}
	}
	

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					 
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true only if a table of exactly this name is listed in sqlite_master; the comparison
	 * is case-sensitive. Gives false when the database has no tables, and needs wdb to be open
	 * first.
	 */
	public boolean isExist(String tableName)
	{
		boolean isExist=false;
		// 查询所有表名，判断指定表是否在其中
		Cursor cursor=wdb.rawQuery("select name from sqlite_master where type='table'", null);
		tableNameList=new ArrayList<String>();
		if(cursor!=null)
		{
			while(cursor.moveToNext())
			{
				String name=cursor.getString(0);
				System.out.println("表的名称："+name);
				tableNameList.add(name);
				
			}
			cursor.close();
		}
		if(tableNameList.size()!=0)
		{
			for(int i=0;i<tableNameList.size();i++)
			{
				if(tableName.equals(tableNameList.get(i)))
				{
					isExist=true;
					break;
				}else{
					isExist=false;
				}
			}
		}else{
			return false;
		}
		return isExist;
	}
}
