/*
 * Robolectric tests of the app's web-backed screens: the forum card on MainActivity, the
 * PandoraActivity sequence, WebViewActivity, and the hiring and recommendation menu entries. Each
 * test runs with CampusWifi as a shadow and the StandIns rule answering requests, and a saved
 * account for one school is in place before it starts. Activities are built directly with
 * Robolectric. The intents they start are read back from the shadow application in order, so each
 * next() call uses up one intent.
 */
package com.obsalin;

import static com.obsalin.login.PortalLoginTest.saved;
import static com.obsalin.login.PortalLoginTest.school;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalin.di.Injector;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class WebJobsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void savedAccount() {
        // JUnit rules wrap @Before methods, so the StandIns rule's before() has already run when
        // this does.
        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
    }

    private MainActivity main() {
        Intent back = new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_SHOULD_LOGIN, false);
        // setup() takes the activity through create, start and resume, so each call gives a
        // freshly shown MainActivity.
        return Robolectric.buildActivity(MainActivity.class, back).setup().get();
    }

    private Intent next() {
        // Removes the intent it returns and gives null once none is left, which the last test uses
        // to prove only one intent was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void forumCardShowsTheSchoolsPostOpensItAndStaysClosed() throws Exception {
        MainActivity main = main();
        View card = main.findViewById(R.id.wrapper);
        // The card is filled from the server's reply in the background, so the test waits for it
        // rather than checking at once.
        assertTrue(StandIns.await(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("同济大学新生群", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("同济大学", ((TextView) main.findViewById(R.id.board_name)).getText().toString());
        assertEquals("学长", ((TextView) main.findViewById(R.id.poster_name)).getText().toString());

        // Makes startActivity fail for activities the manifest does not declare, so the click
        // below also proves WebViewActivity is registered.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.forum_feed_wrapper).performClick();
        Intent post = next();
        assertEquals(WebViewActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getStringExtra(WebViewActivity.WEB_APP_KEY).startsWith("http://h5.forum.example/post/"));

        main.findViewById(R.id.close_btn).performClick();
        // This wait's result is not asserted. The second MainActivity below is what checks that
        // the closed card stays hidden.
        StandIns.await(() -> card.getVisibility() != View.VISIBLE);
        MainActivity again = main();
        // Two seconds give the new activity's forum request time to come back, so a hidden card
        // means the close was remembered, not that the reply was still pending.
        StandIns.runFor(2000);
        assertFalse(again.findViewById(R.id.wrapper).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pandoraOpensThePrizePageThenTheTokenPageThenAsksForAnUpgrade() throws Exception {
        // Three PandoraActivity builds in a row meet three different server answers in order: the
        // first needs a click, the second finishes on its own, and the third shows an error.
        PandoraActivity first = Robolectric.buildActivity(PandoraActivity.class).setup().get();
        first.findViewById(R.id.pandora_activity_layout).performClick();
        assertTrue(StandIns.await(() -> first.isFinishing()));
        Intent page = next();
        assertEquals("http://portal.example/pandora/redpacket", page.getStringExtra(PandoraWebActivity.EXTRA_URL));

        PandoraActivity second = Robolectric.buildActivity(PandoraActivity.class).setup().get();
        assertTrue(StandIns.await(() -> second.isFinishing()));
        String url = next().getStringExtra(PandoraWebActivity.EXTRA_URL);
        assertTrue(url.startsWith("http://portal.example/pandora/welfare?userToken="));
        // The token after '=' in the URL must be one the server's backend issued.
        assertTrue(standIns.server.backend.tokens.containsKey(url.substring(url.indexOf('=') + 1)));

        PandoraActivity third = Robolectric.buildActivity(PandoraActivity.class).setup().get();
        TextView error = third.findViewById(R.id.error_text);
        assertTrue(StandIns.await(() -> error.getText().length() > 0));
        assertEquals(app.getString(R.string.pandora_invalid_type_upgrade), error.getText().toString());
        third.onBackPressed();
        // true is the default passed to getBooleanExtra, so an intent without the extra fails this
        // check too.
        assertFalse(next().getBooleanExtra("SHOULDLOGIN", true));
    }

    @Test
    public void browserLoadsThePageTakesItsTitleAndOffersSharing() throws Exception {
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent("http://portal.example/library")).setup().get();
        WebView web = browser.findViewById(R.id.functional_web_view);
        assertEquals("http://portal.example/library", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().startsWith("onefi-"));
        // The shadow WebView fetches nothing, so the client's onPageFinished is called by hand to
        // run the title logic.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://portal.example/library");
        // getTitle may be null under Robolectric, and the title view is then expected to show an
        // empty string.
        assertEquals(web.getTitle() == null ? "" : web.getTitle(), ((TextView) browser.findViewById(R.id.title_name)).getText().toString());
        // A link with a non-http scheme must be taken over by the app (the call returns true) and
        // sent on in an intent carrying the same URI as data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "campusformapp://post/1"));
        assertEquals("campusformapp://post/1", next().getDataString());
    }

    @Test
    public void hiringAndRecommendationsOpenFromTheMenu() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.hiring).performClick();
        assertEquals("http://portal.example/hiring.html?sceneId=onefi", next().getStringExtra(WebViewActivity.WEB_APP_KEY));

        main.findViewById(R.id.app_recommendation).performClick();
        assertEquals(AppRecommendActivity.class.getName(), next().getComponent().getClassName());
        AppRecommendActivity recommend = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        ListView list = recommend.findViewById(R.id.content_list_view);
        assertEquals(3, list.getAdapter().getCount());
        View button = list.getChildAt(0).findViewById(R.id.get_app_btn);
        // The tap is sent as touch events: ACTION_DOWN at time 0, the looper advanced 200 ms, then
        // ACTION_UP at time 200, both at point (1,1) inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next().getDataString().startsWith("http://download.example/apps/"));
        // Exactly one intent, the download link, may come from the tap.
        assertNull(next());
    }
}
