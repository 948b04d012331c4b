/*
 * Drives the main screen's app grid and the app chooser through clicks, checking which screen or
 * intent each tile starts and what the app repository keeps. Packages are added to Robolectric's
 * package manager by a local helper, and started activities are read back from the application
 * shadow one at a time. The tests rely on the grid and AppInfoRepository staying in step: choosing
 * an app through the chooser saves it and adds a tile, and removing a tile deletes the saved
 * entry. The chooser's limits are checked with an empty input list and with a full one.
 */
package com.obsalin;

import static com.obsalin.login.PortalLoginTest.mainFor;
import static com.obsalin.login.PortalLoginTest.school;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.obsalin.di.Injector;
import com.obsalin.entity.AppInfo;
import com.obsalin.provider.AppInfoRepository;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class GridJobsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Shared by the helpers below; Robolectric gives each test a fresh application, so started
     * intents and installed packages never leak between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        // Each call takes the next intent off the shadow's queue, so calls must match the clicks
        // in order; one click read twice would return a later intent or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Installs a package with its own name as the label; with a null activity the package exists
     * but offers nothing to launch, which is how a saved app that cannot be opened is simulated.
     */
    private void install(String packageName, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (activity != null) {
            ComponentName component = new ComponentName(packageName, activity);
            // Registering the component and a MAIN/LAUNCHER filter is what lets package-manager
            // lookups resolve a launchable activity for this package.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcher);
        }
    }

    @Test
    public void serverAppsComeFirstAfterALoginAndOpenByTheirKind() throws Exception {
        MainActivity main = mainFor(school("同济大学(tongji.portal)"), "2024001", "campus123");
        GridView grid = main.findViewById(R.id.app_gridView);
        // After a login the server's apps fill the grid asynchronously, so the test waits for all
        // four tiles before clicking.
        assertTrue(StandIns.await(() -> grid.getAdapter().getCount() == 4));

        shadowOf(grid).performItemClick(0);
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A web tile opens the in-app browser with its URL passed in the WEB_APP_KEY extra.
        assertEquals("http://portal.example/library", web.getStringExtra(WebViewActivity.WEB_APP_KEY));
        shadowOf(grid).performItemClick(1);
        assertEquals(PandoraActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(grid).performItemClick(2);
        Intent download = next();
        // A download tile is handed to the system as an ACTION_VIEW intent on its link rather than
        // opened inside the app.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/apps/timetable", download.getDataString());
        // The long click on a server tile returns false, so server apps do not enter the removal
        // mode that saved apps do.
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
        shadowOf(grid).performItemClick(3);
        // The last tile, after the server apps, opens the chooser for adding an app.
        assertEquals(AppChoiceActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void appsAreChosenLaunchedAndRemovedFromTheGrid() throws Exception {
        install("com.example.notes", "com.example.notes.Main");
        // This package is installed with no activity, so its saved entry shows a tile that cannot
        // be launched.
        install("com.tencent.mm", null);
        Injector.getInstance().resolve(AppInfoRepository.class)
                .saveAppInfos(Arrays.asList(new AppInfo("com.tencent.mm.ui.LauncherUI", "com.tencent.mm")));
        // Passing false for EXTRA_SHOULD_LOGIN lets the main screen open from the saved profile
        // without starting a login, so the grid holds only the saved app and the add tile: a count
        // of 2.
        Intent back = new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_SHOULD_LOGIN, false);
        com.obsalin.login.PortalLoginTest.saved(school("同济大学(tongji.portal)"), "2024001", "campus123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        GridView grid = main.findViewById(R.id.app_gridView);
        assertEquals(2, grid.getAdapter().getCount());

        // With activity checks on, starting an activity that nothing resolves fails, and the first
        // tile's click must end in the not-found toast instead.
        shadowOf(app).checkActivities(true);
        shadowOf(grid).performItemClick(0);
        assertEquals("该应用不存在", ShadowToast.getTextOfLatestToast());

        shadowOf(grid).performItemClick(1);
        Intent choose = next();
        Activity chooser = Robolectric.buildActivity(AppChoiceActivity.class, choose).setup().get();
        GridView out = chooser.findViewById(R.id.applist_gridview_out);
        assertTrue(StandIns.await(() -> out.getAdapter().getCount() == 1));
        shadowOf(out).performItemClick(0);
        chooser.onBackPressed();
        // The chooser's result is handed to the main screen by hand, as Robolectric does not
        // return results between activities built separately.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        List<AppInfo> saved = Injector.getInstance().resolve(AppInfoRepository.class).loadAppInfos();
        // The chosen app is saved after the app already there, at index 1, and the grid grows from
        // 2 to 3 tiles.
        assertEquals("com.example.notes", saved.get(1).packageName);
        assertEquals(3, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(1);
        assertEquals("com.example.notes.Main", next().getComponent().getClassName());

        // The long click is consumed (it returns true) and switches the tile into removal, so the
        // next click on the same tile deletes it instead of launching it.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1));
        shadowOf(grid).performItemClick(1);
        // Removal deletes the saved entry as well as the tile: one app stays saved and the grid
        // drops back to 2.
        assertEquals(1, Injector.getInstance().resolve(AppInfoRepository.class).loadAppInfos().size());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void choosingFromAnEmptyOrAFullListShowsWhy() throws Exception {
        // An empty IN_APP_LIST, with no package installed by the test yet, must end in the
        // load-failure toast rather than an empty screen.
        Intent none = new Intent(app, AppChoiceActivity.class).putParcelableArrayListExtra("IN_APP_LIST", new java.util.ArrayList<AppInfo>());
        Robolectric.buildActivity(AppChoiceActivity.class, none).setup();
        assertTrue(StandIns.await(() -> "未能正常加载应用列表".equals(ShadowToast.getTextOfLatestToast())));

        install("com.example.notes", "com.example.notes.Main");
        java.util.ArrayList<AppInfo> full = new java.util.ArrayList<AppInfo>();
        // Eight apps are passed as already chosen, the size at which the chooser refuses another
        // pick.
        for (int i = 0; i < 8; i++) {
            full.add(new AppInfo("com.example.a" + i + ".Main", "com.example.a" + i));
        }
        Intent eight = new Intent(app, AppChoiceActivity.class).putParcelableArrayListExtra("IN_APP_LIST", full);
        Activity chooser = Robolectric.buildActivity(AppChoiceActivity.class, eight).setup().get();
        GridView out = chooser.findViewById(R.id.applist_gridview_out);
        // Only the one package installed above is offered, so the single tile is clicked and the
        // refusal toast is checked.
        assertTrue(StandIns.await(() -> out.getAdapter().getCount() == 1));
        shadowOf(out).performItemClick(0);
        assertEquals("应用数已满", ShadowToast.getTextOfLatestToast());
    }
}
