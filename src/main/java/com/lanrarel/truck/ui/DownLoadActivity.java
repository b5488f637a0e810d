/*
 * Opens the page named by the "URL" intent extra in a WebView on a screen without a title bar, and
 * also binds the address field and creates a Baidu SuggestionSearch instance.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lanrarel.truck.R;

public class DownLoadActivity extends Activity{

	private WebView wb;
	private EditText addre;
	private SuggestionSearch mSuggestionSearch ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load);
		wb = (WebView)findViewById(R.id.webView1);
		wb.loadUrl(getIntent().getStringExtra("URL"));
		addre = (EditText) findViewById(R.id.address);
		mSuggestionSearch = SuggestionSearch.newInstance();
	}
	
	
	
}
