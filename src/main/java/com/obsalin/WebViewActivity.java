/*
 * Hosts a FunctionalWebView that loads the URL passed under WEB_APP_KEY, with a header title, a
 * back button and an optional share button. createIntent and createShareIntent build the launch
 * intent; onCreate reads its extras to choose share media, wires the page, URL-scheme and download
 * listeners, then loads the page. Those listeners read and write titleView, downloadReceiver and
 * downloadId, and onDestroy tears down the web view and the download receiver.
 */
package com.obsalin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.obsalin.controls.FunctionalWebView;
import com.obsalin.di.Injector;
import com.obsalin.markup.ImageNode;
import com.obsalin.markup.Node;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.entity.Feed;
import com.obsalin.entity.FeedWithUrl;
import com.obsalin.school.AuthProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewActivity extends Activity
{
	
	private static final String CAMPUS_HOST = "images.example";
	private static final String TAG = "WebViewActivity";
	
	//web app URL key
	public static final String WEB_APP_KEY = "webapp";
	public static final String IMAGE_ID_KEY = "KEY_IMAGE_ID";
	public static final String IMAGE_URL_KEY = "KEY_IMAGE_URL";
	public static final String SHOW_SHARE_BTN_KEY = "KEY_SHOW_SHARE_BTN";
	public static final String ABOUT_BLANK = "about:blank";
	
	/**
	 * Image attached when sharing; null when the intent carries neither an image id nor an image
	 * URL.
	 */
	UMImage shareMedia;

	String originalUrl;

	FunctionalWebView webView;

	TextView titleView;

	LinearLayout wrapper;

	TextView rightTextBtn;

	BroadcastReceiver downloadReceiver;

	long downloadId;
	
	/*
	 * whether the url points to CAMPUS_HOST
	 */
	private static boolean isCampusUrl(String url)
	{
		// A substring test, so the host matching anywhere in the URL, including path or query,
		// counts.
		return (url != null && url.contains(CAMPUS_HOST));
	}
	
	private static String appendSmallSuffix(String url)
	{
		if (isCampusUrl(url))
		{
			// For example ".../pic.jpg" on the campus host becomes ".../pic.jpg!small"; other URLs
			// are returned unchanged.
			return url + "!small";
		}
		return url;
	}
	
	public static Intent createIntent(String webApp)
	{
		// Resolves the Context from Injector, so the intent can be built without a caller's
		// Context.
		Intent intent = new Intent(Injector.getInstance().resolve(Context.class), WebViewActivity.class);
		intent.putExtra(WebViewActivity.WEB_APP_KEY, webApp);
		return intent;
	}
	
	public static Intent createShareIntent(final String url, FeedWithUrl feedWithUrl)
	{
		Intent intent = createIntent(url);
		// Without a FeedWithUrl the share button stays hidden and no image extra is set.
		if (feedWithUrl != null)
		{
			intent.putExtra(SHOW_SHARE_BTN_KEY, true);
			Feed feed = feedWithUrl.feed;
			if (feed != null && feed.getContentNodes() != null)
			{
				String thumbImage = null;
				// Stops at the first ImageNode with a non-empty src; if none qualifies, the last
				// ImageNode's src is kept, so an empty src can still reach IMAGE_URL_KEY.
				for (Node node : feed.getContentNodes())
				{
					if (node instanceof ImageNode)
					{
						thumbImage = ((ImageNode) node).getSrc();
						if (!TextUtils.isEmpty(thumbImage))
						{
							break;
						}
					}
				}
				if (thumbImage == null)
				{
					// 默认图标
					intent.putExtra(IMAGE_ID_KEY, R.drawable.forum_logo_90x90);
				}
				else
				{
					intent.putExtra(IMAGE_URL_KEY, thumbImage);
				}
			}
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		webView = (FunctionalWebView) findViewById(R.id.functional_web_view);
		webView.setActivity(this);
		setUserAgent();

		wrapper = (LinearLayout) findViewById(R.id.wrapper);
		titleView = (TextView) findViewById(R.id.title_name);
		rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
		rightTextBtn.setText("分享");
		
		bindButtons();
		Intent intent = getIntent();
		if (intent != null)
		{
			if (intent.getBooleanExtra(SHOW_SHARE_BTN_KEY, false))
			{
				rightTextBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				rightTextBtn.setVisibility(View.GONE);
			}
			int imageId = intent.getIntExtra(IMAGE_ID_KEY, 0);
			String imageUrl = intent.getStringExtra(IMAGE_URL_KEY);
			// A resource id takes precedence over an image URL; a URL is switched to its small
			// variant only for the campus host.
			if (imageId != 0)
			{
				shareMedia = new UMImage(this, imageId);
			}
			else if (!TextUtils.isEmpty(imageUrl))
			{
				imageUrl = appendSmallSuffix(imageUrl);
				shareMedia = new UMImage(this, imageUrl);
			}
			else
			{
				shareMedia = null;
			}
		}

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
		webView.setProgressBar(progressBar);
		webView.setPageListener(new WebPageListener(this));
		webView.setUrlListener(new CampusSchemeListener(this));
		webView.setDownloadListener(new DownloadStartListener(this));

		try
		{
			// getExtras returns null when the intent has no extras, so the NullPointerException
			// from getString is caught below and only logged.
			Bundle extras = getIntent().getExtras();
			originalUrl = extras.getString(WEB_APP_KEY);
			Log.d(WEB_APP_KEY, "LOAD URL " + originalUrl);
			webView.loadUrl(originalUrl);
		}
		catch (Exception e)
		{
			Log.e(WEB_APP_KEY, "NO WEB APP HERE", e);
		}

	}
	
	private void bindButtons()
	{
		findViewById(R.id.back_btn).setOnClickListener(new BackToMainListener(this));
		rightTextBtn.setOnClickListener(new WebPageShareClickListener(this));
	}
	
	/**
	 * The user agent is a fixed prefix plus the URL-encoded school name of the current profile, so
	 * a space in the name becomes "+"; with no profile or an empty name, the bare prefix is used.
	 */
	protected void setUserAgent()
	{
		if (webView != null)
		{
			AuthProfileRepository apRepository = Injector.getInstance().resolve(AuthProfileRepository.class);
			AuthProfile ap = apRepository.loadCurrentProfile();
			String schoolName = ap == null ? null : ap.getSchoolName();
			String userAgent;
			if (!TextUtils.isEmpty(schoolName))
			{
				try
				{
					userAgent = "onefi-" + URLEncoder.encode(schoolName, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					Log.wtf(TAG, "setUpUserAgent: ", e);
					userAgent = "onefi";
				}
			}
			else
			{
				userAgent = "onefi";
			}
			webView.getSettings().setUserAgentString(userAgent);
		}
	}

	@Override
	protected void onDestroy()
	{
		destroyWebView();
		unregisterDownloadReceiver();
		super.onDestroy();
	}

	private void unregisterDownloadReceiver()
	{
		// The field is cleared before unregistering, so a repeat call does nothing;
		// unregisterReceiver throws IllegalArgumentException for a receiver that already
		// unregistered itself on completion, and the catch absorbs that.
		BroadcastReceiver br = downloadReceiver;
		this.downloadReceiver = null;
		if (br != null)
		{
			try
			{
				unregisterReceiver(br);
			}
			catch (Throwable e)
			{
				// ignore
			}
		}
	}
	
	protected void destroyWebView()
	{
		try
		{
			wrapper.removeAllViews();
			FunctionalWebView fwv = webView;
			// The field is nulled first so no later code in this activity reaches the destroyed
			// view; setUserAgent already checks for null.
			webView = null;
			if (fwv != null)
			{
				fwv.clearFocus();
				fwv.clearHistory();
				fwv.clearCache(true);
				// Loading about:blank and clearing the listeners stops the old page and drops the
				// listener objects that refer back to this activity.
				fwv.loadUrl(ABOUT_BLANK);
				fwv.setWebViewClient(null);
				fwv.setPageListener(null);
				fwv.setDownloadListener(null);
				fwv.setUrlListener(null);
				// removeJavascriptInterface exists only from Honeycomb on, hence the version
				// check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					fwv.removeJavascriptInterface("Java");
				}
				fwv.destroy();
				// force run gc
				System.gc();
				System.gc();
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, "destroyWebView: ", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called by CampusSchemeListener; startActivity throws ActivityNotFoundException when no app
	 * handles the scheme, and that listener catches it.
	 */
	final void openExternalApp(final String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

}
