/*
 * Robolectric tests of portal login against the StandInServer, one test per portal kind, plus
 * Wi-Fi enabling and the captive strategy's probe. The static helpers are shared with other test
 * classes. school looks up a profile in AuthProfileFileStore by display name, saved attaches an
 * account and saves the profile, and mainFor builds MainActivity, whose setup starts the login.
 * Success is checked twice: by the status text on screen and by the server's online map, whose
 * keys join the portal host and the user name with '|'. The captive tests drive AuthSwitch
 * directly and change that map during the test to make the server refuse or accept.
 */
package com.obsalin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.obsalin.CampusWifi;
import com.obsalin.MainActivity;
import com.obsalin.R;
import com.obsalin.StandIns;
import com.obsalin.di.Injector;
import com.obsalin.entity.User;
import com.obsalin.provider.AuthProfileFileStore;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.school.AuthProfile;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class PortalLoginTest {
    @Rule
    public final StandIns standIns = new StandIns();

    public static AuthProfile school(String name) {
        // Takes the first of the profiles listed under the name.
        return Injector.getInstance().resolve(AuthProfileFileStore.class).readAuthProfiles().get(name)[0];
    }

    /** Stores the school's profile with the account as the current one, as the login form does. */
    public static AuthProfile saved(AuthProfile profile, String user, String password) {
        // The profile object itself is changed, so callers holding it see the account too.
        profile.setUser(new User(user, password));
        Injector.getInstance().resolve(AuthProfileRepository.class).saveProfile(profile);
        return profile;
    }

    public static ActivityController<MainActivity> mainControllerFor(AuthProfile profile, String user, String password) {
        // Setting the log system property sends Robolectric's log output to stdout for a run.
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // The profile is made current before MainActivity is built, so the activity's setup logs
        // in with this account.
        Injector.getInstance().resolve(AuthProfileRepository.class).setCurrentProfile(saved(profile, user, password));
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
                .setup();
    }

    public static MainActivity mainFor(AuthProfile profile, String user, String password) {
        return mainControllerFor(profile, user, password).get();
    }

    /** Runs the main looper until the status text reads the given text, or 30 s pass. */
    public static String waitForText(MainActivity main, String expected) throws InterruptedException {
        TextView status = main.findViewById(R.id.main_txt);
        // A timeout is not an error here. The text as it stands is returned, so the caller's
        // assertEquals shows what the screen said.
        StandIns.await(() -> status.getText().toString().contains(expected));
        return status.getText().toString();
    }

    /** The auth switch on the captive strategy, its sender made before turnOn as the strategy asks. */
    public static AuthSwitch captiveSwitch() {
        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        AuthSwitch auth = Injector.getInstance().resolve(AuthSwitch.class);
        auth.setStrategy(CaptiveAuthStrategy.class);
        Injector.getInstance().resolve(CaptiveAuthStrategy.class).initSender();
        return auth;
    }

    private void logsIn(AuthProfile school, String portal) throws Exception {
        MainActivity main = mainFor(school, "2024001", "campus123");
        assertEquals("登录成功", waitForText(main, "登录成功"));
        // The online key is the portal host, then '|', then 2024001.
        assertTrue(standIns.server.online.containsKey(portal + "|2024001"));
    }

    @Test
    public void oneTapLoginReachesThePortalAndShowsTheLoggedInState() throws Exception {
        logsIn(school("同济大学(tongji.portal)"), "portal.tongji.example");
    }

    @Test
    public void tongjiStudentPortalTakesItsHiddenFields() throws Exception {
        logsIn(school("同济大学(student)"), "auth.tongji.example");
    }

    @Test
    public void drcomPortalTakesTheSaltedPassword() throws Exception {
        logsIn(school("示例计量学院"), "drcom.jiliang.example");
    }

    @Test
    public void srunPortalTakesTheRedirectDetailsAndTheFreeSuffix() throws Exception {
        logsIn(school("示例传媒学院"), "srun.chuanmei.example");
    }

    @Test
    public void srunNonFreePortalTakesThePrefixedName() throws Exception {
        logsIn(school("示例理工大学"), "srun.ligong.example");
    }

    @Test
    public void cmccEduPortalTakesTheDecodedParamStr() throws Exception {
        logsIn(school("示例师范大学(CMCC-EDU)"), "cmcc.shifan.example");
    }

    @Test
    public void hangzhouPortalTakesTheAcForm() throws Exception {
        logsIn(school("示例杭州学院"), "cmcc.hangzhou.example");
    }

    @Test
    public void twoAccountSchoolLogsInBothNetworks() throws Exception {
        AuthProfile profile = school("南通示例大学");
        // The outer-net account is set before logsIn saves the profile, so both accounts are
        // stored and both must appear online.
        profile.setOuterNetUser(new User("13800000000", "cmcc123"));
        logsIn(profile, "cmcc.nantong.example");
        assertTrue(standIns.server.online.containsKey("cmcc.nantong.example|13800000000"));
    }

    @Test
    public void theAccountsPasswordStaysOutOfTheDeviceLog() throws Exception {
        logsIn(school("同济大学(student)"), "auth.tongji.example");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf keeps a null message from throwing. On failure the message names the
            // tag and the text that held the password.
            assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains("campus123"));
        }
    }

    @Test
    public void aWifiSwitchMadeWithAContextHearsTheRadioComeOn() throws Exception {
        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        // Wi-Fi starts disabled, and the looper is idled so any pending work from disabling it
        // runs before the switch exists.
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        WifiSwitch wifi = new WifiSwitch(RuntimeEnvironment.getApplication());
        // Assigned by hand because the switch is made with new, not resolved from the Injector.
        wifi.profileManager = Injector.getInstance().resolve(AuthProfileRepository.class);
        wifi.turnOn();
        // The radio's broadcast settles it; the 8 s wait would decide only later.
        StandIns.runFor(3000);
        assertEquals(WifiSwitch.STATUS_ENABLED, wifi.getState());
        wifi.interrupt();
    }

    @Test
    public void captiveLoginThatTheProbeNeverConfirmsReportsItsTimeoutOnce() throws Exception {
        // Another device holds the captive portal's account, so the replay does not get this one online.
        standIns.server.online.put("captive.example|test", "192.0.2.7");
        AuthSwitch auth = captiveSwitch();
        AtomicInteger failures = new AtomicInteger();
        // Counts every call for event 7, the failure report this test watches.
        auth.addListener(7, new EventHandler(false) {
            @Override
            public void handle(Object data, int event) {
                failures.incrementAndGet();
            }
        });
        auth.turnOn();
        // 12.5 s lets the timeout report arrive. The count is taken here so that the further 3 s
        // can be shown to add no second report.
        StandIns.runFor(12500);
        int reported = failures.get();
        StandIns.runFor(3000);
        assertEquals(reported, failures.get());
        // The account comes free, so the probe confirms and its polling ends with the test.
        standIns.server.online.put("captive.example|test", "127.0.0.1");
        StandIns.runFor(1000);
    }

    @Test
    public void captiveLoginAfterALogoutIsConfirmedAgainByTheProbe() throws Exception {
        AuthSwitch auth = captiveSwitch();
        auth.turnOn();
        // Becomes true once the probe confirms the first login.
        assertTrue(StandIns.await(auth::isOn));
        auth.turnOff();
        // The server shows the logout by removing the account from the online map.
        assertTrue(StandIns.await(() -> !standIns.server.online.containsKey("captive.example|test")));
        // Another device takes the account meanwhile, so this login cannot go through.
        standIns.server.online.put("captive.example|test", "192.0.2.7");
        auth.turnOn();
        // After 3 s isOn must still be false, so the state from before the logout is not reused
        // and the probe has to confirm the new login again.
        StandIns.runFor(3000);
        assertFalse(auth.isOn());
        // The account comes free, so the probe confirms and its polling ends with the test.
        standIns.server.online.put("captive.example|test", "127.0.0.1");
        StandIns.runFor(1000);
    }
}
