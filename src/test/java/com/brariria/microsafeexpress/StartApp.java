/*
 * Launches whichever activity the package's launcher intent names, waits for the first-start
 * progress dialog to close, then prints the imported office count, the action bar title, the four
 * shortcut labels and the slide count. It then waits for the slider's first image and writes a PNG
 * of the whole window. Native graphics mode makes drawing into a Bitmap produce real pixels.
 */
package com.brariria.microsafeexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the phone would and shows its home screen: not part of the test run.
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the activity declared as MAIN and LAUNCHER in the manifest;
        // without one this returns null and the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent makes the activity see the same intent the launcher would
        // send.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        App app = (App) home.getApplication();
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitUntil(() -> !progress.isShowing());
        System.out.println("Started " + launcher.getSimpleName() + ": " + LocationDao.count(app.getDatabase()) + " offices imported");
        System.out.println("Title: " + ((TextView) ((android.support.v7.app.AppCompatActivity) home).getSupportActionBar().getCustomView()).getText());
        int[] shortcuts = {R.id.txt_track, R.id.txt_calc, R.id.txt_locate, R.id.txt_pickup};
        for (int id : shortcuts) {
            System.out.println("Shortcut: " + ((TextView) home.findViewById(id)).getText());
        }
        SliderLayout slider = home.findViewById(R.id.slider);
        // The pager indicator has one child view per slide.
        System.out.println("Slides: " + slider.getPagerIndicator().getChildCount());
        // the slider's images come from Picasso's own thread
        ImageView image = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
        // waitUntil sleeps in real time between looper steps, so the image loaded on Picasso's
        // thread can be posted back and set.
        Screens.waitUntil(() -> image.getDrawable() != null);
        // and fade in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so target/ must already exist, as it does
        // in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }
}
