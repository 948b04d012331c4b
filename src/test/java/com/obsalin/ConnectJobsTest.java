/*
 * Exercises the app's connect, login, logout, account-switch and smart-connect flows end to end
 * under Robolectric, with CampusWifi as the Wi-Fi radio and the StandIns rule supplying a portal
 * server whose `online` map is keyed as "host|user". Helpers borrowed from PortalLoginTest save an
 * account and open the main screen. Because the work runs on background threads, the assertions
 * poll with StandIns.await instead of checking once. Started activities are read from the
 * application shadow's queue, which each read consumes, so the order of those reads matters.
 */
package com.obsalin;

import static com.obsalin.login.PortalLoginTest.mainFor;
import static com.obsalin.login.PortalLoginTest.saved;
import static com.obsalin.login.PortalLoginTest.school;
import static com.obsalin.login.PortalLoginTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalin.background.SmartConnectService;
import com.obsalin.di.Injector;
import com.obsalin.entity.User;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WlanSwitch;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider2.WifiScanProvider;
import com.obsalin.school.AuthProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Every test runs with CampusWifi installed as the WifiManager shadow, so radio, scan and join
 * behaviour come from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class ConnectJobsTest {
    /**
     * The rule supplies the server and the shared StandIns.current state that CampusWifi writes
     * to.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolved on every call so that each test reaches the repository the injector currently
     * holds.
     */
    private static AuthProfileRepository profiles() {
        return Injector.getInstance().resolve(AuthProfileRepository.class);
    }

    /**
     * Pulls started activities off the queue until one of the given class appears and discards the
     * others on the way. The one-element array lets the lambda hand the match back; if the wait
     * ends with no match seen, it returns null.
     */
    private Intent nextScreenOf(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        StandIns.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void wrongPasswordBringsTheLoginFormBackWithTheReason() throws Exception {
        // A wrong password sends the app back to the login form, and the result code carried in
        // the intent must be 2 rather than the default 0.
        mainFor(school("同济大学(tongji.portal)"), "2024001", "wrong");
        Intent back = nextScreenOf(LoginActivity.class);
        assertEquals(2, back.getIntExtra(LoginActivity.EXTRA_REQ_RESULT, 0));
        // Robolectric does not start the next activity by itself, so the form is built from the
        // captured intent to check the reason it shows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals("登录出错(可能是账号错误)", ((TextView) login.findViewById(R.id.dialog_account_editwarm)).getText().toString());
    }

    /** Starts the main screen on the account and records every status text that it shows. */
    private List<String> textsShownFor(AuthProfile school, String user, String password) {
        // The account must be current before create(), because the main screen reads it while it
        // is being set up.
        profiles().setCurrentProfile(saved(school, user, password));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create();
        // A copy-on-write list, because the UI thread appends to it while StandIns.await reads it
        // from the test thread.
        List<String> shown = new CopyOnWriteArrayList<>();
        ((TextView) main.get().findViewById(R.id.main_txt)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The watcher is attached after create() but before start and resume, so it catches every
        // text the screen shows as it comes up.
        main.start().postCreate(null).resume().visible();
        return shown;
    }

    /** WLAN event 8 and the stop that it causes come from two threads, so either text may show last. */
    @Test
    public void noCampusNetworkInRangeShowsItsText() throws Exception {
        // An empty range makes every scan empty, so no campus SSID can be found.
        CampusWifi.inRange.clear();
        List<String> shown = textsShownFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        assertTrue(StandIns.await(() -> shown.contains("当前环境没有可用WLAN") && shown.contains("没有tongji.portal信号, 点击重连")));
    }

    @Test
    public void aRadioThatDoesNotTurnOnTimesOut() throws Exception {
        // The radio is turned off first while it still works, and then it is made to fail, so the
        // app has to turn it on and never succeeds.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        CampusWifi.radioWorks = false;
        List<String> shown = textsShownFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        assertTrue(StandIns.await(() -> shown.contains("WIFI打开超时")));
    }

    @Test
    public void demoAccountLogsInWithoutANetworkAndLogsOut() throws Exception {
        // With the portal server closed, only an account that logs in without a network can
        // succeed.
        standIns.server.close();
        MainActivity main = mainFor(school("同济大学(student)"), "test", "test");
        assertEquals("登录成功", waitForText(main, "登录成功"));
        // Fills a menu the way the activity would and checks that its first item is the logout
        // entry before selecting it.
        Menu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        assertEquals("注销", menu.getItem(0).getTitle().toString());
        main.onMenuItemSelected(0, menu.getItem(0));
        assertEquals("注销成功", waitForText(main, "注销成功"));
    }

    @Test
    public void logoutFromTheMenuButtonFreesTheAccountAtThePortal() throws Exception {
        MainActivity main = mainFor(school("示例传媒学院"), "2024001", "campus123");
        waitForText(main, "登录成功");
        // A portal session is recorded under "host|user", so the key shows that the login reached
        // that portal.
        assertTrue(standIns.server.online.containsKey("srun.chuanmei.example|2024001"));
        main.findViewById(R.id.logoutBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreenOf(LoginActivity.class).getComponent().getClassName());
        assertFalse(standIns.server.online.containsKey("srun.chuanmei.example|2024001"));
    }

    @Test
    public void anAccountOnlineElsewhereIsLoggedOutThenIn() throws Exception {
        // An earlier session from another address means the app must log that one out before it
        // logs in.
        standIns.server.online.put("cmcc.shifan.example|2024001", "192.0.2.7");
        MainActivity main = mainFor(school("示例师范大学(CMCC-EDU)"), "2024001", "campus123");
        assertEquals("登录成功", waitForText(main, "登录成功"));
        // After the login the session address has become the local one, which proves the old
        // session was replaced and not left beside the new one.
        assertEquals("127.0.0.1", standIns.server.online.get("cmcc.shifan.example|2024001"));
    }

    /** Clicks the side menu's account row whose label (SSID and user) contains the given text. */
    private static void pickAccount(MainActivity main, String label) {
        // Every row whose label contains the text is clicked, not just the first, so the label
        // should be specific enough to match one row, for example "JL-WiFi 2024002".
        ListView accounts = main.findViewById(R.id.accountList);
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            if (accounts.getAdapter().getItem(i).toString().contains(label)) {
                shadowOf(accounts).performItemClick(i);
            }
        }
    }

    @Test
    public void switchingAccountsFromTheMenuLogsInTheOther() throws Exception {
        AuthProfile other = school("示例计量学院");
        // A second account with its own user, so the switch must log in with "2024002" and not the
        // first account's credentials.
        other.setUser(new User("2024002", "wifi456"));
        profiles().addProfile(other);
        MainActivity main = mainFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        waitForText(main, "登录成功");
        // Both saved accounts appear in the side menu.
        assertEquals(2, ((ListView) main.findViewById(R.id.accountList)).getAdapter().getCount());
        pickAccount(main, "JL-WiFi 2024002");
        // The title changes to the picked account's SSID at once, while the login is checked later
        // by polling the server.
        assertEquals("JL-WiFi", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertTrue(StandIns.await(() -> standIns.server.online.containsKey("drcom.jiliang.example|2024002")));
        // The switch also makes the picked school the stored current profile.
        assertEquals("示例计量学院", profiles().loadCurrentProfile().getSchoolName());
    }

    @Test
    public void switchingAccountsOnAMainScreenOpenedWithoutALoginLogsInTheOther() throws Exception {
        AuthProfile other = school("示例计量学院");
        other.setUser(new User("2024002", "wifi456"));
        profiles().addProfile(other);
        // With no login started, the account has to be current before the screen is built.
        profiles().setCurrentProfile(saved(school("同济大学(tongji.portal)"), "2024001", "campus123"));
        // Back from Pandora opens the main screen this way.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_SHOULD_LOGIN, false)).setup().get();
        pickAccount(main, "JL-WiFi 2024002");
        assertTrue(StandIns.await(() -> standIns.server.online.containsKey("drcom.jiliang.example|2024002")));
    }

    @Test
    public void theNetworkScannerAnswersOnTheMainThread() {
        // Called on the test thread with no waiting, so the scan must return at once, with one
        // result per SSID in range.
        assertEquals(CampusWifi.inRange.size(), Injector.getInstance().resolve(WifiScanProvider.class).getScanResults(false).size());
    }

    @Test
    public void addingAnAccountOpensTheSchoolList() throws Exception {
        MainActivity main = mainFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        main.findViewById(R.id.add_account_layout).performClick();
        // The school list is opened in add mode, marked by the "addNew" extra.
        assertTrue(nextScreenOf(SchoolSSIDActivity.class).getBooleanExtra("addNew", false));
    }

    @Test
    public void smartConnectTurnsOnAfterAnAccountSwitchAndLogsInAgainInTheBackground() throws Exception {
        // Saving this account first gives the menu a second account to switch to once the other
        // school is logged in.
        saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        ActivityController<MainActivity> screen =
                com.obsalin.login.PortalLoginTest.mainControllerFor(school("示例理工大学"), "2024001", "campus123");
        MainActivity main = screen.get();
        waitForText(main, "登录成功");
        pickAccount(main, "tongji.portal 2024001");
        assertEquals("tongji.portal", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertTrue(StandIns.await(() -> standIns.server.online.containsKey("portal.tongji.example|2024001")));
        main.findViewById(R.id.autoConnectBtn).performClick();
        // Confirms the dialog that the smart-connect button opens; the flag is then polled because
        // it is stored asynchronously.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> profiles().loadCurrentProfile().isSmartConnect());
        // Dropping the cache forces the flag to be read back from storage, which proves it was
        // saved.
        profiles().resetCache();
        assertTrue(profiles().loadCurrentProfile().isSmartConnect());

        // Pausing the screen is what starts the service, so it is taken from the started-services
        // queue.
        screen.pause();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SmartConnectService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the captured intent is used to
        // create the service and deliver one start command.
        Robolectric.buildService(SmartConnectService.class, service).create().startCommand(0, 1);

        // The session ends at the portal and the device leaves and rejoins the campus network.
        standIns.server.online.clear();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        int netId = wifi.getConnectionInfo().getNetworkId();
        wifi.disconnect();
        // Rejoining the same netId makes CampusWifi broadcast DISCONNECTED and then CONNECTED,
        // which is the event the service reacts to.
        wifi.enableNetwork(netId, true);
        assertTrue(StandIns.await(() -> "一键校园网 - 智能认证成功:)".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(standIns.server.online.containsKey("portal.tongji.example|2024001"));

        // A second press turns smart connect off: the service is stopped and the stored flag is
        // cleared.
        main.findViewById(R.id.autoConnectBtn).performClick();
        assertEquals(SmartConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        profiles().resetCache();
        assertFalse(profiles().loadCurrentProfile().isSmartConnect());
    }

    @Test
    public void nearbyPanelOffersAnotherNetworkOfTheSchoolAndAnUnknownOneGoesToTheLoginForm() throws Exception {
        // Without this SSID in range, the school's other network is the only campus network to
        // offer.
        CampusWifi.inRange.remove("tongji.student");
        MainActivity main = mainFor(school("同济大学(student)"), "2024001", "campus123");
        android.view.View message = main.findViewById(R.id.link_message_img);
        assertTrue(StandIns.await(() -> message.getVisibility() == android.view.View.VISIBLE));
        message.performClick();
        android.widget.GridView grid = main.findViewById(R.id.alter_network_view);
        assertEquals(android.view.View.VISIBLE, grid.getVisibility());
        // Exactly one alternative is offered, the school's network that is still in range.
        assertEquals(1, grid.getAdapter().getCount());
        // No account exists for that network yet, so picking it opens the login form and adds a
        // second profile made current on that SSID.
        shadowOf(grid).performItemClick(0);
        nextScreenOf(LoginActivity.class);
        assertEquals("tongji.portal", profiles().getCurrentProfile().getSsid());
        assertEquals(2, profiles().getAllProfiles().size());
    }

    @Test
    public void alternateSsidIsPickedConfirmedAndThenAccepted() throws Exception {
        // Removes the account's own SSID so that the app offers an alternate SSID.
        CampusWifi.inRange.remove("tongji.portal");
        MainActivity main = mainFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        android.view.View message = main.findViewById(R.id.link_message_img);
        assertTrue(StandIns.await(() -> message.getVisibility() == android.view.View.VISIBLE));
        message.performClick();
        main.findViewById(R.id.alter_ssid_choose).performClick();
        nextScreenOf(AlterSSIDActivity.class);

        // Robolectric does not launch the activity from the intent, so it is built here to drive
        // the list.
        AlterSSIDActivity alter = Robolectric.buildActivity(AlterSSIDActivity.class).setup().get();
        ListView list = alter.findViewById(R.id.ssidlistview);
        // The list is filled asynchronously and must list every SSID in range, six here after the
        // removal.
        assertTrue(StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == CampusWifi.inRange.size()));
        // Confirm stays disabled until a row is picked.
        assertFalse(alter.findViewById(R.id.confirm_btn).isEnabled());
        int pick = 0;
        // Keeps the last matching row; if none matched, pick stays at row 0.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("HZ-CMCC")) {
                pick = i;
            }
        }
        shadowOf(list).performItemClick(pick);
        alter.findViewById(R.id.confirm_btn).performClick();
        nextScreenOf(MainActivity.class);
        assertEquals("HZ-CMCC", profiles().loadCurrentProfile().getAlterSsid());

        // A fresh main screen must log in through the alternate SSID, and the connection then
        // reports it with quotes, as WifiInfo.getSSID() does.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录成功", waitForText(again, "登录成功"));
        assertEquals("\"HZ-CMCC\"", app.getSystemService(WifiManager.class).getConnectionInfo().getSSID());
    }

    @Test
    public void anAlternateSsidThatTheSchoolDoesNotAllowIsNotTakenForItsNetwork() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiConfiguration other = new WifiConfiguration();
        other.SSID = "\"HZ-CMCC\"";
        // The device is already on an SSID that is in range but not the account's own, and the
        // school profile below forbids alternates.
        wifi.enableNetwork(wifi.addNetwork(other), true);
        AuthProfile school = school("同济大学(tongji.portal)");
        school.getAuthReq().setCanSetAlterSSID(false);
        school.setAlterSsid("HZ-CMCC");
        profiles().setCurrentProfile(saved(school, "2024001", "campus123"));
        WlanSwitch wlan = Injector.getInstance().resolve(WlanSwitch.class);
        wlan.turnOn();
        // Turning on right after that does not count the disallowed alternate as connected; the
        // device then moves to the school's own SSID.
        assertFalse(wlan.isOn());
        assertTrue(StandIns.await(() -> "\"tongji.portal\"".equals(wifi.getConnectionInfo().getSSID())));
    }

    @Test
    public void aDeviceOnTheAllowedAlternateSsidAwaitingItsAddressIsTakenAsConnected() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiConfiguration alternate = new WifiConfiguration();
        alternate.SSID = "\"HZ-CMCC\"";
        // Connection info with an SSID and a network id but no address, set directly, so it looks
        // like the device is still associating and no broadcast is sent.
        WifiInfo associating = ShadowWifiInfo.newInstance();
        ShadowWifiInfo info = Shadow.extract(associating);
        info.setSSID("HZ-CMCC");
        info.setNetworkId(wifi.addNetwork(alternate));
        ((ShadowWifiManager) Shadow.extract(wifi)).setConnectionInfo(associating);
        AuthProfile school = school("同济大学(tongji.portal)");
        school.setAlterSsid("HZ-CMCC");
        profiles().setCurrentProfile(saved(school, "2024001", "campus123"));
        WlanSwitch wlan = Injector.getInstance().resolve(WlanSwitch.class);
        // As in the app, the switch turns on off the main thread.
        Thread on = new Thread(wlan::turnOn);
        on.start();
        on.join();
        // turnOn has returned by the time join does, so the switch must already count the allowed
        // alternate as on.
        assertTrue(wlan.isOn());
    }

    @Test
    public void withTwoAccountsAndNoCampusNetworkLeftInRangeTheSwitchSaysSoAtOnce() throws Exception {
        AuthProfile other = school("示例计量学院");
        other.setUser(new User("2024002", "wifi456"));
        // Alternates are disabled on both accounts, so neither can fall back to another SSID.
        other.getAuthReq().setCanSetAlterSSID(false);
        profiles().addProfile(other);
        AuthProfile first = school("同济大学(student)");
        first.getAuthReq().setCanSetAlterSSID(false);
        profiles().setCurrentProfile(saved(first, "2024001", "campus123"));
        WlanSwitch wlan = Injector.getInstance().resolve(WlanSwitch.class);
        List<Integer> events = new CopyOnWriteArrayList<>();
        wlan.addGlobalListener(new EventHandler(false) {
            @Override
            public void handle(Object data, int event) {
                events.add(event);
            }
        });
        Thread on = new Thread(wlan::turnOn);
        on.start();
        on.join();
        assertTrue(StandIns.await(wlan::isOn));
        // Stops the first run and disconnects, then empties the range, so the second run starts
        // with nothing to join.
        wlan.interrupt();
        app.getSystemService(WifiManager.class).disconnect();
        CampusWifi.inRange.clear();
        // Only events from the second run are counted.
        events.clear();
        Thread again = new Thread(wlan::turnOn);
        again.start();
        again.join();
        // Checked right after join with no waiting, so event 8 must be raised during turnOn
        // itself.
        assertTrue(events.contains(8));
    }
}
