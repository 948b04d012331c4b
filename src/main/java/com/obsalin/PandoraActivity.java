/*
 * Runs the open screen. On first use it shows a one-time setup background; otherwise it starts a
 * background server fetch while an animation plays. The fetch stores either serverInfo or
 * errorMessage on this activity, and both the fetch and a 2-second timer run the shared
 * openDelayRunnable. showResult chooses between the found-server, error and nothing-found views. A
 * found server is revealed with a scale animation, and 1.5 seconds later PandoraOpenRunnable opens
 * its page in PandoraWebActivity. finish is overridden to release the cached open background, so
 * every exit that calls finish frees it.
 */
package com.obsalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalin.concurrent.DelayedTaskScheduler;
import com.obsalin.concurrent.RunOnce;
import com.obsalin.concurrent.TaskExecutor;
import com.obsalin.di.Injector;
import com.obsalin.entity.PandoraServerInfo;
import com.obsalin.entity.UserSetting;
import com.obsalin.image.ImageCache;
import com.obsalin.provider.SettingRepository;
import com.obsalin.rest.RestConstants;

/**
 * Shows the pandora opening animation and the result fetched from the server
 */
public class PandoraActivity extends Activity implements RestConstants
{

  private static final String TAG       = "PandoraActivity";
  private static final String PANDORA_OPEN_URL = "https://203.0.113.1/pandora/open";

  ImageView                   gifImageView;
  private TextView            contentText;
  private ImageView           backgroundView;
  private ImageView           openImageView;
  private View                errorBlock;
  private TextView            errorText;

  View                        rootLayout;
  AnimationDrawable           gifAnimation;

  /**
   * Set by PandoraServerFetcher on its worker thread after a successful parse; showResult and
   * PandoraOpenRunnable read it.
   */
  PandoraServerInfo           serverInfo;
  /**
   * Holds the message of any exception raised during the fetch, including a non-200 status; null
   * means no failure was recorded.
   */
  String                      errorMessage = null;
  Injector                    services;

  // Handler bound to the main thread
  Handler                     handler      = new PandoraHandler(this, Looper.getMainLooper());

