/*
 * Shows one swipeable page per delivery task. Each page's data comes from parallel string arrays
 * in the launching intent, all indexed by the same position as the "ID" array. onCreate reads the
 * arrays and inflates a page per task. It wires two buttons on each page, and both read
 * currentPage at click time. onPageSelected keeps currentPage as the 1-based number of the visible
 * page, and the handlers treat 0 as the first page. One button opens UiDriverSignRegistration in a
 * mode chosen by the task state. The other button stores the task IDs in shared preferences and
 * opens HomePageActivity.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.HomePageActivity;
import com.lanrarel.truck.ui.UiDriverSignRegistration;

public class TwoActivity extends Activity implements OnPageChangeListener {

	private View[] mImageViews; // 每页显示的View数组
	private ImageView[] tips; // 小圆点图片的数组
	private ViewPager viewPager;
	private TextView tvCount;

	/**
	 * Set by onPageSelected to the 1-based page number. It stays 0 until the first page change,
	 * and the label and both click handlers treat 0 as page one.
	 */
	private int currentPage;

	private MySharedPreference preferences;
	private String taskState;
	private String[] signPersonArr;
	private String[] signPersonPhoneArr;
	private String[] signTimeArr;
	private String[] signRemarkArr;
	private String[] signAddressArr;
	private String[] taskStateArr;
	private String[] loadingArr;
	private String[] receAreaArr;
	private String[] idArr;
	private String[] mainIdArr;

	private String[] loadingPerArr;
	private String[] loadingPhoneArr;
	private String[] loadingAddressArr;
	private String[] requireTimesArr;
	private String[] arrivalTimeArr;

	private String[] receivingPerArr;
	private String[] receivingPhoneArr;
	private String[] receivingAddressArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getStringArrayExtra returns null for an absent key. Every array read here needs at least
		// as many entries as idArr, because the page loop indexes all of them with the same i.
		signPersonArr = getIntent().getStringArrayExtra("signPerson");
		signPersonPhoneArr = getIntent().getStringArrayExtra("signPersonPhone");
		signTimeArr = getIntent().getStringArrayExtra("signTime");
		signRemarkArr = getIntent().getStringArrayExtra("signRemark");
		signAddressArr = getIntent().getStringArrayExtra("signAddress");

		taskStateArr = getIntent().getStringArrayExtra("taskState");
		loadingArr = getIntent().getStringArrayExtra("loadingArea");
		idArr = getIntent().getStringArrayExtra("ID");
		mainIdArr = getIntent().getStringArrayExtra("MAINID");
		receAreaArr = getIntent().getStringArrayExtra("receArea");

		loadingPerArr = getIntent().getStringArrayExtra("loadingPer");
		loadingPhoneArr = getIntent().getStringArrayExtra("loadingPhone");
		loadingAddressArr = getIntent().getStringArrayExtra("loadingAddress");
		requireTimesArr = getIntent().getStringArrayExtra("requireTimes");
		arrivalTimeArr = getIntent().getStringArrayExtra("arrivalTime");

		receivingPerArr = getIntent().getStringArrayExtra("receivingPer");
		receivingPhoneArr = getIntent().getStringArrayExtra("receivingPhone");
		receivingAddressArr = getIntent().getStringArrayExtra("receivingAddress");

		setContentView(R.layout.zi_mission);
		preferences = new MySharedPreference(this);

		ViewGroup group = (ViewGroup) this.findViewById(R.id.iewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// The counter label is created in code and appended to the layout's group view, so
		// onPageSelected can rewrite it.
		tvCount = new TextView(this);

		group.addView(tvCount);

		// No page has been selected yet, so the label starts at task 1.
		if (String.valueOf(currentPage).equals("0")) {
			tvCount.setText("第  " + (1) + " 个任务");
		}

		// There is one page per task ID. An empty ID array gives a pager with no pages.
		mImageViews = new View[idArr.length];
		for (int i = 0; i < idArr.length; i++) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// The page is inflated with no parent, because instantiateItem attaches it to the
			// pager later.
			View view = inflater.inflate(R.layout.mission_list_cc, null);
			final TextView text1 = (TextView) view.findViewById(R.id.textView1);
			final TextView text2 = (TextView) view.findViewById(R.id.textView2);

			Button qianShou = (Button) view.findViewById(R.id.qianShou);
			Button huiDan = (Button) view.findViewById(R.id.huiDan);

			TextView text3 = (TextView) view.findViewById(R.id.text3);
			TextView text5 = (TextView) view.findViewById(R.id.text5);
			TextView text7 = (TextView) view.findViewById(R.id.text7);
			TextView text9 = (TextView) view.findViewById(R.id.text9);
			TextView text98 = (TextView) view.findViewById(R.id.text98);
			
			TextView text11 = (TextView) view.findViewById(R.id.text11);
			TextView text13 = (TextView) view.findViewById(R.id.text13);
			TextView text15 = (TextView) view.findViewById(R.id.text15);

			text1.setText(loadingArr[i]);
			text2.setText(receAreaArr[i]);
			
			text3.setText(loadingPerArr[i]);
			text5.setText(loadingPhoneArr[i]);
			text7.setText(loadingAddressArr[i]);
			text9.setText(requireTimesArr[i]);
			text98.setText(arrivalTimeArr[i]);
			
			text11.setText(receivingPerArr[i]);
			text13.setText(receivingPhoneArr[i]);
			text15.setText(receivingAddressArr[i]);

			// The listener does not capture i. It acts on whichever page currentPage names when
			// clicked, which is the page on screen.
			qianShou.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Converts the 1-based page to an array index, so currentPage 3 gives index 2.
					// The value 0, before any swipe, is mapped to index 0 instead of -1.
					int num = currentPage - 1;
					if (String.valueOf(currentPage).equals("0")) {
						num = 0;
					}

					taskState = taskStateArr[num];
					Intent intent = new Intent(TwoActivity.this, UiDriverSignRegistration.class);
					// parseInt throws on a non-numeric state. State 3 sends MARK "A" with the
					// stored sign-in details, and any other state sends MARK "B" with only the
					// task ID.
					if (Integer.parseInt(taskState) == 3) {
						intent.putExtra("MARK", "A");
						intent.putExtra("signPersonS", signPersonArr[num]);
						intent.putExtra("signPersonPhoneS", signPersonPhoneArr[num]);
						intent.putExtra("signTimeS", signTimeArr[num]);
						intent.putExtra("signRemarkS", signRemarkArr[num]);
						intent.putExtra("signAddressS", signAddressArr[num]);
						startActivity(intent);
					} else {
						intent.putExtra("MARK", "B");
						intent.putExtra("ID", idArr[num]);
						startActivity(intent);
					}

				}
			});

			huiDan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = currentPage - 1;
					if (String.valueOf(currentPage).equals("0")) {
						num = 0;
					}
					Intent iHuiDan = new Intent(TwoActivity.this, HomePageActivity.class);
					// Both IDs are written under fixed preference keys before HomePageActivity
					// starts. Only the tag travels in the intent.
					preferences.save("MainTaskID", mainIdArr[num]);
					preferences.save("DetailTaskID", idArr[num]);
					iHuiDan.putExtra("tag", "B");
					startActivity(iHuiDan);

				}
			});

			mImageViews[i] = view;

		}

		// The adapter is set only after every page view exists, because getCount reads
		// mImageViews.length.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * Hands the prebuilt page views to the pager. The same view objects are added and removed
	 * again instead of being recreated.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
		}

		/**
		 * 载入View进去，用当前的position 除以 数组长度取余数是关键
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			// With pager positions from 0 to count-1, the modulo leaves the position unchanged and
			// selects the matching prebuilt view.
			return mImageViews[position % mImageViews.length];
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Converts the pager's 0-based position to a 1-based task number, so position 0 becomes 1.
		currentPage = position % mImageViews.length + 1;
		tvCount.setText("第  " + currentPage + " 个任务");
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Gives the focused drawable only to the indicator at selectItems and the unfocused one to
		// all others. An out-of-range index leaves every indicator unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
}
