/*
 * Runs one Robolectric test that walks the app screen by screen. It picks a launch intent from
 * system properties or the package's launcher and builds each activity with setup and visible. It
 * then lets the main looper run for five seconds, prints the texts, tries a screenshot and taps
 * the first visible go-on button. Next it waits for the application to start another activity. The
 * walk ends when nothing new starts within the wait, or after ten screens. collectTexts and
 * screenshot both work from the window's decor view.
 */
package com.iqiyi.rainbow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app from its manifest against the local server. It opens the launcher
 * (or -Dstart.activity=<class> with -Dstart.extras=k=v,k=v), then each screen that one opens in turn, and
 * prints each screen's class and visible texts and writes target/screenshots/<n>-<class>.png. On the
 * first-launch path it goes on as the user does: Agree on the consent page, Skip on the guide.
 * Not named *Test: it runs only when asked for (build/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Tried in this order on each screen; the first one found and visible is clicked and the rest
     * are skipped.
     */
    private static final int[] GO_ON = {com.iqiyi.mall.rainbow.R.id.tv_agree, com.iqiyi.mall.rainbow.R.id.tvSkip};

    @Test
    public void start() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: local server at " + System.getProperty("rbw.server.url"));
        String name = System.getProperty("start.activity");
        Intent intent;
        // With start.activity unset or empty, the package's launch intent is used; if that is null
        // the loop below ends at once.
        if (name == null || name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
            // Comma-separated k=v pairs, all put as strings: a=1,b=x gives a="1" and b="x". An
            // item with no '=' or a leading '=' is skipped. Only the first '=' splits, so k=v=w
            // gives k the value v=w.
            String extras = System.getProperty("start.extras", "");
            for (String kv : extras.split(",")) {
                int i = kv.indexOf('=');
                if (i > 0) intent.putExtra(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        // At most ten screens.
        for (int n = 1; intent != null && n <= 10; n++) {
            // The intent must name its component; the class is loaded by that name and must be an
            // Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            // Advances the main looper's clock by five seconds so delayed posts run before the
            // screen is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("START: screen " + n + ": " + cls.getName() + " texts: [" + texts + "]");
            screenshot(root, new File("target/screenshots/" + n + "-" + cls.getSimpleName() + ".png"));
            // On the first-launch path the user goes on: Agree on the consent page, Skip on the guide.
            for (int id : GO_ON) {
                View go = activity.findViewById(id);
                if (go != null && go.getVisibility() == View.VISIBLE) {
                    // The view is read as a TextView to print its label.
                    System.out.println("START: taps " + ((TextView) go).getText());
                    go.performClick();
                    break;
                }
            }
            // Cleared first: if nothing new starts within the wait, null ends the outer loop.
            intent = null;
            // Up to 250 tries, idling the looper each time and sleeping 20 ms between misses,
            // about five seconds of real time in all.
            for (int i = 0; i < 250 && intent == null; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // Read from the application's shadow, so the next started activity is seen even
                // when this activity did not start it itself.
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) Thread.sleep(20);
            }
        }
    }

    private static void collectTexts(View v, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Texts are joined with " | " in depth-first order, each parent before its children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (out.length() > 0) out.append(" | ");
            out.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    private static void screenshot(View root, File out) throws Exception {
        // Without native graphics mode, only a message is printed and no file is written.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("START: no native graphics on this machine, so no picture of this screen");
            return;
        }
        // 720 by 1280 pixels is 360 by 640 dp at xhdpi's factor of two, matching the qualifiers in
        // the class's Config.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Creates the screenshots directory if it does not exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("START: wrote " + out);
    }
}
