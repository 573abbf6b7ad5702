package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elrotro.satussaverapp.activity.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would (see Phone), launches the launcher activity, runs the main looper
 * until the app opens its next screen, prints that screen and saves a screenshot of it to
 * target/screenshot.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Phone.boot();
        Activity splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Intent[] next = new Intent[1];
        if (!Phone.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 30_000)) {
            throw new AssertionError("the splash screen did not move on");
        }
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next[0]).setup().get();
        splash.finish();
        Phone.run(2000);
        System.out.println("Screen reached: " + screen.getSimpleName());
        File out = new File("target/screenshot.png");
        Phone.screenshot(activity, out);
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
