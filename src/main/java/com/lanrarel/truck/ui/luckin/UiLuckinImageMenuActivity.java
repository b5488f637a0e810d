/*
 * Lists the photo categories for a job, with how many photos of each have been uploaded, and opens
 * the camera screen for the category tapped. setupView reads the job's identifiers from the
 * launching Intent. It builds a 22-entry master list of labels with a parallel count list, then
 * shows the subset named by the 1-based positions in indexList for the chosen type. The type
 * dialog rebuilds that subset. A row tap saves the row and its master slot in static fields and
 * zeroes the camera screen's static counter, and onRestart later adds that counter back into the
 * saved row.
 */
package com.lanrarel.truck.ui.luckin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

public class UiLuckinImageMenuActivity extends Activity{
	
	private TextView title,sp;
	private ImageView spIv;
	private Button back;
	private ToastCommon toast;
	private ListView lvInfo;
	
	/**
	 * Static, so they outlive this instance; both stay -1 until a row is tapped. index is the row
	 * within the shown subset and indexTotal is the zero-based master slot.
	 */
	private static int index =-1,indexTotal = -1;
	
	/**
	 * imgToastList and numToastList run in parallel over the master slots. imgList and numList are
	 * the shown subset, in the same order as indexList.
	 */
	private ArrayList<String> imgToastList = new ArrayList<String>();
	private ArrayList<String> imgList = new ArrayList<String>();
	private ArrayList<Integer> numToastList = new ArrayList<Integer>();
	private ArrayList<Integer> numList = new ArrayList<Integer>();
	
	private MyProgressDialog dialog = null;
	
	/**
	 * Ranges from 1 to 3 and starts at 1, matching the first choice label set in setupView.
	 */
	private int type = 1;
	private String wmsCK="",receShopCode="",sendShopCode="",clientID="",finalClientCode;
	/**
	 * Holds 1-based master positions; row i shows master entry indexList.get(i)-1.
	 */
	private ArrayList<Integer> indexList = new ArrayList<Integer>();
	
