/*
 * Launches the app's launcher activity inside Robolectric with native graphics on a 360 by 640 dp
 * xhdpi screen, then saves the drawn window as a PNG. start sets up a ContentServer and the
 * MediaStore provider before the launch, idles the main looper for 3.5 seconds, then draws the
 * decor view into a bitmap. The PNG is written next to the resources apk, found through buildDir.
 * The server is stopped in finally, so a failing launch does not leave it running.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.autowallpaper.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

import contentserver.ContentServer;
import mediastore.MediaStoreProvider;

/**
 * Starts the app as a new user would, with Robolectric as the host: the content server stand-in
 * at the content_server_url setting, the Application of the manifest, then the launcher activity
 * the manifest names. After a few seconds of the main looper it writes a picture of the window
 * to start.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** The build directory: where the build put the resources apk the host loads. */
    private static File buildDir() throws IOException {
        // Reads the test_config.properties that the Android build puts on the test classpath; if
        // it is absent, load receives a null stream and throws.
        Properties config = new Properties();
        try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = ContentServer.start(app.getString(R.string.content_server_url));
        try {
            // The device's MediaStore: the stand-in indexes the shared storage's files.
            MediaStoreProvider.setFolder(Environment.getExternalStorageDirectory());
            // Registers the provider under MediaStore.AUTHORITY, so the app's ContentResolver
            // queries for media reach it.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

            // The launch intent comes from the manifest's launcher entry, so the test follows
            // whichever activity that entry names.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // 3.5 seconds of looper time lets work posted with delays up to that long run before
            // the snapshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

            View window = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, set by the qualifiers; NATIVE
            // graphics mode is what makes the draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File(buildDir(), "start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window of " + launcher.getSimpleName() + " written to " + png);
            // A non-empty file is the only check; the picture itself is meant for people to look
            // at.
            assertTrue(png.length() > 0);
        } finally {
            server.stop();
        }
    }
}
