/*
 * Launches the app through its launcher intent, pumps the main looper while background replies
 * arrive, then prints every visible non-empty text on the screen and on any showing dialog. It
 * draws the window into a bitmap, with a showing dialog dimmed and centred on top. The PNG is
 * written into the folder of the resource APK named by the build's unit-test config.
 */
package com.zendabex.android.errands;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import server.Backend;

/**
 * Starts the app as Android would, with the backend stand-in on loopback: MIapp as the
 * application, the launcher activity from the launcher intent. Prints the texts the screen shows
 * and saves target/start.png. Run by README's start command (not part of the test run).
 */
@RunWith(AppTestRunner.class)
@Config(application = MIapp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        System.out.println("backend stand-in at " + backend.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity is resolved here; with no launcher entry this intent is
        // null and the next line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() carries the activity through create, start, resume and visible, so its views
        // exist before the looper is pumped.
        Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
        // Forty rounds of idle and a 25 ms sleep give about a second: idle runs queued main-thread
        // work, and the sleep lets background threads post their replies.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one still showing is printed and
        // drawn.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== dialog");
            printTexts(dialogView);
        }
        // Both sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // which a window not yet laid out would report.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        if (dialogView != null) {
            // Half-transparent black dims the screen behind the dialog.
            canvas.drawColor(Color.argb(0x80, 0, 0, 0));
            canvas.save();
            // Centres the dialog: a 1080-wide screen and an 800-wide dialog give an x offset of
            // 140.
            canvas.translate((shot.getWidth() - dialogView.getWidth()) / 2f, (shot.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        Properties config = new Properties();
        try (InputStream in = AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The screenshot goes next to the resource APK, so its folder follows the build's output
        // directory.
        File file = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order; isShown is false when the view or any ancestor is
     * hidden, so whole hidden branches are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
