/*
 * Shows the page whose address arrives in the EXTRA_URL extra inside PandoraWebView, with the
 * progress bar handed to that view. A tap on the title bar and the back key both lead to
 * returnToMain. It opens MainActivity and finishes this screen instead of stepping back through
 * page history.
 */
package com.obsalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.umeng.socialize.UMShareAPI;
import com.obsalin.pandora.PandoraWebView;

public class PandoraWebActivity extends Activity
{
  public static final String EXTRA_URL = "URL";
  private static final String   TAG       = "PandoraWebActivity";
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_pandora_web);
    
    ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
    PandoraWebView pandoraWebView = (PandoraWebView) findViewById(R.id.pandora_webview);
    
    final Intent intent = getIntent();
    
    // getStringExtra returns null when the extra is absent; the value is passed to initialize
    // unchanged.
    final String uri = intent.getStringExtra(EXTRA_URL);
    pandoraWebView.initialize(this, progressBar, uri);

    setupTitleBar();
  }

  private void setupTitleBar()
  {
    View titleBar = findViewById(R.id.title_bar);
    titleBar.setOnClickListener(new BackToMainClickListener(this));
  }

  final void returnToMain()
  {
    Intent intent = new Intent(PandoraWebActivity.this, MainActivity.class);
    intent.putExtra("SHOULDLOGIN", false);
    startActivity(intent);

    finish();
  }
  
  @Override
  public void onBackPressed()
  {
    Log.d(TAG, "Pandora back pressed");
    // jump to the main layout with a new instance
    returnToMain();
  }
  
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards activity results to the UMeng share SDK so that share flows it started can
    // complete.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }
}
