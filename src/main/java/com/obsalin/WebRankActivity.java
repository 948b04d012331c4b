/*
 * Shows a ranking web page in a WebView with JavaScript on and built-in zoom controls.
 */
package com.obsalin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebRankActivity extends Activity {
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webrank);
		webView=(WebView)findViewById(R.id.rankWebView);
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport plus overview mode lay the page out at its declared width and then zoom
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true); 
        webView.loadUrl("http://ranking.example/ranking.php"); 
	}

}
