/*
 * Hosts two tabs in a TabHost that are switched by a bottom RadioGroup instead of the tab
 * indicators. setupView registers the tab specs under the tags "home" and "letter", which point at
 * the fragment_home and fragment_letter containers. onCheckedChanged then selects the tab whose
 * tag matches the checked radio button. It also swaps the two buttons' text and background colours
 * so the checked one looks filled. The activity registers itself with SysApplication when it is
 * created.
 */
package com.lanrarel.truck.ui.provecar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.DispatchBillObject;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

public class UiJianLiSchedulingBillListActivity extends Activity implements RadioGroup.OnCheckedChangeListener{

	private MyProgressDialog pDialog = null; // 进度条Dialog
	private ToastCommon toast;
	private MySharedPreference msp;
	private Context context;
	private String userName = "";
	private String writeName = "";
	@SuppressWarnings("unused")
	private ArrayList<String> listData = null;
	@SuppressWarnings("unused")
	private ArrayList<DispatchBillObject> dboList = null; 
	

	private ListView listView;
	private Button back;
	
	private TabHost tabHost;
	private RadioGroup group;
	private RadioButton home, letter;
	
	/**
	 * Tags shared by newTabSpec and setCurrentTabByTag; the two uses must stay equal or the tab
	 * switch finds no tab.
	 */
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.sehedulingbilllist);
		setupView();
	}
	private void setupView() {
		
		context = getApplicationContext();
		
		group = (RadioGroup) findViewById(R.id.bottom_group);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		home = (RadioButton) findViewById(R.id.radio_home);
		letter = (RadioButton) findViewById(R.id.radio_letter);
		group.setOnCheckedChangeListener(this);
		// A TabHost found by id rather than created by a TabActivity needs setup() before any tab
		// is added.
		tabHost.setup();
		// Each spec's content is an existing view id in this layout, so both containers are
		// inflated with the activity and only their visibility changes between tabs.
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
		
		tab_home.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home);
		tab_letter.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_letter);
		
		tabHost.addTab(tab_home);
		tabHost.addTab(tab_letter);
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the two buttons leaves both the colours and the current tab unchanged.
		switch(checkedId){
		case R.id.radio_home:
			// The checked button gets white text on the orange fill, and the other gets the
			// inverse.
			home.setTextColor(Color.parseColor("#ffffff"));
			letter.setTextColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.radio_letter:
			letter.setTextColor(Color.parseColor("#ffffff"));
			home.setTextColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#ffffff"));
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		default:
			break;
		}
	}
}
