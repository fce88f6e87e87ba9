package com.talbeto.boybot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;

import standin.AccountServer;
import standin.ChatProxyServer;

/**
 * The start command (README): `mvn -q -B test -Dtest=StartApp`. With the stand-in servers running it
 * launches the app's launcher activity from the launcher intent, lets the splash run on to the screen
 * it opens, and saves a picture of that screen as start-screen.png in the build directory (target/),
 * printing its path.
 * Not named *Test, so ordinary test runs skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        try {
            AccountServer.start();
            ChatProxyServer.start();
        } catch (BindException e) {
            System.out.println("A stand-in server port is taken (one already runs): " + e.getMessage());
        }
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The host's part at process start, which Robolectric leaves out: the manifest's provider.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.talbeto.boybot.lifecycle-process");
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The build directory (target/) holds test-classes/com/android/tools/test_config.properties.
            File buildDir = new File(StartApp.class.getResource("/com/android/tools/test_config.properties").toURI())
                    .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
            File png = new File(buildDir, "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());
        } finally {
            AccountServer.stop();
            ChatProxyServer.stop();
        }
    }
}
