/*
 * The app's start, as README's start command runs it: the stand-in server, then the launcher activity from the
 * manifest as a phone starts it; after the 2-second splash it prints the activity it lands on with the texts on
 * its screen and saves a picture of that screen as target/launch.png.
 */
package com.dordelor.yqpt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * NATIVE graphics makes root.draw paint real pixels into the bitmap, so launch.png shows the
 * screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTestBase {
    @Test
    public void launch() throws Exception {
        // The manifest's launcher entry supplies the intent, so the test starts whichever activity
        // the manifest names as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The clock runs 2000 ms ahead so the splash's delayed start of the next screen fires;
        // Robolectric only records that start as an intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the splash leads nowhere", next);
        // The recorded intent is built into a real activity here, because Robolectric does not run
        // started activities on its own.
        Activity landed = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder texts = new StringBuilder();
        collectTexts(landed.getWindow().getDecorView(), texts);
        System.out.println("landed on " + landed.getClass().getName() + texts);

        View root = landed.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080×1920, the size of the bitmap, so
        // it has a size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        // Creates target/ if it is missing, so that the FileOutputStream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that appends the non-empty text of each visible TextView on its own
     * indented line. Buttons and EditTexts count as TextViews. A view that is not visible returns
     * before the child loop, so its whole subtree is skipped.
     */
    private static void collectTexts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
