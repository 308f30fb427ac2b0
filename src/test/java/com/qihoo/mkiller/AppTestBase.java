package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.mkiller.stubserver.CloudServer;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainResultFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts screens as the system does and saves what they show. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /** Bound services answer with their own binder, as the system hands it to the client. */
    @Before
    public void bindableServices() {
        bindable(com.qihoo.security.services.DeepScanService.class);
        bindable(com.qihoo.mkiller.vpn.vpnserv.class);
    }

    /** As in a fresh process: FileProvider keeps the storage roots of its first call, and each test has its own. */
    @Before
    public void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected void bindable(Class<? extends Service> cls) {
        Intent intent = new Intent(app(), cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        android.os.IBinder binder = service.onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls), binder);
        // the call above sets Robolectric's one default binding; this one binds intents naming cls
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), cls), binder);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Resolves the launcher through the PackageManager, starts it, and follows what it starts. */
    protected Activity startLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity enter = start(launch);
        return enter.isFinishing() ? follow(enter) : enter;
    }

    /** The main screen after the app's start, through the licence on a first start. */
    protected MainActivity mainScreen() throws Exception {
        Activity splash = startLauncher();
        idle(600);
        if (!splash.isFinishing()) {
            splash.findViewById(R.id.final_action).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.uidialog_right_button).performClick();
            idle(400);
        }
        MainActivity main = (MainActivity) follow(splash);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_up_action).getVisibility());
        return main;
    }

    /** Waits while the scan runs (in real time) until the main screen shows its result screen. */
    protected void waitForResult(MainActivity main) throws InterruptedException {
        waitFor(() -> main.getActiveFragment() instanceof MainResultFragment);
        idle(500);
    }

    /** Starts the activity the intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the next activity that this one asked for. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(next);
    }

    /** Lines "md5 name" for the local engine's signature list, files/ave/signatures.txt. */
    protected void listLocally(String lines) throws Exception {
        File list = new File(app().getFilesDir(), "ave/signatures.txt");
        list.getParentFile().mkdirs();
        write(list, lines);
    }

    /** The stub host, with a CloudServer whose list (cache/cloud/signatures.txt) holds these lines. */
    protected StubHost cloudHost(String lines) throws Exception {
        File dir = new File(app().getCacheDir(), "cloud");
        dir.mkdirs();
        File list = new File(dir, "signatures.txt");
        write(list, lines);
        StubHost host = new StubHost();
        new CloudServer(list, new File(dir, "samples")).attach(host.server);
        return host;
    }

    protected static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    protected static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Whether a view under root that shows (it and each group above it, up to root, visible) holds the text. */
    protected static boolean containsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (long end = System.currentTimeMillis() + 20_000; !met && System.currentTimeMillis() < end; ) {
            idle(100);
            Thread.sleep(10);
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void screen(Activity activity, String name) {
        save(activity.getWindow().getDecorView(), name);
    }

    protected void screen(Dialog dialog, String name) {
        save(dialog.getWindow().getDecorView(), name);
    }

    protected void screen(View root, String name) {
        save(root, name);
    }

    private void save(View root, String name) {
        idle(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
