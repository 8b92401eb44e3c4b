/*
 * Runs the start-up test as a plain Java program. main sets the same Robolectric properties as the
 * build's test run, runs only the start method through JUnitCore, prints any failures and exits
 * with 0 or 1. start launches the manifest's launcher activity, picks the first template, follows
 * the intent it starts into MainActivity, waits for the first tab's list to fill from the local
 * server and saves a PNG of each screen. shot draws the decor view into a bitmap of the window's
 * size, under native graphics and a fixed 360x640dp xhdpi screen. The server is stopped in
 * finally, even when a step throws.
 */
package com.GalvoTia.depremverileri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host would, under Robolectric: the stand-in server on 127.0.0.1 with the
 * app pointed at it, the launcher activity from the manifest (the template picker), then, with the
 * first template chosen and saved, the main screen with its first tab's list; what they show is
 * written to target/screens/. Run by the README's start command:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.GalvoTia.depremverileri.StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // the same settings as Surefire's argLine in pom.xml
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.offline", "true");
        // An explicit -Drobolectric.dependency.dir wins; otherwise the android-all jar is looked
        // for in the local Maven repository.
        System.setProperty("robolectric.dependency.dir", System.getProperty("robolectric.dependency.dir",
                System.getProperty("user.home") + "/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2"));
        // Request.method runs only start, and the runner still applies the class's Robolectric
        // annotations.
        Result r = new JUnitCore().run(Request.method(StartApp.class, "start"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(r.wasSuccessful() ? "app started: screens in target/screens/" : "app failed to start");
        // The exit code lets a script tell success from failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.freshProcess();
        QuakeServer server = AppTestSupport.startServer(null, null);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity picker = Robolectric.buildActivity(cls, launch).setup().get();
            // Idling lets the picker finish work posted during setup before it is drawn.
            ShadowLooper.idleMainLooper();
            shot(picker, "start");

            RecyclerView grid = picker.findViewById(R.id.recycler_countries);
            // Position 0 is the first template in the grid.
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            picker.findViewById(R.id.save).performClick();
            // The picker starts MainActivity after saving; here that intent is built by hand
            // rather than started by the system.
            Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ListView list = main.findViewById(R.id.custom_list_view);
            // The list fills from the server asynchronously, so waitFor polls until the adapter
            // holds at least one row.
            AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            shot(main, "main");
        } finally {
            server.stop();
        }
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; at w360dp-h640dp xhdpi (density 2) that is
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the files land under target/screens of
        // the directory the command runs from.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
