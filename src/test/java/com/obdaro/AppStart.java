/*
 * Runs the app's start under Robolectric on a fixed 360 by 640 dp screen with native graphics, so
 * the window can be drawn into a real bitmap. It starts the stub backend, builds the launcher
 * activity and advances the looper clock so the splash's delayed start fires. It then launches
 * whichever activity was started and lets pending work run. Finally it prints the screen's class,
 * its texts and any showing dialog, writes a PNG of the window and stops the stub.
 */
package com.obdaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obdaro.activity.WelComeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubBackend;

/**
 * The app's start under Robolectric (README: mvn test -Dtest=AppStart): the stub backend, the
 * app's saved server setting, then the launcher activity; after the splash it shows the screen
 * that opens, prints its texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend stub = Harness.start();
        System.out.println("stub backend: " + stub.baseUrl());
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Moves the main looper's virtual clock ahead 2 seconds and runs the tasks due by then;
        // without this the next activity would not be started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Class<? extends Activity> next = Class.forName(shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Harness.follow(welcome, next);
        // Idles the looper 50 times with 20 ms real sleeps, about a second in all, so replies
        // arriving on other threads can post their results to the main thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("screen: " + screen.getClass().getName());
        View view = screen.getWindow().getDecorView();
        System.out.println("texts: " + Harness.texts(view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + Harness.texts(dialog.getWindow().getDecorView()));
        }
        // The size comes from the laid-out window; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        stub.stop();
    }
}
