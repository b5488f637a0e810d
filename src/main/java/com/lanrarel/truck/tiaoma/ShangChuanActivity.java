/*
 * Shows the photos held as byte arrays in the shared DataUtil.zhapian list as swipeable pages,
 * lets the user step through or delete them, and uploads them one at a time in the background.
 * onCreate reads the order and signer extras from the intent, wires the buttons, then decodes each
 * stored photo into a page view. Deleting removes the current photo from the shared list and
 * restarts this activity with the same extras, so the pager is rebuilt from the shorter list.
 * Upload runs MyTask, which posts to mHandler after each accepted photo so the progress dialog can
 * advance. When every photo succeeds, the shared list is cleared and the activity finishes.
 */
package com.lanrarel.truck.tiaoma;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.bean.UploadBean;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.tiaoma.utilt.DiZhiUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 浏览并上传照片
 */

public class ShangChuanActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	private ArrayList <View> views;
	private TextView number1,number3;
	private ProgressDialog progressDialog;
	/**
	 * Overwritten on each loop pass in initViewPager, so afterwards it refers only to the last
	 * photo decoded.
	 */
	private Bitmap bitmap;
	private Matrix matrix;
	private Bitmap newBmp2;
	private View view1;


	// 上一张下一张

	private ImageButton you, zuo, chongpai, shangchuan,shanchu;

	/**
	 * These four values come from the launching intent, are sent with every upload request, and
	 * are passed unchanged to the new instance after a delete.
	 */
	private OrderInfos orderInfos;
	private UploadBean uploadBean;
	private MyTask myTask;
	private String qianshouren;
	private String qianshou_time;
	private String shiji_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangchuan);
		System.out.println(DataUtil.zhapian.size());
		orderInfos = getIntent().getParcelableExtra("orderInfos");
		qianshouren = getIntent().getStringExtra("qianshouren");
		qianshou_time = getIntent().getStringExtra("qianshou_time");
		shiji_phone = getIntent().getStringExtra("shiji_phone");
		System.out.println(orderInfos.toString());
		findView();
		setupView();
		initViewPager();

	}

	private void initViewPager() {
		// 实例化视图 添加到views
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, so a 2448x3264 photo becomes 612x816 and
		// uses about a sixteenth of the memory.
		opts.inSampleSize = 4;
		opts.inJustDecodeBounds = false;
		matrix = new Matrix();
		matrix.setRotate(90); // 表示顺时针旋转90度

		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 监听本序视图变化
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("滑动监听onPageSelected" + arg0);
				// Page indexes start at 0 and the counter starts at 1, so page 0 shows "1".
				number1.setText(viewPager.getCurrentItem() + 1 + "");
			}
		});
		views = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(this);
		for (int i = 0; i < DataUtil.zhapian.size(); i++) {

			view1 = mLi.inflate(R.layout.zhaopian, null);
			ImageView zhaopian = (ImageView) view1.findViewById(R.id.zhaopian);
			bitmap = BitmapFactory.decodeByteArray(DataUtil.zhapian.get(i), 0, DataUtil.zhapian.get(i).length, opts);
			// Build.VERSION.SDK is the API level as a string. From level 15 up the photo is shown
			// as decoded; below that, a copy rotated 90 degrees by matrix is shown instead.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 15) {
				zhaopian.setImageBitmap(bitmap);
			} else {
				newBmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				zhaopian.setImageBitmap(newBmp2);
			}
			views.add(view1);
			// The views list still holds the page, so clearing the field only drops this extra
			// reference before the next pass.
			view1 = null;
			newBmp2 = null;
		}
		// With no photos there is no page, so the counter shows 0 instead of 1, which matches the
		// total of 0 set in setupView.
		if (DataUtil.zhapian.size()==0) {
			number1.setText (viewPager.getCurrentItem() + "");
		}else{
			number1.setText (viewPager.getCurrentItem() + 1+"");
		}
		
		MYViewPagerAdapter adapter = new MYViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

	}

	@Override
	public void findView() {
		you = (ImageButton) findViewById(R.id.you);
		chongpai = (ImageButton) findViewById(R.id.chongpai);
		shangchuan = (ImageButton) findViewById(R.id.shangchuan);
		shanchu = (ImageButton) findViewById(R.id.shanchu);
		zuo = (ImageButton) findViewById(R.id.zuo);
		number1 = (TextView) findViewById(R.id.number1);
		number3 = (TextView) findViewById(R.id.number3);
	}

	@Override
	public void setupView() {
		you.setOnClickListener(this);
		zuo.setOnClickListener(this);
		chongpai.setOnClickListener(this);
		shangchuan.setOnClickListener(this);
		shanchu.setOnClickListener(this);
		// Total count, set once; a delete restarts the activity, so the value is refreshed then.
		number3.setText (DataUtil.zhapian.size() + "");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.zuo:
			// ViewPager clamps the requested index to the valid range, so pressing this on the
			// first page, or the next button on the last page, leaves the page unchanged.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			break;
		case R.id.you:
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);// 下一个画面
			break;
		case R.id.chongpai:
			intent = new Intent(this, SignForInfoActivity.class);
			// Closes this screen and returns to whatever is below it on the back stack.
			finish();
			break;
		case R.id.shangchuan:
			if (DataUtil.zhapian.size() > 0) {
				myTask = new MyTask(this);
				myTask.execute(DiZhiUtil.Upload);

			} else {
				Toast.makeText(getApplicationContext(), "您还没有拍摄照片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shanchu:
			if (DataUtil.zhapian.size() == 0) {
				break;
			}else{
				// getCurrentItem returns an int, so remove(int) deletes by position, and the photo
				// removed is the one on screen.
				DataUtil.zhapian.remove( viewPager.getCurrentItem());
				Toast.makeText(this, "删除成功",Toast.LENGTH_SHORT).show();
				intent = new Intent(this, ShangChuanActivity.class);
				intent.putExtra("orderInfos", orderInfos);
				intent.putExtra("qianshouren", qianshouren);
				intent.putExtra("qianshou_time", qianshou_time);
				intent.putExtra("shiji_phone", shiji_phone);
				// The adapter was built from the old views list, so a fresh instance is started to
				// decode the shortened list again.
				startActivity(intent);
				finish();
			}
			
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null)
			bitmap.recycle();
		if (newBmp2 != null)
			newBmp2.recycle();

		super.onDestroy();
	}

	public class MYViewPagerAdapter extends PagerAdapter {

		public List<View> views;

		public MYViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so comparing identity is
			// enough.
			return arg0 == arg1;
		}

		/**
		 * Detaches the page at this position when the pager drops it from its offscreen window.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	class MyTask extends AsyncTask<String, Integer, UploadBean> {

		private Context context;

		MyTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(ShangChuanActivity.this);
			// Shown before any request is sent, so the first photo appears as 1 of N.
			progressDialog.setMessage("正在上传照片1/" + DataUtil.zhapian.size());
			progressDialog.show();
		}

		@Override
		protected UploadBean doInBackground(String... params) {
			try {
				// DataUtil.OrderCode 订单编号
				for (int i = 0; i < DataUtil.zhapian.size(); i++) {

					// Uploads one photo per request. totalPageNos is the list size and pageNo runs
					// from 1, so three photos go as 1/3, 2/3, 3/3. A photo that fails leaves no reply.
					uploadBean = null;
					uploadBean = NetUtil.upload(params[0], // webservice 地址
							DataUtil.OrderCode, // 订单编号
							DataUtil.base64String, //img(文件编码)
							orderInfos.getWayBillCode(), //运单号
							DataUtil.zhapian.size(), // totalPageNos(总页数)
							i + 1, // pageNo(当前页号)
							shiji_phone, //phone(手机设备号)
							qianshouren, //qianshouren(签收人)
							qianshou_time, //qianshou_time(签收时间)
							DataUtil.zhapian.get(i));// 图片byte数组
					// Stops at the first photo with no reply or with any remark other than the
					// success text. If NetUtil.upload throws, the exception ends the loop before
					// the assignment, so uploadBean stays null from the reset above.
					if (uploadBean == null || !"图片接收成功".equals(uploadBean.getReMark())) {
						break;
					}
					// j is the number of photos accepted so far; mHandler uses it to show the next
					// photo's number.
					int j = i + 1;
					Message msg = new Message();

					msg.what = j;
					mHandler.sendMessage(msg);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the last reply received, or null, so the result describes the photo where
			// the loop stopped.
			return uploadBean;
		}

		@Override
		protected void onPostExecute(UploadBean uploadBean) {
			if (uploadBean != null) {
				// The loop breaks on the first non-success reply, so a success remark here means
				// every photo was accepted.
				if (uploadBean.getReMark().equals("图片接收成功")) {
					Toast.makeText(context, "照片上传成功", Toast.LENGTH_SHORT).show();
					// Empties the shared photo list so the next capture session starts with none.
					DataUtil.zhapian.clear();
					ShangChuanActivity.this.finish();
				} else {
					Toast.makeText(context, "照片上传失败", Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
				
			} else {
				Toast.makeText(context, "照片上传失败,网速太慢",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}

	}

	// 每上传完一张照片，更新进度对话框
	private Handler mHandler = new Handler() {
		// Runs on the main thread, since the handler is created while the activity is constructed.
		// After photo j is accepted, the dialog is replaced by one showing photo j+1; with three
		// photos, message 1 shows 2/3. Only values 1 to 4 are handled, so any other value leaves
		// the current dialog showing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(ShangChuanActivity.this);
				progressDialog.setMessage("正在上传照片2/" + DataUtil.zhapian.size());
				progressDialog.show();
				break;
			case 2:
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(ShangChuanActivity.this);
				progressDialog.setMessage("正在上传照片3/" + DataUtil.zhapian.size());
				progressDialog.show();
				break;
			case 3:
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(ShangChuanActivity.this);
				progressDialog.setMessage("正在上传照片4/" + DataUtil.zhapian.size());
				progressDialog.show();
				break;
			case 4:
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(ShangChuanActivity.this);
				progressDialog.setMessage("正在上传照片5/" + DataUtil.zhapian.size());
				progressDialog.show();
				break;
			}
			
		}

	};

}
