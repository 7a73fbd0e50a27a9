// The start command's host stand-in: does on Robolectric what the device does when the user taps the app's icon
// (the launcher intent, the Application class, MainActivity, the splash's result, the permission dialog answered
// "allow"), then prints the page shown (fragment tag, visible texts, toasts) and writes a PNG of the screen.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = Server.start(Paths.get(System.getProperty("stub.data")), 0, 0);
        System.setProperty("filesun.server", server.baseUrl());
        try {
            Context context = ApplicationProvider.getApplicationContext();
            System.out.println("host: stand-in server at " + server.baseUrl() + ", application " + context.getClass().getName());

            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("host: launcher intent " + launch.getComponent().flattenToShortString());
            ActivityScenario<Activity> scenario = ActivityScenario.launch(launch);
            Activity[] main = new Activity[1];
            scenario.onActivity(a -> main[0] = a);

            runSplash(main[0]);
            settle(2000);

            report(main[0]);
            scenario.close();
        } finally {
            server.stop();
        }
    }

    /** The system's part for an activity started for a result: runs it, answers its permission dialog, hands its result back. */
    static void runSplash(Activity main) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (started == null) return;
        System.out.println("host: " + main.getClass().getSimpleName() + " started " + started.intent.getComponent().flattenToShortString() + " for a result");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(started.intent), started.intent).setup();
        Activity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null && !splash.isFinishing()) {
            System.out.println("host: permission dialog for " + String.join(", ", asked.requestedPermissions) + " answered: allow");
            shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] grants = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
            ShadowLooper.idleMainLooper();
        }
        ShadowActivity shadowSplash = shadowOf(splash);
        System.out.println("host: splash finished=" + splash.isFinishing() + " result=" + shadowSplash.getResultCode());
        controller.pause().stop().destroy();
        shadowOf(main).receiveResult(started.intent, shadowSplash.getResultCode(), shadowSplash.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main thread for the given real time, so the app's server calls come back and their answers are shown. */
    static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void report(Activity activity) throws Exception {
        String tag = null;
        if (activity instanceof FragmentActivity) {
            int container = activity.getResources().getIdentifier("layout_fragment", "id", activity.getPackageName());
            Fragment top = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
            tag = top == null ? null : top.getTag();
        }
        System.out.println("screen: activity " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("screen: fragment " + tag);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) System.out.println("screen: text \"" + text.replace("\n", "\\n") + "\"");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            for (String text : dialogTexts) System.out.println("screen: dialog text \"" + text.replace("\n", "\\n") + "\"");
        }
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("screen: toast \"" + String.valueOf(text).replace("\n", "\\n") + "\"");
        }
        File png = new File(System.getProperty("shot.dir", "target"), "screen.png");
        writePng(root, png);
        System.out.println("screen: png " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
