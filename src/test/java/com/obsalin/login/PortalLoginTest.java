package com.obsalin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class PortalLoginTest {
    @Rule
    public final StandIns standIns = new StandIns();

    public static AuthProfile school(String name) {
        return Injector.getInstance().resolve(AuthProfileFileStore.class).readAuthProfiles().get(name)[0];
    }

    /** Stores the school's profile with the account as the current one, as the login form does. */
    public static AuthProfile saved(AuthProfile profile, String user, String password) {
        profile.setUser(new User(user, password));
        Injector.getInstance().resolve(AuthProfileRepository.class).saveProfile(profile);
        return profile;
    }

    public static ActivityController<MainActivity> mainControllerFor(AuthProfile profile, String user, String password) {
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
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
        StandIns.await(() -> status.getText().toString().contains(expected));
        return status.getText().toString();
    }

    private void logsIn(AuthProfile school, String portal) throws Exception {
        MainActivity main = mainFor(school, "2024001", "campus123");
        assertEquals("登录成功", waitForText(main, "登录成功"));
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
        profile.setOuterNetUser(new User("13800000000", "cmcc123"));
        logsIn(profile, "cmcc.nantong.example");
        assertTrue(standIns.server.online.containsKey("cmcc.nantong.example|13800000000"));
    }
}
