/*
 * The local web API stub is started first and its port is handed to the app through a system
 * property, which has to be set before any activity is built. The main looper is then advanced one
 * second at a time, and after each second at most one newly started activity replaces the one
 * being watched, so the report describes the last one reached. Texts are gathered depth-first from
 * the decor view, and the stub is stopped in a finally block whatever fails.
 */
package com.syvevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.stubserver.WebApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app here, where Robolectric is its host: `mvn -q test -Dtest=StartApp`.
 * It starts the local web API stand-in (stubs/webapi) and points the app at it, launches the
 * manifest's launcher activity, lets its timers run, follows each activity the app starts, then
 * prints the activity showing with its visible texts and saves target/screen.png. The database
 * stand-in starts from stubs/seed.json. Set -Dstart.seconds=N to let the app run longer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebApiStub server = new WebApiStub(new File("stubs/webapi"));
        // The port that start returns forms the host URL the app is pointed at.
        System.setProperty(BaseRequest.API_HOST_PROPERTY, "http://127.0.0.1:" + server.start(0));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // Takes the first match; with no launcher activity in the manifest the list is empty
            // and get(0) throws.
            Class<? extends Activity> first = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
            // Integer.getInteger falls back to 10 when the property is missing or not a number.
            int seconds = Integer.getInteger("start.seconds", 10);
            for (int i = 0; i < seconds; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next).setup().get();
                }
            }
            System.out.println("Showing: " + activity.getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            for (String text : texts) System.out.println("  " + text);
            View screen = activity.getWindow().getDecorView();
            // The decor view gets its size from setup's layout; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getPath());
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible, so text inside hidden containers is
        // left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
