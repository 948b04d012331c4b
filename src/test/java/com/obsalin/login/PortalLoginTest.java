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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class PortalLoginTest {
    @Rule
    public final StandIns standIns = new StandIns();

    static MainActivity mainFor(String school, String user, String password) {
        AuthProfile profile = Injector.getInstance().resolve(AuthProfileFileStore.class).readAuthProfiles().get(school)[0];
        profile.setUser(new User(user, password));
        AuthProfileRepository profiles = Injector.getInstance().resolve(AuthProfileRepository.class);
        profiles.saveProfile(profile);
        profiles.setCurrentProfile(profile);
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
                .setup().get();
    }

    /** Runs the main looper until the status text reads the given text, or 30 s pass. */
    static String waitForText(MainActivity main, String expected) throws InterruptedException {
        TextView status = main.findViewById(R.id.main_txt);
        for (int i = 0; i < 300 && !status.getText().toString().contains(expected); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return status.getText().toString();
    }

    @Test
    public void oneTapLoginReachesThePortalAndShowsTheLoggedInState() throws Exception {
        MainActivity main = mainFor("同济大学(tongji.portal)", "2024001", "campus123");
        assertEquals("登录成功", waitForText(main, "登录成功"));
        assertTrue(standIns.server.online.containsKey("portal.tongji.example|2024001"));
    }
}
