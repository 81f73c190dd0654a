/*
 * Runs the app in Robolectric as a walk-through that prints what it sees rather than a check. It
 * starts the local server replacement, on the start.port system property if one is given, and
 * points the library and the news module's HttpUtils at it. It then builds the manifest's launcher
 * activity. Each screen is set up, the main looper idled and the visible text printed, and then
 * the next activity the app started is followed, up to MAX_SCREENS screens. A screen that fails to
 * build ends the walk with its innermost cause printed. The last screen that did build is drawn to
 * a PNG, and the server is stopped in the finally block.
 */
package com.renrirex.iplat4mandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.baowu_news.utils.HttpUtils;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.stubserver.MbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command's host (README): starts the server replacement on a local port, points the
 * app at it through its own setting (the news module through its base address), starts the app's
 * launcher activity, follows the screens the app opens and prints what each shows; the last one is
 * saved as target/start-screen.png.
 * Run with {@code mvn -B -q test -Dtest=StartApp} (not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Cap on the number of followed screens, so a chain of screens that keep starting one another
     * still ends.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * How long nextStarted waits for the app to start another screen before the walk ends.
     */
    private static final long WAIT_MILLIS = 5000;

    @Test
    public void run() throws Exception {
        Integer port = Integer.getInteger("start.port");
        // Integer.getInteger returns null when the property is unset or not a number, and the
        // server then starts without a given port.
        MbsServer server = port == null ? MbsServer.start() : MbsServer.start(port);
        try {
            System.out.println("server replacement: " + server.host());
            // the app's own setting, as ServiceConfigActivity sets it
            IPlat4MHelper.setHostAddress(server.host());
            IPlat4MHelper.getIPlat4MHelper().start();
            // the news module's base (its API calls and pages) on the same server replacement
            HttpUtils.getInstance().setBaseUrl(server.host());

            Intent intent = launcherIntent();
            Activity screen = null;
            // intent becomes null when nothing new starts within WAIT_MILLIS, which also ends the
            // loop.
            for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
                try {
                    // The component's class is loaded by name and checked with asSubclass, so a
                    // component that is not an Activity fails here and is reported like any
                    // failure to build.
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(type, intent).setup().get();
                } catch (Throwable e) {
                    // Follows getCause down to the innermost throwable and prints that as the most
                    // specific reason.
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    System.out.println();
                    System.out.println("== screen " + n + ": " + intent.getComponent().getClassName()
                            + " could not be shown: " + cause);
                    // screen still holds the previous screen that built, so the screenshot below
                    // shows the last one that worked.
                    break;
                }
                // Runs work posted during setup before the views are printed.
                shadowOf(Looper.getMainLooper()).idle();
                print(n, screen);
                intent = nextStarted();
            }
            if (screen != null) {
                screenshot(screen, new File("target/start-screen.png"));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Asks the package manager for this package's activities that handle MAIN with the LAUNCHER
     * category and takes the first one. The explicit component lets the loop load that activity by
     * class name.
     */
    private static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return main.setComponent(new ComponentName(found.get(0).activityInfo.packageName,
                found.get(0).activityInfo.name));
    }

    /** The next screen the app starts: it may start it later (a splash delay on a worker thread). */
    private static Intent nextStarted() throws InterruptedException {
        // Each pass idles the main looper so that posted starts happen, then checks the
        // application's started-activity queue. The sleep gives worker threads time to post a
        // delayed start.
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the queue, so the same start is not
            // followed twice.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(int n, Activity screen) {
        System.out.println();
        System.out.println("== screen " + n + ": " + screen.getClass().getName()
                + (screen.getTitle() != null ? " \"" + screen.getTitle() + "\"" : ""));
        printViews(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth-first and skips an invisible view together with its whole subtree. The
     * same indent is passed down, so the output is flat. Button and EditText are tested before the
     * plain TextView case because both extend TextView.
     */
    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println(indent + "[button] " + ((Button) view).getText());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field prints its hint in parentheses instead of its text.
            System.out.println(indent + "[field] " + (field.length() > 0 ? field.getText() : "(" + field.getHint() + ")"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(Activity screen, File file) {
        View root = screen.getWindow().getDecorView();
        try {
            // Falls back to 480 by 800 when the decor view has no laid-out size.
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Creates the target folder when it does not exist yet.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println();
            System.out.println("screenshot of the last screen: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot (Robolectric's native graphics did not render here): " + e);
        }
    }
}
