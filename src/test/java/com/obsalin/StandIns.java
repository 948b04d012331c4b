/*
 * JUnit rule wrapped around each Robolectric test, plus static helpers for waiting. before() sends
 * the JVM's HTTP and HTTPS traffic to a StandInServer through the proxy system properties. after()
 * closes the server, stops the app's workflows, and resets the static fields the app keeps, all by
 * reflection. The static current lets code outside the rule instance reach the running server.
 * await and runFor advance the main looper in 100 ms steps and sleep as long between steps, so
 * delayed posts and real background threads move forward together.
 */
package com.obsalin;

import com.obsalin.applauncher.WifiAdmin;
import com.obsalin.background.SmartConnectService;
import com.obsalin.di.Injector;
import com.obsalin.image.ScreenInfo;
import com.obsalin.provider2.WifiScanProvider;
import com.obsalin.workflow.MainWorkflow;
import com.obsalin.workflow.NormalWorkflow;
import com.obsalin.workflow.SmartAuthWorkflow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the stand-in server for a test on a free port and points the proxy setting at it. After
 * the test the process ends, as far as the app can tell: its process-wide statics are cleared, so
 * the next test's application starts them afresh.
 */
public class StandIns extends ExternalResource {
    /** The running server, for the Wi-Fi stand-in to tell it which network the device joined. */
    static StandInServer current;
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0);
        current = server;
        CampusWifi.reset();
        // Java URL connections follow these properties by default, so the app's requests reach the
        // server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        try {
            server.close();
            // The app's login work stops, as it does when the process ends.
            Injector injector = (Injector) get(Injector.class, "instance");
            if (injector != null) {
                injector.resolve(NormalWorkflow.class).refreshAll();
                injector.resolve(NormalWorkflow.class).stop();
                injector.resolve(SmartAuthWorkflow.class).stop();
            }
            for (Class<?> type : new Class<?>[] {Injector.class, WifiAdmin.class, ScreenInfo.class}) {
                set(type, "instance", null);
            }
            set(WifiScanProvider.class, "wifiManager", null);
            set(WifiScanProvider.class, "scanResults", null);
            for (String field : new String[] {"networkItems", "currentProfile", "profiles", "scanResults"}) {
                set(MainActivity.class, field, null);
            }
            set(SmartConnectService.class, "shouldReceive", false);
            // The enum type is read from the field and WIFI is looked up by name. A missing
            // constant throws, and like any failure here it ends up as the IllegalStateException
            // below.
            Field state = MainWorkflow.class.getDeclaredField("state");
            set(MainWorkflow.class, "state", Enum.valueOf(state.getType().asSubclass(Enum.class), "WIFI"));
        } catch (Exception e) {
            // after() may not throw checked exceptions, so a renamed or missing field fails the
            // test this way.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock kept with real time, while the app's background work goes on, until done or 30 s pass. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 100 ms give the 30 s limit. A condition that is already true runs no round
        // at all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs tasks that fell due during the last sleep, so the returned value takes them into
        // account.
        shadowOf(Looper.getMainLooper()).idle();
        // A timeout returns false rather than throwing, and runFor relies on this.
        return done.getAsBoolean();
    }

    /** Lets the app run for the given time, its main looper included. */
    public static void runFor(long millis) throws InterruptedException {
        // Waits by wall clock, so runFor(2000) takes about 20 rounds. Any longer time is cut to 30
        // s by await.
        long until = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > until);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Works on static fields only: the null receiver makes an instance field throw.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
