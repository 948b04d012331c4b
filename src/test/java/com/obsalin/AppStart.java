/*
 * A Robolectric test that drives the launcher start path. It builds a main and launcher Intent
 * aimed at EntryActivity, brings the activity up through setup, then walks its decor view. The
 * StandIns rule and the CampusWifi shadow are active for the whole test. Output is console text
 * plus a PNG drawn in native graphics mode.
 */
package com.obsalin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under its host, Robolectric: the host creates OneFiApplication from the
 * manifest, then this launches EntryActivity as Android's launcher does, prints the texts the
 * screen shows and saves the window as target/start.png. The stand-in server and the Wi-Fi
 * stand-in run with it. Run with: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class));
        // setup runs create, start, resume and visible, so the views are laid out and have a size
        // before drawing.
        Activity screen = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        View window = screen.getWindow().getDecorView();
        System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(window);
        // The bitmap matches the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode this draw produces real pixels rather than an empty image.
        window.draw(new Canvas(shot));
        // The path is relative to the process's working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree, so children of an invisible
        // group are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in child-index order, so texts print in the same
            // order the views are drawn.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
