/*
 * Tests the cover image, sharing, the about screen and device-id handling under Robolectric, with
 * CampusWifi as the radio and the StandIns rule supplying a portal server and its backend token
 * store. Most tests log in through PortalLoginTest's helpers first, then drive buttons and dialogs
 * and read the intents that were started. Every share goes through a chooser, so the real intent
 * is taken out of its EXTRA_INTENT. Results that arrive on other threads, such as toasts, covers
 * and tokens, are polled with StandIns.await.
 */
package com.obsalin;

import static com.obsalin.login.PortalLoginTest.mainControllerFor;
import static com.obsalin.login.PortalLoginTest.saved;
import static com.obsalin.login.PortalLoginTest.school;
import static com.obsalin.login.PortalLoginTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalin.controls.TopCropImageView;
import com.obsalin.di.Injector;
import com.obsalin.entity.CoverImage;
import com.obsalin.provider.CoverImageCache;
import com.obsalin.provider.UserDefinedCoverRepository;
import com.obsalin.provider.UserTokenRepository;
import com.obsalin.rest.RestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * CampusWifi provides the radio and the network that the login depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class CoverShareTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call pops one started activity, so the calls must follow the order in which the screens
     * were started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text the share stand-in hands to Android's share sheet. */
    private static Intent shared(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theCoverIsCroppedToTheScreenFromItsFirstLayout() {
        // A 200x200 bitmap laid out in a 400x300 view: the width fit gives a scale of 400/200 = 2,
        // so the image is 400 tall, 100 px more than the view, and the translation moves it up by
        // 50.
        TopCropImageView cover = new TopCropImageView(app);
        cover.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // layout() is called without any earlier measure, so the matrix must already be right
        // after the first layout.
        cover.layout(0, 0, 400, 300);
        float[] matrix = new float[9];
        cover.getImageMatrix().getValues(matrix);
        assertEquals(2f, matrix[Matrix.MSCALE_X], 0.001f);
        assertEquals(-50f, matrix[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void coverDownloadsThatGetAPageLeaveTheClientFreeForTheNext() throws Exception {
        RestClient client = Injector.getInstance().resolve(RestClient.class);
        // The downloads run off the test thread, and the 20-second limit turns a client that hangs
        // into a failure.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<Boolean> third = worker.submit(() -> {
                // The first two requests get a page instead of an image and must report false. The
                // third proves the client is still usable after those two.
                for (int i = 0; i < 2; i++) {
                    assertFalse(client.downloadImage(new URI("http://images.example/covers/today"), new ByteArrayOutputStream()));
                }
                return client.downloadImage(new URI("http://images.example/covers/today.jpg"), new ByteArrayOutputStream());
            });
            assertTrue(third.get(20, TimeUnit.SECONDS));
        } finally {
            worker.shutdownNow();
        }
    }

    @Test
    public void afterALoginTheTokenOptionsPromptAndTodaysCoverFollow() throws Exception {
        ActivityController<MainActivity> screen = mainControllerFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        MainActivity main = screen.get();
        waitForText(main, "登录成功");
        TextView topic = main.findViewById(R.id.main_cover_show_topic);
        assertTrue(StandIns.await(() -> "#我的校园#".equals(topic.getText().toString())));
        // A login asks the backend for exactly one token, with "huafei" as its channel.
        assertEquals(1, standIns.server.backend.tokens.size());
        assertEquals("huafei", standIns.server.backend.tokens.values().iterator().next().get("channel"));

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt.findViewById(R.id.i_know_btn));
        // The token prompt is dismissed before the cover checks, so it does not cover the screen.
        prompt.findViewById(R.id.i_know_btn).performClick();

        CoverImageCache covers = Injector.getInstance().resolve(CoverImageCache.class);
        assertTrue(StandIns.await(() -> covers.getCurrentImage() != null && covers.getCurrentImage().getImage() != null));
        // Pausing and resuming makes the screen show the cover that arrived in the meantime, so
        // the background's bitmap can be checked.
        screen.pause().resume();
        ImageView background = main.findViewById(R.id.background);
        assertEquals(360, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());

        main.findViewById(R.id.btn_relogin).performClick();
        waitForText(main, "登录成功");
        // Gives delayed work time to run after the second login, so that a second prompt or token
        // would have appeared by now.
        StandIns.runFor(2000);
        // The latest dialog is still the first prompt and there is still one token, so a second
        // login shows neither again.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        assertEquals(1, standIns.server.backend.tokens.size());
    }

    @Test
    public void coverButtonAsksForAShareFirstThenChecksTheCard() throws Exception {
        MainActivity main = mainControllerFor(school("同济大学(tongji.portal)"), "2024001", "campus123").get();
        waitForText(main, "登录成功");
        main.findViewById(R.id.coverBtn).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // Storage is removed before the share, so the card check that follows the share must fail
        // and show its toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        unlock.findViewById(R.id.share_btn).performClick();
        Intent share = shared(next());
        assertEquals("连tongji.portal快又爽，我的封面我做主！", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the subject followed by a space and the link.
        assertEquals("连tongji.portal快又爽，我的封面我做主！ http://wifi-tool.example/cover", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(StandIns.await(() -> "SD卡不可用".equals(ShadowToast.getTextOfLatestToast())));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the button now opens the cover picker instead of the unlock
        // dialog.
        main.findViewById(R.id.coverBtn).performClick();
        Intent covers = next();
        assertEquals(UserDefinedImageActivity.class.getName(), covers.getComponent().getClassName());
        UserDefinedImageActivity picker = Robolectric.buildActivity(UserDefinedImageActivity.class, covers).setup().get();
        android.widget.GridView grid = picker.findViewById(R.id.alter_image_list);
        // The last cover in the grid has not been downloaded, so picking it shows the wait toast.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        assertEquals("图片还没下载完哦，请稍等片刻～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppTheCoverAPageAndAPickedPhotoAreShared() throws Exception {
        MainActivity main = mainControllerFor(school("同济大学(tongji.portal)"), "2024001", "campus123").get();
        waitForText(main, "登录成功");
        main.findViewById(R.id.shareBtn).performClick();
        Intent app = shared(next());
        assertEquals("校园无线网 一键上网神器", app.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://portal.example/"));

        ImageView background = main.findViewById(R.id.background);
        float density = main.getResources().getDisplayMetrics().density;
        long now = android.os.SystemClock.uptimeMillis();
        // A tap at 200 dp on the background, as a down followed by an up at the same point, opens
        // the cover dialog.
        background.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 200 * density, 0));
        background.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 200 * density, 0));
        Dialog coverDialog = ShadowDialog.getLatestDialog();
        coverDialog.findViewById(R.id.v3_btn_share_cover).performClick();
        Intent cover = shared(next());
        // The cover is shared as an attached stream, not as text.
        assertNotNull(cover.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(StandIns.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));

        // The web page is shared from its own screen, and the text must contain its URL.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent("http://portal.example/library")).setup().get();
        browser.findViewById(R.id.right_text_btn).performClick();
        assertTrue(shared(next()).getStringExtra(Intent.EXTRA_TEXT).contains("http://portal.example/library"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.share_photo_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_btn).performClick();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        // Hands the picker's result straight back to the activity, as if a photo had been chosen,
        // and the share that follows must carry that same Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent published = shared(next());
        assertEquals(photo, published.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(published.getStringExtra(Intent.EXTRA_TEXT).startsWith("我的校园封面"));
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckAnswersBackGoesHome() throws Exception {
        InformationActivity about = Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals("version 4.3.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        about.findViewById(R.id.update_check_button).performClick();
        assertTrue(StandIns.await(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast())));

        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        // Opens the main screen without a login, as after returning from another screen.
        Intent back = new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_SHOULD_LOGIN, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        main.findViewById(R.id.feedbackBtn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        main.onBackPressed();
        // Back starts the home screen and does not finish the activity, so it stays alive.
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void withoutPhoneStatePermissionTheTokenIsAskedWithTheAndroidId() throws Exception {
        // Without the phone-state permission, the token request must fall back to the ANDROID_ID
        // set below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        MainActivity main = mainControllerFor(school("同济大学(tongji.portal)"), "2024001", "campus123").get();
        waitForText(main, "登录成功");
        assertTrue(StandIns.await(() -> standIns.server.backend.tokens.size() == 1));
        assertEquals("a1b2c3d4e5f60708", standIns.server.backend.tokens.values().iterator().next().get("deviceId"));
    }

    @Test
    public void theDeviceIdIsKeptOutOfSharedStorage() {
        File shared = new File(Environment.getExternalStorageDirectory(), "OneFiTempImage");
        // The directory is created beforehand, so a write of the id there would succeed and the
        // check below would see the file.
        shared.mkdirs();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        UserTokenRepository tokens = Injector.getInstance().resolve(UserTokenRepository.class);
        assertEquals("a1b2c3d4e5f60708", tokens.getDeviceId());
        // Reading the id leaves no ".temp" file in external storage.
        assertFalse(new File(shared, ".temp").exists());
    }

    @Test
    public void noChosenCoverGivesNoUserCoverImage() {
        UserDefinedCoverRepository own = Injector.getInstance().resolve(UserDefinedCoverRepository.class);
        // With no cover chosen, both the drawable and the image are null, not a default.
        assertNull(own.getCoverDrawable());
        assertNull(own.getCoverImage().getImage());
    }

    @Test
    public void aCoverWrittenToTheCacheIsReadBack() throws Exception {
        CoverImageCache covers = Injector.getInstance().resolve(CoverImageCache.class);
        CoverImage cover = new CoverImage();
        cover.setId(7);
        cover.setUrl("http://images.example/covers/7.jpg");
        // A single byte written through the cache's stream must be read back through
        // openStoredImage for the same cover.
        OutputStream out = covers.openOutputStream(cover);
        out.write(42);
        out.close();
        InputStream in = covers.openStoredImage(cover);
        assertEquals(42, in.read());
        in.close();
    }
}
