/*
 * Exercises app entry points one by one under Robolectric, each test driving a single component
 * against the StandIns rule's in-process server and the CampusWifi shadow. Most tests follow the
 * same order: store or choose a school profile, start MainActivity through the PortalLoginTest
 * helpers, wait for the login result text, then check what reached the backend, the repositories
 * or a view. Waits go through StandIns.await because logins, uploads and activation finish off the
 * main thread. Each test relies on the rule for a fresh backend and injector state, so nothing is
 * carried from one test to the next.
 */
package com.obsalin;

import static com.obsalin.login.PortalLoginTest.saved;
import static com.obsalin.login.PortalLoginTest.school;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obsalin.di.Injector;
import com.obsalin.entity.User;
import com.obsalin.login.AuthSwitch;
import com.obsalin.school.AuthProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The CampusWifi shadow is applied to every test here, so Wi-Fi and connectivity calls inside the
 * activities are answered by it rather than by the stock Robolectric shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class EntryPointsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void rankingScreenLoadsTheRankingPage() {
        WebRankActivity rank = Robolectric.buildActivity(WebRankActivity.class).setup().get();
        WebView web = rank.findViewById(R.id.rankWebView);
        // The activity loads its page during setup(), so the last URL the WebView shadow recorded
        // is enough to prove the load without rendering anything.
        assertEquals("http://ranking.example/ranking.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void captiveStrategyReplaysItsRecordsAndIsConfirmedByTheProbe() throws Exception {
        // The switch comes from the shared login test helper, so this test checks the
        // captive-portal strategy on the same profile that other login tests use.
        AuthSwitch auth = com.obsalin.login.PortalLoginTest.captiveSwitch();
        auth.turnOn();
        // turnOn returns before the login finishes, so the test waits on isOn and only then checks
        // that the server's online map holds the session under the key it expects.
        assertTrue(StandIns.await(auth::isOn));
        assertTrue(standIns.server.online.containsKey("captive.example|test"));

        auth.turnOff();
        // Turning off must remove that same key; the wait fails if the logout never reaches the
        // server.
        assertTrue(StandIns.await(() -> !standIns.server.online.containsKey("captive.example|test")));
    }

    @Test
    public void authErrorLogOfAFailedLoginIsUploaded() throws Exception {
        // The log is only kept when external storage reports as mounted, so the state is set
        // before the failed login writes it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MainActivity main = com.obsalin.login.PortalLoginTest.mainFor(school("同济大学(tongji.portal)"), "2024001", "wrong");
        // Waiting for the wrong-password text ensures the error entry is on disk before the upload
        // reads it.
        com.obsalin.login.PortalLoginTest.waitForText(main, "用户名或密码错误");
        com.obsalin.rest.RestResponse sent = Injector.getInstance().resolve(com.obsalin.provider2.AuthLogUploader.class).sendAuthLogs();
        assertEquals(200, sent.statusCode);
        // The first uploaded log must carry the password error text, which proves the entry from
        // this login was sent rather than an empty upload.
        assertTrue(standIns.server.backend.authLogs.get(0).contains("密码错误"));
    }

    @Test
    public void ipErrorRestartsTheWlan() throws Exception {
        MainActivity main = com.obsalin.login.PortalLoginTest.mainFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        // The wait for the success text has to come first: the address read next must be the one
        // from the logged-in connection, so that a change can be seen after the restart.
        com.obsalin.login.PortalLoginTest.waitForText(main, "登录成功");
        android.net.wifi.WifiManager wifi = main.getSystemService(android.net.wifi.WifiManager.class);
        int address = wifi.getConnectionInfo().getIpAddress();
        new com.obsalin.workflow.ErrorWorkflow();
        // Event code 6 is sent to the switch with ErrorWorkflow created just before it; the
        // instance itself is never used again in the test.
        Injector.getInstance().resolve(AuthSwitch.class).notifyEvent(6);
        // A restart is proven by a new non-zero address: zero would mean the WLAN is still down,
        // and the old address would mean it never cycled.
        assertTrue(StandIns.await(() -> wifi.getConnectionInfo().getIpAddress() != 0
                && wifi.getConnectionInfo().getIpAddress() != address));
        // After the restart the same network must be joined again; the SSID comes back quoted, as
        // WifiManager reports it.
        assertEquals("\"tongji.portal\"", wifi.getConnectionInfo().getSSID());
    }

    @Test
    public void switchEventsAreWrittenToTheLogView() throws Exception {
        AuthProfile profile = saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        android.widget.EditText log = new android.widget.EditText(org.robolectric.RuntimeEnvironment.getApplication());
        com.obsalin.workflow.WifiStateWorkflow states = Injector.getInstance().resolve(com.obsalin.workflow.WifiStateWorkflow.class);
        // The log view is set before start() so that the connection events raised by the login
        // below are already written to it.
        states.setLogView(log).start();
        MainActivity main = com.obsalin.login.PortalLoginTest.mainFor(profile, "2024001", "campus123");
        com.obsalin.login.PortalLoginTest.waitForText(main, "登录成功");
        // Both the WLAN connection and the login result must show up in the log, so the text is
        // checked for each after the login has finished.
        assertTrue(log.getText().toString().contains("已经连接WLAN0"));
        assertTrue(log.getText().toString().contains("登录成功8"));
        // Stopping the workflow keeps its receiver from seeing broadcasts from later tests.
        states.stop();
    }

    @Test
    public void aRestartedStateWorkflowLogsEachNetworkChangeOnce() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.widget.EditText log = new android.widget.EditText(app);
        com.obsalin.workflow.WifiStateWorkflow states = Injector.getInstance().resolve(com.obsalin.workflow.WifiStateWorkflow.class);
        // Starting, stopping and starting again must leave a single active receiver; if stop did
        // not unregister, the one broadcast below would be written twice.
        states.setLogView(log).start();
        states.stop();
        states.start();
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, info));
        // Broadcast delivery is queued on the main looper, so it is idled before the log is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counting by split: a log with one "CONNECTED " entry splits into two pieces, giving 2 -
        // 1 = 1, while a doubled receiver would give 3 - 1 = 2.
        assertEquals(1, log.getText().toString().split("CONNECTED ").length - 1);
        states.stop();
    }

    @Test
    public void launcherClientActivatesAndStoresTheLauncherList() throws Exception {
        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        Injector.getInstance().resolve(com.obsalin.provider.UserProfileRepository.class).saveUser(new User("2024001", "campus123"));
        // The device id is fixed so that the token the backend stores can be matched to it at the
        // end.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Injector.getInstance().resolve(com.obsalin.applauncher.AppLauncherClient.class).activateUser();
        com.obsalin.provider.LauncherInfoRepository launchers = Injector.getInstance().resolve(com.obsalin.provider.LauncherInfoRepository.class);
        // The list is filled asynchronously; the wait requires all three entries rather than the
        // first non-null list.
        assertTrue(StandIns.await(() -> launchers.getLauncherInfos() != null && launchers.getLauncherInfos().size() == 3));
        com.obsalin.entity.HyperlinkInfo library = (com.obsalin.entity.HyperlinkInfo) launchers.getLauncherInfos().get(0);
        assertEquals("图书馆", library.getName());
        // The list mixes types: the first entry is a hyperlink and the third an app, so the client
        // keeps the kind of each item from the server's reply.
        assertTrue(launchers.getLauncherInfos().get(2) instanceof com.obsalin.entity.ApplInfo);
        // Only one token is expected, so the first value of the backend's token map is the one
        // created by this activation.
        assertEquals("a1b2c3d4e5f60708", standIns.server.backend.tokens.values().iterator().next().get("deviceId"));
    }

    @Test
    public void aLauncherActivationThatCannotReachTheServerIsLoggedWithoutACrash() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        Injector.getInstance().resolve(com.obsalin.provider.UserProfileRepository.class).saveUser(new User("2024001", "campus123"));
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        com.obsalin.provider.LogFileRepository logs = Injector.getInstance().resolve(com.obsalin.provider.LogFileRepository.class);
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped so that an exception thrown on a background thread is
        // recorded instead of ending the run, and the finally block puts the host handler back for
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The backend cannot be reached: HTTPS goes to the closed port that the build names.
            System.setProperty("https.proxyPort", "9");
            Injector.getInstance().resolve(com.obsalin.applauncher.AppLauncherClient.class).activateUser();
            // The wait ends on either outcome, and its result is ignored on purpose: the asserts
            // below decide the test.
            StandIns.await(() -> logs.readLog().contains("Connection refused") || !crashes.isEmpty());
            // The extra half second gives a crash that comes after the log entry time to reach the
            // handler.
            StandIns.runFor(500);
            // Comparing with "[]" makes a failure print the recorded crashes themselves.
            assertEquals("[]", crashes.toString());
            assertTrue(logs.readLog().contains("Connection refused"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    @Test
    public void timersWritePeriodsThatTheQueriesReadBack() throws Exception {
        AuthSwitch auth = Injector.getInstance().resolve(AuthSwitch.class);
        // The timer is created before the login so that the login's period is recorded under the
        // "login" tag; 21 and 8 are passed as they stand.
        Injector.getInstance().resolve(com.obsalin.stat.TimerFactory.class).createTimer(auth, 21, 8, "login");
        MainActivity main = com.obsalin.login.PortalLoginTest.mainFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        com.obsalin.login.PortalLoginTest.waitForText(main, "登录成功");
        com.obsalin.provider.StatRepository stats = Injector.getInstance().resolve(com.obsalin.provider.StatRepository.class);
        // One login writes exactly one period, found by its tag, and the same single row comes
        // back from a time query that starts at zero.
        assertTrue(StandIns.await(() -> stats.queryByTag("login").size() == 1));
        assertEquals(1, stats.queryFromTime(0).size());
    }

    @Test
    public void schoolPropertiesReadTheBundledFile() {
        com.obsalin.provider.SchoolProperties schools = Injector.getInstance().resolve(com.obsalin.provider.SchoolProperties.class);
        // A known school name maps to its SSID from the bundled file, and an unknown name gives
        // null rather than an empty string or an exception.
        assertEquals("JL-WiFi", schools.getProperty("示例计量学院"));
        assertEquals(null, schools.getProperty("不存在的学校"));
    }
}
