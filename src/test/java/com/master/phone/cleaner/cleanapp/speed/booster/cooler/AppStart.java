/*
 * Follows a chain of up to five activities from the launcher intent. It builds each one under
 * Robolectric, lets its time pass, and then acts as a user would: it ticks a consent box and
 * presses Start, presses a view named by the start.press property, and allows any permission
 * prompt. After each screen it prints the visible texts, saves a PNG, and follows the next started
 * activity that names a component. The walk ends at the first screen that starts nothing or whose
 * class cannot be loaded, and the server process is stopped in finally.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (mvn exec:exec): starts the app under Robolectric the way Android
 * does. The manifest's Application is created, the launcher activity is launched, and each
 * activity the app starts next is followed; for each screen its class and visible text are
 * printed and its window is saved as a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Bounds the walk, so screens that keep starting each other cannot loop forever.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Frames follow the clock this start moves, so screens that animate forever (scans) still settle.
        ShadowChoreographer.setPaused(true);
        // Native graphics look up their JNI classes (java.nio buffers) on first use; a first use from
        // two of the app's picture-scan threads at once aborts the JVM, so the first use is made here.
        BitmapFactory.decodeFile("/dev/null");
        // Null data makes the server answer from its own data folder; the constructor also points
        // server_url at it before any screen runs.
        AppServer server = new AppServer(null);
        System.out.println("App server stand-in: " + server.url);
        try {
            follow();
        } finally {
            server.stop();
        }
    }

    private void follow() throws Exception {
        // This is the manifest's launcher activity; if there is none, the intent is null and the
        // loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File out = new File(System.getProperty("start.out", "target/start"));
        // An empty or unknown name makes getIdentifier return 0 below, so nothing is pressed.
        String press = System.getProperty("start.press", "");
        View pressed = null;
        out.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Screen " + screen + ": " + name + " is not in the build yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(activity);
            View root = activity.getWindow().getDecorView();
            // The consent step runs only when the screen has not already started another one on
            // its own.
            if (shadowOf(activity).peekNextStartedActivity() == null && agreeAndStart(root)) {
                System.out.println("  (first run: ticked the consent box and pressed Start)");
                shadowOf(Looper.getMainLooper()).idle();
            }
            int pressId = activity.getResources().getIdentifier(press, "id", activity.getPackageName());
            // Pressing happens only on the first screen that holds the named id and has not moved
            // on. press is then emptied, so later screens skip it.
            if (shadowOf(activity).peekNextStartedActivity() == null && pressId != 0
                    && root.findViewById(pressId) != null) {
                // The view a person presses on this screen, named on the command line, a moment later.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                System.out.println("  (pressed " + press + ")");
                pressed = root.findViewById(pressId);
                pressed.performClick();
                press = "";
                settle(activity);
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                // The system's permission prompt: answered as a person pressing Allow.
                System.out.println("  (allowed " + String.join(", ", asked.requestedPermissions) + ")");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // new int[n] is all zeros, and 0 is PERMISSION_GRANTED, so every requested
                // permission is reported as granted.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                // Thirty steps of 100 ms move the main looper three seconds without any real
                // sleep, unlike settle.
                for (int i = 0; i < 30; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
            }
            System.out.println("Screen " + screen + ": " + name);
            System.out.println("  text: " + String.join(" | ", texts(root, new ArrayList<>())));
            // Names are the screen number and the class, for example 2-MainActivity.png for a
            // MainActivity that is second in the walk.
            File png = new File(out, screen + "-" + type.getSimpleName() + ".png");
            save(root, png);
            System.out.println("  picture: " + png.getPath());
            // System screens (the permission prompt answered above) are not followed.
            do {
                // Intents that name no component are dropped until one naming an activity turns up
                // or the list runs out.
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
            // Re-pressing needs all three conditions: nothing was started, a pressed view was
            // kept, and this screen asked for a permission. pressed is then cleared, so it happens
            // at most once.
            if (intent == null && pressed != null && asked != null) {
                // Once allowed, the person presses the same view again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                System.out.println("  (pressed it again)");
                pressed.performClick();
                pressed = null;
                settle(activity);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Lets up to three seconds pass, real time with app time, until the screen starts another. */
    private static void settle(Activity activity) throws InterruptedException {
        // Each of at most 30 steps sleeps 100 ms of real time, so background threads can run, and
        // then moves the looper 100 ms. It stops early once a started activity is recorded.
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Does what a person does on the first-run consent screen: ticks the box, presses Start. */
    private static boolean agreeAndStart(View root) {
        // All views are gathered once, so the Start button is looked for in the tree as it was
        // before the box was ticked.
        List<View> all = views(root, new ArrayList<>());
        CheckBox box = null;
        for (View view : all) {
            // There is no break, so when several visible boxes are unchecked, the last one in tree
            // order is ticked.
            if (view instanceof CheckBox && view.isShown() && !((CheckBox) view).isChecked()) {
                box = (CheckBox) view;
            }
        }
        // Without an unticked visible box, nothing is clicked and false is returned.
        if (box == null) {
            return false;
        }
        box.performClick();
        for (View view : all) {
            // The button must be shown and enabled, and its text must read "start" after trimming,
            // in any case. If none matches, the box stays ticked but false is returned.
            if (view instanceof Button && view.isShown() && view.isEnabled()
                    && "start".equalsIgnoreCase(((Button) view).getText().toString().trim())) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    private static List<View> views(View view, List<View> into) {
        // Pre-order: the view itself comes first, then each child subtree in child order.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static List<String> texts(View view, List<String> into) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // text is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                into.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }

    private static void save(View root, File file) throws Exception {
        // Width and height are at least 1, since createBitmap rejects a zero size, as for a window
        // that has not been laid out.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
