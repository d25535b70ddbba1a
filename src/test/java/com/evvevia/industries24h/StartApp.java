/*
 * Walks the app's screens, starting from the launcher activity, against a StubServer serving
 * stubs/data. For each screen it prints the visible texts and writes a PNG into target/screens.
 * Each activity is built from the intent the previous one started, then run until it starts
 * another or a timeout passes; the walk ends when none is started. Pages of a ViewPager with id
 * pager are captured one by one before moving on. The server is stopped in finally even if a
 * screen throws.
 */
package com.evvevia.industries24h;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import it.zenvetra.stubserver.StubServer;

import java.io.File;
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
 * Starts the app as Android would, with Robolectric as the host, against the stand-in server: the
 * launcher activity first, then each screen the app starts. For each screen it prints the texts
 * shown and saves a picture under target/screens. Not a test: it asserts nothing.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File("stubs/data"), 0).start();
        // Published as the server.url system property before any activity is built, so it is
        // already in place when the app starts.
        System.setProperty("server.url", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        screens.mkdirs();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                intent = runUntilNextScreen(activity);
                show(activity);
                ViewPager pager = activity.findViewById(R.id.pager);
                // Page 0 was already captured by the show above, so the loop starts at 1. It exits
                // at once when the screen has no pager.
                for (int page = 1; pager != null && page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    run(Duration.ofSeconds(3));
                    show(activity);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the app work until it starts another screen, or for some seconds when it starts none.
     */
    private Intent runUntilNextScreen(Activity activity) throws InterruptedException {
        // Uses a wall-clock deadline of 8 seconds. peek leaves the started intent queued while
        // polling, and the final get removes it, returning null when nothing was started.
        long end = System.currentTimeMillis() + 8000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end)
            run(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }

    private void run(Duration duration) throws InterruptedException {
        // Advances the main looper in 20 ms steps and also sleeps 20 ms each step, so background
        // threads get real time while queued main-thread work runs. For example, 3 seconds is 150
        // steps.
        for (long step = 0; step < duration.toMillis(); step += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A dialog that is still showing covers the activity, so the dialog's window is printed
        // and drawn instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            root = dialog.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        System.out.println("== " + name + ": " + activity.getTitle());
        printTexts(root);
        // The max with 1 keeps createBitmap from receiving a zero size when the view was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view) {
        // Prunes hidden views, and views with no visible area on screen, together with their whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