	private void setupView(){
		toast = ToastCommon.createToastConfig();
		title = (TextView)findViewById(R.id.topbar_title);
		title.setText("图片菜单");
		back = (Button)findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		// getStringExtra returns null for any key the caller did not set, and that null is passed
		// on unchanged to the camera screen.
		wmsCK = this.getIntent().getStringExtra("WMSCK");
		receShopCode = this.getIntent().getStringExtra("ReceShopCode");
		sendShopCode = this.getIntent().getStringExtra("SendShopCode");
		clientID = this.getIntent().getStringExtra("ClientID");
		finalClientCode = this.getIntent().getStringExtra("FinalStr");
		dialog = MyProgressDialog.createDialog(this);
		
		// The order of these 22 labels fixes the master slots; for example, position 8 in
		// indexList selects the eighth label, index 7.
		imgToastList.add("门口拆包装前确认图");
		imgToastList.add("门口包装图");
		imgToastList.add("门口含编号倾倒监测照片");
		imgToastList.add("门口灯箱包装图");
		imgToastList.add("门口上半部分机器照片");
		imgToastList.add("门口下半部分机器照片");
		imgToastList.add("门口地脚轮图图片");
		
		imgToastList.add("点位拆包装前确认图");
		imgToastList.add("点位搬运前确认图");
		imgToastList.add("点位包装图");
		imgToastList.add("点位含编号倾倒监测照片");
		imgToastList.add("点位灯箱包装图");
		imgToastList.add("点位上半部分机器照片");
		imgToastList.add("点位下半部分机器照片");
		imgToastList.add("点位地脚轮图");
		
		imgToastList.add("灯箱照片");
		imgToastList.add("门口显示屏图片地址");
		imgToastList.add("门口钥匙电源线照片图片地址");
		imgToastList.add("点位显示屏图片地址");
		imgToastList.add("点位钥匙电源线照片图片地址");
		imgToastList.add("摆放完成图照片");
		imgToastList.add("凹陷图图片");
		// An empty NumList is padded with one zero per label. A non-empty one needs at least 22
		// entries, because the subsets below read slots up to index 21.
		numToastList = this.getIntent().getIntegerArrayListExtra("NumList");
		if(numToastList.size()==0){
			for(int i=0;i<imgToastList.size();i++){
				numToastList.add(0);
			}
		}
		
		lvInfo = (ListView)findViewById(R.id.luckinImageListInfo);
		lvInfo.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every extra is read from the current fields, so a type change made before the
				// tap is already reflected here.
				System.out.println("选择的拆包装类型是===="+type);
				Intent intent = new Intent(UiLuckinImageMenuActivity.this,UiLuckinCameraLoadActivity.class);
				intent.putExtra("WMSCK",wmsCK);
				intent.putExtra("ReceShopCode",receShopCode);
				intent.putExtra("SendShopCode",sendShopCode);
				intent.putExtra("ClientID",clientID);
				intent.putExtra("Type",type);
				intent.putExtra("MenuName",imgList.get(position));
				intent.putExtra("MenuType",indexList.get(position));
				intent.putExtra("FinalStr",finalClientCode);
				// Under type 1, tapping row 0 gives MenuType 8, index 0 and indexTotal 7.
				index = position;
				indexTotal = indexList.get(position)-1;
				// Zeroing the counter before leaving means onRestart adds only the photos taken on
				// this visit.
				UiLuckinCameraLoadActivity.camNum = 0;
				startActivity(intent);
			}});
		sp = (TextView)findViewById(R.id.sp);
		// Choice position p becomes type p+1 in showTypeDialog.
		final ArrayList<String> list = new ArrayList<String>();
		list.add("1.点位拆托板及包装");
		list.add("2.门口拆托板点位拆包装");
		list.add("3.点位门口包装托板全拆");
		sp.setText(list.get(0));
		indexList = new ArrayList<Integer>();
		// Holds the same 12 positions as the type-1 branch of showTypeDialog, so the first screen
		// matches type 1.
		indexList.add(8);indexList.add(10);indexList.add(11);indexList.add(12);indexList.add(13);indexList.add(14);indexList.add(15);indexList.add(16);
		indexList.add(19);indexList.add(20);indexList.add(21);indexList.add(22);
		imgList = new ArrayList<String>();
		numList = new ArrayList<Integer>();
		// Counts are copied from numToastList, so a count that onRestart writes there survives a
		// later type switch.
		for(int i=0;i<indexList.size();i++){
			imgList.add(imgToastList.get(indexList.get(i)-1));
			numList.add(numToastList.get(indexList.get(i)-1));
		}
		// Each new adapter reads imgList and numList as they stand when the list draws.
		lvInfo.setAdapter(new ImageAdapter());
		
		// A single array serves both the text and the arrow listeners.
		final CharSequence[] choices = list.toArray(new CharSequence[list.size()]);  
		sp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showTypeDialog(choices);
			}});
		
		spIv = (ImageView)findViewById(R.id.spIv);
		spIv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showTypeDialog(choices);
			}});
	}
	
	/**
	 * Nothing is preselected (-1). Picking an item dismisses the dialog and rebuilds the list at
	 * once, while Cancel leaves type and the list unchanged.
	 */
	private void showTypeDialog(final CharSequence[] items){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择拆包装类型："); 
		builder.setSingleChoiceItems(items,-1,new DialogInterface.OnClickListener() {										
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is zero-based and type is one-based.
				type = which+1; 
				sp.setText(items[which]);  
				indexList = new ArrayList<Integer>();
				if(type==1){
					indexList.add(8);indexList.add(10);indexList.add(11);indexList.add(12);indexList.add(13);indexList.add(14);indexList.add(15);indexList.add(16);
					indexList.add(19);indexList.add(20);indexList.add(21);indexList.add(22);
					imgList = new ArrayList<String>();
					numList = new ArrayList<Integer>();
					for(int i=0;i<indexList.size();i++){
						imgList.add(imgToastList.get(indexList.get(i)-1));
						numList.add(numToastList.get(indexList.get(i)-1));
					}
					lvInfo.setAdapter(new ImageAdapter());
				}else if (type==2){
					// Type 2 shows 16 rows: the first four door categories followed by the 12
					// type-1 positions.
					indexList.add(1);indexList.add(2);indexList.add(3);indexList.add(4);
					indexList.add(8);indexList.add(10);indexList.add(11);indexList.add(12);indexList.add(13);indexList.add(14);indexList.add(15);indexList.add(16);
					indexList.add(19);indexList.add(20);indexList.add(21);indexList.add(22);
					imgList = new ArrayList<String>();
					numList = new ArrayList<Integer>();
					for(int i=0;i<indexList.size();i++){
						imgList.add(imgToastList.get(indexList.get(i)-1));
						numList.add(numToastList.get(indexList.get(i)-1));
					}
					lvInfo.setAdapter(new ImageAdapter());
				}else if (type==3){
					// Type 3 shows 18 rows: door slots 1 to 7, slot 9, then slots 13 to 22.
					indexList.add(1);indexList.add(2);indexList.add(3);indexList.add(4);indexList.add(5);indexList.add(6);indexList.add(7);indexList.add(9);
					indexList.add(13);indexList.add(14);indexList.add(15);indexList.add(16);indexList.add(17);indexList.add(18);
					indexList.add(19);indexList.add(20);indexList.add(21);indexList.add(22);
					imgList = new ArrayList<String>();
					numList = new ArrayList<Integer>();
					for(int i=0;i<indexList.size();i++){
						imgList.add(imgToastList.get(indexList.get(i)-1));
						numList.add(numToastList.get(indexList.get(i)-1));
					}
					lvInfo.setAdapter(new ImageAdapter());
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		builder.create().show();
	}
	/**
	 * Reads the outer imgList and numList on each call, so it must be replaced or redrawn whenever
	 * those lists are reassigned.
	 */
	class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a fresh row is inflated and its three text views looked up; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(UiLuckinImageMenuActivity.this).inflate(R.layout.luckin_image_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.luckinImageItem);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final int p = position;
			// Every field is set again on each call, since a recycled row still holds text from
			// another position. The number is 1-based, and the state shows the upload count from
			// numList.
			holder.num.setText((p+1)+".");
			holder.num.setTextSize(18);
			holder.tv.setText(""+imgList.get(p));
			holder.tv.setTextColor(Color.BLACK);
			holder.tv.setTextSize(18);
			holder.state.setText("已传"+numList.get(p)+"张");
			holder.state.setTextColor(Color.BLACK);
			holder.state.setTextSize(18);
			holder.state.setVisibility(View.VISIBLE);
			return convertView;
		}
	}
	/**
	 * Caches a row's three text views so scrolling skips repeated findViewById calls.
	 */
	class ViewHolder {
		TextView tv;
		TextView num;
		TextView state;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call has
		// to precede setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this instance with the application-wide SysApplication object.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_luckinimagemenu);
		setupView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println(index+"===========返回时再次加载数据========"+UiLuckinCameraLoadActivity.camNum);
		// A zero count means no photos were taken, so the counts and the list stay as they are.
		if(UiLuckinCameraLoadActivity.camNum>0){
			// Adds this visit's camera count to the row chosen before leaving, and copies the
			// total into the upload screen's list and into this screen's own copy from the intent
			// at the matching full-list slot. This depends on
			// index and indexTotal still pointing at the same category, so the lists must not be
			// rebuilt between leaving and returning.
			numList.set(index,numList.get(index)+UiLuckinCameraLoadActivity.camNum);
			// UiLuckinEntityUploadActivity.camNumList is indexed by master slot, which is why it
			// uses indexTotal rather than index.
			UiLuckinEntityUploadActivity.camNumList.set(indexTotal,numList.get(index));
			numToastList.set(indexTotal,numList.get(index));
			// A new adapter makes the list redraw with the updated count.
			lvInfo.setAdapter(new ImageAdapter());
			// Zeroing the counter here keeps a later restart without new photos from adding the
			// same count twice.
			UiLuckinCameraLoadActivity.camNum = 0;
		}
		
	}
}
