/*
 * Launches the app as the home screen would, for a person to watch, against a fresh test server
 * whose address is set as the property the app reads. The app's data directory is filled from
 * target/phone before the launch and copied back at the end, so preferences from an earlier run,
 * such as the chosen language, carry over. When the language dialog shows, the test clicks the row
 * named by the language property. It then starts the screen that the launcher activity started,
 * prints that screen's texts and saves a PNG screenshot.
 */
package lk.bhasha.parliament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import lk.bhasha.parliament.configs.AppConfig;
import lk.bhasha.stubserver.StubServer;

/**
 * The host's part of starting the app (see README): the replacement server, the setting that points
 * the app at it, the launcher intent, the language pick a user makes on a first run, what the screen
 * shows, and the phone's storage kept in target/phone between runs. Run by name only:
 * mvn -q test -Dtest=AppLauncher -Dlanguage=English
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * The list's order is used as the row position in the language dialog.
     */
    private static final List<String> LANGUAGES = Arrays.asList("Sinhala", "English", "Tamil");
    /**
     * Resolved against the working directory, so the saved phone lives under the build's target
     * folder.
     */
    private static final Path PHONE = Paths.get("target", "phone");

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, server.base());
        Context context = RuntimeEnvironment.getApplication();
        Path data = context.getDataDir().toPath();
        // On the first run target/phone does not exist, so copy() returns and the app starts with
        // empty data and shows the language dialog.
        copy(PHONE, data);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // The launcher intent is resolved through the package manager, so the activity started is
        // the one the manifest marks as launcher, not a class named here.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        // getLatestDialog gives null when no dialog has been shown; a shown dialog on a later run
        // is still skipped unless it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== first run: the language dialog shows ==\n" + AppTestBase.texts(dialog.getWindow().getDecorView()));
            // An unknown or missing name gives index -1, and max turns it into 0; for example,
            // "Tamil" gives 2 and "Klingon" gives Sinhala.
            int pick = Math.max(0, LANGUAGES.indexOf(System.getProperty("language", "English")));
            RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.alertRecyclerView);
            rows.measure(0, 0);
            // The dialog's list is given a size so that it binds its rows; without that,
            // findViewHolderForAdapterPosition gives null.
            rows.layout(0, 0, 1000, 1000);
            rows.findViewHolderForAdapterPosition(pick).itemView.performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Two passes of the settle loop give work started after the first pass returns another
        // chance to finish before the screen is read.
        AppTestBase.settle();
        AppTestBase.settle();

        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + AppTestBase.texts(screen));
        View root = screen.getWindow().getDecorView();
        // The decor view's size follows the qualifiers: 360 by 640 dp at xhdpi's factor of 2 is
        // about 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        // The data directory goes back to target/phone only after the screen has run, so the next
        // launch starts from this run's state.
        copy(data, PHONE);
        server.stop();
    }

    /**
     * Files.walk visits a directory before its contents, so each target folder exists before its
     * files are copied. Files already in the target are overwritten, and target files that have no
     * source are left in place. A missing source copies nothing.
     */
    private static void copy(Path from, Path to) throws Exception {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
