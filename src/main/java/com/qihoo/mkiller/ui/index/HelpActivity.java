/*
 * Displays a help page bundled with the app in a WebView under a title bar. onCreate wires the
 * title bar's left button to onClick and loads the page. onClick finishes the activity when that
 * button is pressed.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.widget.TitleBar;

public class HelpActivity extends Activity implements View.OnClickListener {
	private final static String HELP_URL = "file:///android_asset/help/help.html" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
		TitleBar titleBar = (TitleBar) findViewById(android.R.id.title);
        titleBar.setImgTitleVisible(false);
        titleBar.setTitleVisible(true);
        titleBar.mTitle.setTextColor(getResources().getColor(R.color.black));
        titleBar.mLeftBtn.setOnClickListener(this);
        
        // The layout holds the WebView under the platform id android.R.id.text1, not an
        // app-defined id.
        WebView webView = (WebView) findViewById(android.R.id.text1);
        webView.loadUrl(HELP_URL);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
		
	}

	
	
}
