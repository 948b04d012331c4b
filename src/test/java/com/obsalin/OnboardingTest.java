/*
 * Walks first-run and sign-in screens in the order a new user meets them: the intro pager and
 * shortcut dialog, the school list, the login form, the unsupported-school form and the launch
 * routing across a simulated restart. Profiles come from the bundled file through
 * AuthProfileFileStore and are stored or made current through AuthProfileRepository, which the
 * activities read when they start. Next screens are found by taking started intents off the
 * application shadow in order. A test of the injection registry and one of the start-up request
 * migration sit beside them, since both run before any of these screens.
 */
package com.obsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalin.di.Injector;
import com.obsalin.entity.User;
import com.obsalin.provider.AuthProfileFileStore;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.AuthRequestResolver;
import com.obsalin.provider.CompatibilityStore;
import com.obsalin.school.AuthProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class OnboardingTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    private static AuthProfileRepository profiles() {
        return Injector.getInstance().resolve(AuthProfileRepository.class);
    }

    private static AuthProfile school(String name) {
        // Each call reads the bundled profiles again and takes the first profile for the name, so
        // changing the returned object does not change other callers' copies.
        return Injector.getInstance().resolve(AuthProfileFileStore.class).readAuthProfiles().get(name)[0];
    }

    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    private Class<?> nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, so a test can tell "no next screen" apart from a
        // wrong one.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    /**
     * Holds a single injected field so the test can inject it before anything is bound for that
     * type.
     */
    static class Job {
        @com.obsalin.di.Inject
        Runnable task;
    }

    @Test
    public void aDependencyRegisteredAfterInjectionThrowsWhatItThrows() {
        com.obsalin.di.ObjectRegistry registry = new com.obsalin.di.ObjectRegistry();
        Job job = new Job();
        // Fields are injected while the registry is still empty; the binding is added only
        // afterwards.
        new com.obsalin.di.FieldInjector(registry).injectFields(job);
        registry.bindInstance(Runnable.class, (Runnable) () -> {
            throw new IllegalStateException("no network");
        });
        try {
            // job.task is not null and its run ends in the Runnable bound after injection, whose
            // exception comes out unchanged rather than wrapped.
            job.task.run();
            org.junit.Assert.fail();
        } catch (IllegalStateException expected) {
            assertEquals("no network", expected.getMessage());
        }
    }

    @Test
    public void startUpMigrationStoresTheBundledRequestAndKeepsTheCurrentAccount() {
        AuthProfile stale = school("示例计量学院");
        // The stored profile gets another school's request, so the migration can only pass by
        // replacing it with the bundled one.
        stale.setAuthReq(school("同济大学(tongji.portal)").getAuthReq());
        stale.setUser(new User("2024001", "campus123"));
        AuthProfile current = school("同济大学(student)");
        current.setUser(new User("2024002", "wifi456"));
        profiles().saveProfile(stale);
        profiles().saveProfile(current);
        // Clearing the compatibility preferences makes the stored state look unresolved, so
        // resolveAuthRequests runs the migration instead of skipping it.
        app.getSharedPreferences(CompatibilityStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();

        Injector.getInstance().resolve(AuthRequestResolver.class).resolveAuthRequests();

        // Dropping the cache makes the reads below come from storage, proving the migrated request
        // was saved and not only changed in memory.
        profiles().resetCache();
        String migrated = null;
        for (AuthProfile profile : profiles().getAllProfiles()) {
            if (profile.getSchoolName().equals("示例计量学院")) {
                migrated = profile.getAuthReq().getMultLoginReqs().get(1).getUrl();
            }
        }
        // The second login request of the migrated profile must hold the URL from the bundled
        // file, while the current profile name and the resolved flag must survive the pass.
        assertEquals("http://drcom.jiliang.example/login", migrated);
        assertEquals(current.getProfileName(), profiles().getCurrentProfileName());
        assertTrue(Injector.getInstance().resolve(CompatibilityStore.class).isResolved());
    }

    @Test
    public void firstRunShowsTheIntroThenTheShortcutDialogOnce() {
        EntryActivity entry = open(EntryActivity.class);
        ViewPager pager = entry.findViewById(R.id.v_Pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // The button on the last page is found by its click listener, since the pager's child
        // order does not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否添加 一键校园网 到桌面？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The shortcut broadcast is sent through the main looper, so it is idled before the
        // broadcasts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("一键校园网", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(SchoolSSIDActivity.class, nextScreen());

        ShadowAlertDialog.reset();
        // A second launch shows neither the intro nor the dialog and finishes at once, going
        // straight to the school list; both choices were remembered by the first run.
        EntryActivity again = open(EntryActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.isFinishing());
        assertEquals(SchoolSSIDActivity.class, nextScreen());
    }

    @Test
    public void shortcutDialogNoGoesOnAndBackLeaves() {
        // Skipping the intro makes the shortcut dialog appear as soon as the entry screen opens.
        Injector.getInstance().resolve(com.obsalin.provider.SettingRepository.class).saveDoNotShowIntro(true);
        EntryActivity entry = open(EntryActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SchoolSSIDActivity.class, nextScreen());
        assertTrue(entry.isFinishing());
        // Declining the shortcut still moves on to the school list, but no install broadcast is
        // sent.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void launchRoutesByTheSavedProfileAcrossARestart() throws Exception {
        Injector.getInstance().resolve(com.obsalin.provider.SettingRepository.class).saveDoNotShowIntro(true);
        // With the intro and the shortcut dialog both turned off, the entry screen routes only by
        // the saved profile; with none saved yet it goes to the school list.
        Injector.getInstance().resolve(com.obsalin.provider.SettingRepository.class).saveFirstSetupForShortcut(false);
        open(EntryActivity.class);
        assertEquals(SchoolSSIDActivity.class, nextScreen());

        AuthProfile chosen = school("同济大学(tongji.portal)");
        profiles().setCurrentProfile(chosen);
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account_edit_username)).setText("2024001");
        ((EditText) login.findViewById(R.id.account_edit_psword)).setText("campus123");
        // Submitting filled fields for the chosen school moves to the main screen, which is where
        // the account is stored for the restart check below.
        login.findViewById(R.id.dialog_account_btn_ok).performClick();
        assertEquals(MainActivity.class, nextScreen());

        // A new process: nothing in memory, only what was stored.
        profiles().setCurrentProfile(null);
        // Clearing the current profile and the cache leaves only stored data, as after a process
        // restart.
        profiles().resetCache();
        open(EntryActivity.class);
        assertEquals(MainActivity.class, nextScreen());
        Intent back = new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_SHOULD_LOGIN, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertFalse(main.isFinishing());
        // The main screen rebuilt from storage shows the saved school's SSID as its title and
        // stays open.
        assertEquals("tongji.portal", ((TextView) main.findViewById(R.id.main_title)).getText().toString());

        AuthProfile noPassword = school("示例计量学院");
        // Saving a profile whose user has a null password makes the next launch go to the login
        // form instead of the main screen.
        noPassword.setUser(new User("2024001", null));
        profiles().saveProfile(noPassword);
        open(EntryActivity.class);
        assertEquals(LoginActivity.class, nextScreen());
    }

    @Test
    public void schoolListPinsTongjiSortsTheRestFiltersAndEnablesNextOnAPick() {
        SchoolSSIDActivity schools = open(SchoolSSIDActivity.class);
        ListView list = schools.findViewById(R.id.schoollistview);
        Button next = schools.findViewById(R.id.next_step_btn);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row of the list adapter is a map, and the school name is kept under "key".
            names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("key"));
        }
        assertEquals("同济大学(student)", names.get(0));
        assertEquals("同济大学(tongji.portal)", names.get(1));
        List<String> rest = new ArrayList<>(names.subList(2, names.size()));
        rest.sort(java.text.Collator.getInstance(java.util.Locale.CHINESE));
        // The two Tongji entries are pinned at the top, and the rest must already be in Chinese
        // collation order, checked by sorting a copy and comparing.
        assertEquals(rest, names.subList(2, names.size()));
        assertFalse(next.isEnabled());

        ((EditText) schools.findViewById(R.id.SchoolNameEditText)).setText("计院");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The next button stays disabled until a row is picked, and picking makes that school the
        // current profile before the login form opens.
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(LoginActivity.class, nextScreen());
        assertEquals("示例计量学院", profiles().getCurrentProfile().getSchoolName());
    }

    @Test
    public void unsupportedSchoolSubmitReachesTheServerOrShowsWhyNot() throws Exception {
        SubmitSchoolActivity submit = open(SubmitSchoolActivity.class);
        EditText name = submit.findViewById(R.id.school_name_edittext);
        submit.findViewById(R.id.submit_button).performClick();
        // An empty name is stopped on the form with an inline message and nothing is sent.
        assertEquals("学校名不能为空", ((TextView) submit.findViewById(R.id.content_empty_info)).getText().toString());

        name.setText(" ");
        submit.findViewById(R.id.submit_button).performClick();
        // A single space passes the empty check but the submission fails, shown by a toast rather
        // than the inline message.
        assertTrue(StandIns.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));

        name.setText("示例农业大学");
        ((EditText) submit.findViewById(R.id.contact_info_edittext)).setText("12345");
        submit.findViewById(R.id.submit_button).performClick();
        assertTrue(StandIns.await(() -> !standIns.server.backend.schoolFeedback.isEmpty()));
        // The result of this wait is ignored; the backend record and the thanks screen below are
        // what the test asserts.
        StandIns.await(() -> ShadowToast.getTextOfLatestToast().equals("提交成功"));
        assertEquals("示例农业大学", standIns.server.backend.schoolFeedback.get(0).get("school"));
        assertEquals(ThanksSubmitActivity.class, nextScreen());
    }

    @Test
    public void loginFormChecksItsFieldsAndTheAgreement() {
        profiles().setCurrentProfile(school("同济大学(student)"));
        LoginActivity login = open(LoginActivity.class);
        TextView warning = login.findViewById(R.id.dialog_account_editwarm);
        Button button = login.findViewById(R.id.dialog_account_btn_ok);
        button.performClick();
        // Fields are checked in order, user name before password, and only the first missing one
        // is shown.
        assertEquals("账户名不能为空", warning.getText().toString());
        ((EditText) login.findViewById(R.id.account_edit_username)).setText("2024001");
        button.performClick();
        assertEquals("密码不能为空", warning.getText().toString());
        ((CheckBox) login.findViewById(R.id.agreeRadioButton)).setChecked(false);
        // Unchecking the agreement disables the login button, so no click can send the form.
        assertFalse(button.isEnabled());
        login.findViewById(R.id.agree_text).performClick();
        assertEquals(AgreementActivity.class, nextScreen());
        AgreementActivity agreement = open(AgreementActivity.class);
        agreement.findViewById(R.id.back_btn).performClick();
        // The back button closes the agreement screen by finishing it.
        assertTrue(agreement.isFinishing());
    }
}
