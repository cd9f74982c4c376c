/*
 * Runs the app's start the way a launcher would and records each screen. It opens the launcher
 * intent, lets the main looper run one second of simulated time, prints the activity's class, its
 * title and every visible non-empty text, and saves a PNG of the decor view under target/screens.
 * It then follows the next activity the app started, stopping after ten screens or when none was
 * started; nextStartedOrNull turns nextStarted's AssertionError into that stop. The class runs in
 * native graphics mode on a 360 by 640 dp screen.
 */
package com.quaviro.fangarden.exo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=StartApp): does the host's part only. It starts the
 * backend stand-in, launches the app as the launcher would, follows each activity the app itself
 * starts, prints each screen's class, title and texts, and saves a screenshot under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = launcherIntent();
        // The cap of ten screens ends the walk even if the app keeps starting activities.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = open(intent);
            // Advancing the looper by a second runs posts and short delays before texts are read
            // and the screen is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen + ". " + activity.getClass().getName() + "  title: " + activity.getTitle());
            for (String text : texts(root, new ArrayList<String>())) {
                System.out.println("   " + text);
            }
            // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid
            // out still gets a 1 by 1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered by screen order, e.g. 1-SplashActivity.png, so the listing sorts
            // in visiting order.
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + png.getPath());
            intent = nextStartedOrNull();
        }
    }

    /**
     * Any AssertionError from nextStarted is taken to mean the app started no further activity.
     */
    private static Intent nextStartedOrNull() {
        try {
            return nextStarted();
        } catch (AssertionError e) {
            System.out.println("== no further screen is started by the app");
            return null;
        }
    }

    /**
     * Walks the tree depth-first in child order, skipping any view that is not VISIBLE together
     * with its whole subtree, and appends each non-empty TextView text to out, which it also
     * returns.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
