/*
 * Starts the app the way a device launcher would and saves its first screen as a PNG file, as a
 * runnable command rather than an assertion. The package manager supplies the launch intent, its
 * component names the activity class, and Robolectric builds that activity through setup. The main
 * looper is then idled so that posted work runs before the decor view is drawn onto a bitmap sized
 * to its laid-out width and height.
 */
package com.dordanor.cloudhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: under Robolectric it opens the manifest's launcher activity, as
 * the device's launcher does, and saves a picture of that screen as target/app-start.png.
 * Run: bash stubs/with-stand-ins.sh mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent targets whichever activity the manifest marks as the launcher; with none
        // declared it is null and the next line fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs tasks the activity posted during setup, so the picture shows their effect.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The width and height come from the layout pass, which the w360dp-h640dp qualifier above
        // fixes.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(app.getClass().getSimpleName() + " opened " + launcher.getSimpleName() + "; picture: " + file.getAbsolutePath());
    }
}
