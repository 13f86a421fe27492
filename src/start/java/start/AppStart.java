package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaria.fastbackup.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.contacts.ContactsProviderStub;

/**
 * The app's start on this machine: HomeActivity (the manifest's launcher) under Robolectric, with
 * the contacts stand-in registered and the manifest's permissions granted. It taps the views whose
 * id names -Dtaps gives (comma-separated), following each activity that opens, then prints the
 * texts on the screen it ends on and writes a PNG of that screen under target/.
 * Tests use the same steps: launch(), tap(), current().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static Activity current;

    /**
     * Runs the start test through JUnit. The exit code is 0 only when it passes, and each
     * failure's trace goes to stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        launch(true);
        // An empty -Dtaps yields one empty id, which the check below skips. Spaces around names
        // are ignored.
        for (String id : System.getProperty("taps", "").split(",")) {
            if (!id.trim().isEmpty()) {
                tap(id.trim());
            }
        }
        // Lets queued main-thread work finish, so the printed texts and the PNG show the final
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen();
        System.out.println("Screen: " + current.getClass().getName());
        for (String text : texts(root)) {
            System.out.println(text);
        }
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        File png = new File("target/screen-" + current.getClass().getSimpleName() + ".png");
        // A view that was never laid out has size 0, which createBitmap rejects, so the size is at
        // least 1 x 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** Registers the contacts stand-in, grants the manifest's permissions if asked, opens HomeActivity. */
    public static HomeActivity launch(boolean grantPermissions) throws Exception {
        // Must come before the activity starts, so content queries to "com.android.contacts" reach
        // ContactsProviderStub.
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        Application app = RuntimeEnvironment.getApplication();
        if (grantPermissions) {
            // Grants exactly the permissions the manifest requests, so the app's permission checks
            // report them as granted.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // for tap().
        current = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return (HomeActivity) current;
    }

    /** Clicks the view with this id name (in a showing dialog first), then follows a started activity. */
    public static Activity tap(String idName) {
        // An unknown name gives 0 and ends in the exception below.
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first because it covers the activity. The latest dialog may
        // already be dismissed, hence the isShowing check.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = current.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        view.performClick();
        return follow();
    }

    /** Runs the main looper, and opens the activity the current one started, if any. */
    public static Activity follow() {
        shadowOf(Looper.getMainLooper()).idle();
        // Peeks first, so an implicit intent, which names no class, stays queued and is not
        // followed.
        Intent next = shadowOf(current).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // Removes the intent so the next follow() does not open it again.
            shadowOf(current).getNextStartedActivity();
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The started intent is passed on, so the new activity sees its extras.
                current = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    /** The showing dialog's view, else the current activity's. */
    public static View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog has its own window, so its decor view is what shows on top.
            return dialog.getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Skips hidden subtrees, whether GONE or INVISIBLE.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons extend TextView, so their labels are listed too. Empty texts are skipped.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
