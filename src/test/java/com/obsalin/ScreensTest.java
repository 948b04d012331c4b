/*
 * Smoke-tests that each screen starts and inflates its layout, opening one activity per call with
 * the intent its callers would pass. Screens that read stored state get it first through
 * AuthProfileFileStore and AuthProfileRepository, so the layouts built from a profile can be
 * checked. A recursive view search counts how many copies of a field a layout holds for a school
 * with two accounts.
 */
package com.obsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalin.di.Injector;
import com.obsalin.entity.AppInfo;
import com.obsalin.provider.AuthProfileFileStore;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.school.AuthProfile;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class ScreensTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so any layout or data loading in those callbacks
        // has already happened when the checks run.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void plainScreensInflateTheirLayouts() {
        AgreementActivity agreement = open(AgreementActivity.class, intent(AgreementActivity.class));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title_name)).getText().toString());
        InformationActivity about = open(InformationActivity.class, intent(InformationActivity.class));
        assertNotNull(about.findViewById(R.id.update_check_button));
        assertNotNull(open(ThanksSubmitActivity.class, intent(ThanksSubmitActivity.class)).findViewById(R.id.back_btn));
        assertNotNull(open(SubmitSchoolActivity.class, intent(SubmitSchoolActivity.class)).findViewById(R.id.submit_button));
        assertNotNull(open(WebRankActivity.class, intent(WebRankActivity.class)).findViewById(R.id.rankWebView));
    }

    @Test
    public void entryAndSchoolScreensInflateWithTheBundledMap() {
        EntryActivity entry = open(EntryActivity.class, intent(EntryActivity.class));
        assertEquals(4, ((ViewPager) entry.findViewById(R.id.v_Pager)).getAdapter().getCount());
        SchoolSSIDActivity schools = open(SchoolSSIDActivity.class, intent(SchoolSSIDActivity.class));
        // The list is filled from the bundled school map, which holds at least eight entries.
        assertTrue(((ListView) schools.findViewById(R.id.schoollistview)).getAdapter().getCount() >= 8);
    }

    @Test
    public void loginScreenShowsTheSecondAccountOfATwoAccountSchool() {
        AuthProfile profile = Injector.getInstance().resolve(AuthProfileFileStore.class)
                .readAuthProfiles().get("南通示例大学")[0];
        Injector.getInstance().resolve(AuthProfileRepository.class).setCurrentProfile(profile);
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        // The login screen's title is the SSID of the current school's profile, not the school
        // name.
        assertEquals("CMCC-EDU", ((TextView) login.findViewById(R.id.title_name)).getText().toString());
        // A school with two accounts gets one user name field for each, so two fields are counted
        // inside the login layout.
        assertEquals(2, countOf(login.findViewById(R.id.login_layout), R.id.account_edit_username));
    }

    @Test
    public void otherScreensInflateWithTheirCallersIntents() {
        assertNotNull(open(AlterSSIDActivity.class, intent(AlterSSIDActivity.class)).findViewById(R.id.confirm_btn));
        // The chooser needs the IN_APP_LIST extra to start, so an empty list is passed as its
        // callers would.
        Intent choice = intent(AppChoiceActivity.class).putParcelableArrayListExtra("IN_APP_LIST", new ArrayList<AppInfo>());
        assertNotNull(open(AppChoiceActivity.class, choice).findViewById(R.id.applist_gridview_in));
        assertNotNull(open(AppRecommendActivity.class, intent(AppRecommendActivity.class)).findViewById(R.id.content_list_view));
        assertNotNull(open(UserDefinedImageActivity.class, intent(UserDefinedImageActivity.class)).findViewById(R.id.alter_image_list));
        assertNotNull(open(WebViewActivity.class, WebViewActivity.createIntent("http://portal.example/"))
                .findViewById(R.id.functional_web_view));
        assertNotNull(open(PandoraActivity.class, intent(PandoraActivity.class)).findViewById(R.id.gif_imageview));
        Intent web = intent(PandoraWebActivity.class).putExtra(PandoraWebActivity.EXTRA_URL, "http://portal.example/");
        assertNotNull(open(PandoraWebActivity.class, web).findViewById(R.id.pandora_webview));
        // No view is checked here: the test only needs this screen to start without throwing.
        open(WBShareActivity.class, intent(WBShareActivity.class));
    }

    @Test
    public void mainScreenInflatesWithItsMenuForASavedAccount() {
        AuthProfile profile = Injector.getInstance().resolve(AuthProfileFileStore.class)
                .readAuthProfiles().get("同济大学(tongji.portal)")[0];
        profile.setUser(new com.obsalin.entity.User("student", "secret"));
        AuthProfileRepository profiles = Injector.getInstance().resolve(AuthProfileRepository.class);
        profiles.saveProfile(profile);
        profiles.setCurrentProfile(profile);
        // With the account already saved and EXTRA_SHOULD_LOGIN false, the main screen opens
        // without starting a login and shows the SSID as its title.
        Intent back = intent(MainActivity.class).putExtra(MainActivity.EXTRA_SHOULD_LOGIN, false);
        MainActivity main = open(MainActivity.class, back);
        assertEquals("tongji.portal", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertNotNull(main.findViewById(R.id.accountList));
    }

    /**
     * Counts views with the given id by depth-first search; a matching view counts as 1 and its
     * children are not searched, so nested matches under it are not added.
     */
    private static int countOf(android.view.View root, int id) {
        if (root.getId() == id) {
            return 1;
        }
        int count = 0;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countOf(group.getChildAt(i), id);
            }
        }
        return count;
    }
}
