/*
 * Hosts a TabHost with two content panes and switches between them from a bottom RadioGroup. Each
 * radio button selects a tab by the same tag string used to create it.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;

public class UiDriverTaskTableActivity extends Activity implements OnCheckedChangeListener
{

    private TabHost tabHost;

    /**
     * These tags both create the tab specs and select tabs in onCheckedChanged, so the two uses
     * must stay equal.
     */
    private String navigation_bar_home = "home";

    private String navigation_bar_letter = "letter";

    private RadioGroup group;

    Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.driver_table);
        setupView();
    }

    /**
     * 加载控件
     */
    private void setupView()
    {
        context = getApplicationContext();
        group = (RadioGroup) findViewById(R.id.bottom_group);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        group.setOnCheckedChangeListener(this);
        // A TabHost obtained with findViewById needs setup() before tabs are added.
        tabHost.setup();
        TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
        TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
        tab_home.setIndicator(navigation_bar_home).setContent(
                R.id.fragment_home);

        // The second tab's indicator also uses the home label, but switching goes by tag, so the
        // letter tab is still selected correctly.
        tab_letter.setIndicator(navigation_bar_home).setContent(
                R.id.fragment_letter);
        tabHost.addTab(tab_home);
        tabHost.addTab(tab_letter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Ids other than the two radio buttons are ignored and the current tab stays.
        switch (checkedId)
        {
            case R.id.radio_home:
                tabHost.setCurrentTabByTag(navigation_bar_home);
                break;
            case R.id.radio_letter:
                tabHost.setCurrentTabByTag(navigation_bar_letter);
                break;
        }

    }
}