  /**
   * The same instance is run by the 2-second timer in showOpenAnimation and by
   * PandoraServerFetcher.
   */
  RunOnce                     openDelayRunnable =
      new PandoraWalkListener(this);

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_pandora);

    backgroundView = (ImageView) findViewById(R.id.background);
    openImageView = (ImageView) findViewById(R.id.open_imageview);
    gifImageView = (ImageView) findViewById(R.id.gif_imageview);
    contentText = (TextView) findViewById(R.id.content_text);
    errorText = (TextView) findViewById(R.id.error_text);
    errorBlock = findViewById(R.id.error_block);
    rootLayout = findViewById(R.id.pandora_activity_layout);

    services = Injector.getInstance();

    Log.d(TAG, "STARTING PANDORA");

    checkFirstSetupAndShow();
  }

  /**
   * The setup screen appears only when a setting exists and carries the first-setup flag. The flag
   * is cleared right after, so later starts go straight to the animation. A null setting also
   * falls through to the animation.
   */
  private void checkFirstSetupAndShow()
  {
    openImageView.setImageBitmap(ImageCache.get(R.drawable.pandora_open_bg));
    SettingRepository settingRepository = services.resolve(SettingRepository.class);
    UserSetting userSetting = settingRepository.getSetting();
    if (userSetting != null && userSetting.isFirstSetupForPandora())
    {
      showFirstSetup();
      settingRepository.saveFirstSetupForPandora(false);
    }
    else
    {
      showOpenAnimation();
    }
  }

  private void releaseOpenBackground()
  {
    ImageCache.recycle(R.drawable.pandora_open_bg);
  }

  /**
   * Only sets the setup background and a whole-screen tap handler; no server fetch is started on
   * this path.
   */
  private void showFirstSetup()
  {
    backgroundView.setImageBitmap(ImageCache.get(R.drawable.pandora_first_bg));

    PandoraSkipClickListener clickListener = new PandoraSkipClickListener(this);

    rootLayout.setOnClickListener(clickListener);

  }

  final void showOpenAnimation()
  {

    // The fetch is started before the animation so network time overlaps the fixed 2-second
    // display.
    startServerFetch();

    backgroundView.setImageBitmap(ImageCache.get(R.drawable.pandora_open_bg));

    openImageView.setImageBitmap(ImageCache.get(R.drawable.pandora_main_bg4));
    openImageView.setVisibility(View.VISIBLE);

    contentText.setVisibility(View.VISIBLE);

    gifAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.gif_animation);
    gifImageView.setImageDrawable(gifAnimation);
    gifImageView.setVisibility(View.VISIBLE);
    gifAnimation.start();
    
    // Will be invoked after the first 2s.
    DelayedTaskScheduler.schedule(400 * 5, openDelayRunnable);
  }

  /**
   * A found server takes priority: when serverInfo has a type, any errorMessage is ignored. With
   * neither, the generic nothing-found text is shown.
   */
  final void showResult()
  {
    backgroundView.setImageBitmap(ImageCache.get(R.drawable.pandora_main_bg0));

    if (serverInfo != null && serverInfo.getType() != null)
    {
      showFoundServer();
    }
    else if (errorMessage != null)
    {
      showErrorMessage(errorMessage);
    }
    else
    {
      showErrorResource(R.string.pandora_got_nothing);
    }

  }

  private void showErrorMessage(String message)
  {
    errorText.setText(message);
    showErrorBlock();
  }

  private void showErrorResource(int resId)
  {
    errorText.setText(resId);
    showErrorBlock();
  }

  /**
   * Shared end state for both error paths: the fail image, a visible error block, hidden content
   * text and a tap handler on the whole layout.
   */
  private void showErrorBlock()
  {
    Log.d(TAG,"SHOW ERROR PANDORA");
    
    Bitmap bitmap = ImageCache.get(R.drawable.pandora_fail);
    
    openImageView.setImageBitmap(bitmap);
    errorBlock.setVisibility(View.VISIBLE);
    contentText.setVisibility(View.GONE);

    // make the whole layout clickable
    PandoraOpenClickListener clickListener = new PandoraOpenClickListener(this);

    rootLayout.setOnClickListener(clickListener);
  }

  /**
   * The type id picks the image. Any id up to 100, including zero or negatives, uses one
   * background and 101 uses another. Any higher id is shown as an unsupported type, and no page is
   * opened.
   */
  private void showFoundServer()
  {

    PandoraServerInfo.PandoraType type = serverInfo.getType();
    int id = type.getId();
    Bitmap backgroundBitmap;
    if (id <= 100)
    {
      backgroundBitmap = ImageCache.get(R.drawable.pandora_main_bg62);
    }
    else if (id == 101)
    {
      backgroundBitmap = ImageCache.get(R.drawable.pandora_main_bg61);
    }
    else
    {
      // 兼容以后版本的type
      showErrorResource(R.string.pandora_invalid_type_upgrade);
      return;
    }

    // The label is the resource text followed directly by the type name, with no separator added.
    final String text = getString(R.string.pandora_got_something) + type.getName();

    openImageView.setImageBitmap(backgroundBitmap);
    contentText.setText(text);

    // Scales from 0 to full size about the view's centre (0.5 of its own width and height) over
    // 500 ms. The 1500 ms delay before opening the page outlasts this animation.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF,
        0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

    scaleAnimation.setDuration(500);

    openImageView.startAnimation(scaleAnimation);

    // Create the task to open the web
    openImageView.postDelayed(new PandoraOpenRunnable(this), 1500);
  }

  /**
   * Finishes this activity after launching the web screen, which also releases the cached open
   * background through the finish override.
   */
  final void openWebPage(final String url)
  {
    Log.d(TAG, "START WEB URL " + url);
    Intent intent = new Intent(PandoraActivity.this, PandoraWebActivity.class);
    intent.putExtra(PandoraWebActivity.EXTRA_URL, url);
    startActivity(intent);
    finish();
  }

  /**
   * Hands PandoraServerFetcher to TaskExecutor so the request runs off the main thread.
   */
  private void startServerFetch()
  {
    TaskExecutor.execute(new PandoraServerFetcher(this));
  }

  /**
   * Overridden so the open background is recycled in ImageCache on every finish: from the back
   * key, after a page opens, or anywhere else.
   */
  @Override
  public void finish()
  {
    releaseOpenBackground();
    super.finish();
  }

  /**
   * Back does not simply close this screen: it starts MainActivity with SHOULDLOGIN false and then
   * finishes.
   */
  @Override
  public void onBackPressed()
  {
    // REDIRECT TO MAIN
    Intent intent = new Intent(PandoraActivity.this, MainActivity.class);
    intent.putExtra("SHOULDLOGIN", false);
    intent.putExtra("SHOULDLOGIN", false);
    startActivity(intent);
    finish();
  }
}
