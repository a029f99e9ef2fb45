/*
 * Boots the launcher activity under Robolectric with native graphics and follows up to three
 * activities that it starts by itself. It then prints the visible text of the last screen and
 * writes that screen to a PNG.
 */
package com.jalnorio.haikujam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/**
 * The app's start here (README): the launcher activity in Robolectric, against the stand-in
 * server; prints what the screen shows and saves a screenshot as target/start.png.
 * Run with `mvn -q test -Dtest=AppStart` (the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.startForApp(3000, 3001);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the pref is in place before the activity reads it at
        // creation.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("is_live_server", false).commit();
        // The billing service is registered before any activity is built, so the billing library's
        // bind finds it.
        AppTestCase.installPlayStore(RuntimeEnvironment.getApplication());

        Activity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // follow the screens the app opens by itself (a signed-out start goes to the entry screen)
        for (int hop = 0; hop < 3; hop++) {
            // Idling first lets posted and delayed work run, so a redirect that starts after a
            // delay is still caught; getNextStartedActivity consumes the intent it returns.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The loop stops when nothing was started or the intent names no explicit component.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The next activity is built from the started intent itself, so its extras arrive;
            // later hops watch this activity's starts.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so a view that was never laid out still
        // yields a 1×1 image.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream does not create the target directory; it must already exist under the
        // working directory.
        File file = new File(System.getProperty("user.dir"), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "  [button] " : "  ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
