/*
 * A single Robolectric test starts the backend server and builds the launcher activity. If the
 * latest dialog is an AlertDialog that is showing, the test clicks its positive button, and it
 * then follows at most one activity that the launcher started. It polls the main looper until the
 * window's view tree stops changing while a visible RecyclerView has children, and then writes the
 * tree as indented text along with a rendered bitmap. The same recursive dump is used both to
 * compare snapshots and to produce the written text, and the server is stopped even if a step
 * throws.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.business.portal.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.backend.BackendServer;

/**
 * The start command: with the backend stand-in running, boots the app from its manifest (the
 * Application, then the launcher with a MAIN/LAUNCHER intent), agrees to the privacy dialog,
 * follows to the screen the launcher opens and writes what it shows to the build directory
 * (target/): screen.txt (the view tree) and screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // the user allows what the app asks for after the agreement (location, phone state)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
            // setClass fixes which activity runs, while the MAIN action and LAUNCHER category make
            // the intent match a launch from the home screen.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), PortalActivity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so any dialog it shows at startup already exists.
            Activity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recent dialog is checked. After its positive button is clicked, the
            // looper is drained so that work posted by the click runs.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The looper is drained again whether or not a dialog appeared, so activities started
            // from posted tasks are recorded before the check below.
            shadowOf(Looper.getMainLooper()).idle();
            Activity shown = portal;
            // Robolectric only records started intents, so the next recorded one is rebuilt as a
            // real activity from its class name. Only that one activity is followed.
            Intent next = shadowOf(portal).getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                shown = Robolectric.buildActivity(target, next).setup().get();
            }
            settle(shown);
            write(shown);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the app until the screen shows what the server sent, as a user would see it: a list or
     * pager with items on screen, and then the view tree unchanged for a second (30 s at most).
     */
    private static void settle(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        String last = "";
        // The first dump never equals the empty string, so stability is timed from the first
        // change. Each round advances the looper clock by 100 ms and sleeps 50 ms of real time so
        // background threads can deliver. Example: if the tree last changes at 2.0 s, the loop
        // returns at the first round after 3.0 s that finds list items. Without items, it gives up
        // silently after 30 s.
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StringBuilder tree = new StringBuilder();
            dump(root, "", tree);
            if (!tree.toString().equals(last)) {
                last = tree.toString();
                stableSince = System.currentTimeMillis();
            } else if (showsItems(root) && System.currentTimeMillis() - stableSince > 1_000) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /**
     * A depth-first search for a visible RecyclerView with at least one child. A hidden view hides
     * its whole subtree, so a list inside an invisible or gone group does not count.
     */
    private static boolean showsItems(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsItems(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void write(Activity activity) throws IOException {
        // the build directory: target/, or the one -Dbuild.dir named
        java.net.URL self = StartApp.class.getResource("StartApp.class");
        // When the class comes from a directory, three levels up from the class file means past
        // the app package folder and the compiled-classes folder. Otherwise the directory is
        // target under the working directory.
        File dir = "file".equals(self.getProtocol())
                ? new File(self.getPath()).getParentFile().getParentFile().getParentFile()
                : new File(System.getProperty("user.dir"), "target");
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, "  ", tree);
        Files.write(new File(dir, "screen.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));

        // The size is at least 1×1 because createBitmap rejects zero sizes, which happens when the
        // window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, "screen.png") + "\n" + tree);
    }

    /**
     * Each visible view becomes one line with its simple class name, its resource id name if any,
     * its text in quotes for a non-empty TextView, and its left,top width x height. Children
     * follow two spaces deeper, and a view that is not visible is left out along with its
     * children.
     */
    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
