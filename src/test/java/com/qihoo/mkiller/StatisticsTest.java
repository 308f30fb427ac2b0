package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qihoo.mkiller.stubserver.StatServer;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.abtest.ABTestSnapshot;
import com.qihoo.sdk.report.social.PlatformData;
import com.qihoo.sdk.report.network.SurvivalService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/**
 * Events the app records go through the statistics SDK's store and upload to report.example,
 * where StatServer decodes them. The cloud control answer sets report policy 1 (upload after each
 * record), as the server would for this app.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTestBase {
    private static final String UPLOAD_EACH_RECORD = "{\"d\":{\"cv\":\"7\",\"c\":{\"g\":{\"r\":1}}}}";

    private Activity reachMain() throws Exception {
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity splash = startLauncher();
        idle(600);
        splash.findViewById(R.id.final_action).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.uidialog_right_button).performClick();
        idle(400);
        return follow(splash);
    }

    private static StatServer stats(StubHost host) {
        StatServer stats = new StatServer();
        stats.attach(host.server);
        stats.setControl(UPLOAD_EACH_RECORD);
        return stats;
    }

    /** The app started with StatServer up, once the SDK has asked it for the cloud control. */
    private StatServer startWith(StubHost host) throws Exception {
        StatServer stats = stats(host);
        reachMain();
        awaitControl(stats);
        return stats;
    }

    private void awaitControl(StatServer stats) throws InterruptedException {
        for (int i = 0; i < 200 && stats.controlRequests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the SDK asks the cloud control", !stats.controlRequests().isEmpty());
    }

    /** The app's start reports its counters (one "pref_all" event); a scan started by hand reports its start. */
    @Test
    public void startAndScanEventsReachTheServer() throws Exception {
        try (StubHost host = new StubHost()) {
            StatServer stats = stats(host);
            Activity main = reachMain();
            awaitControl(stats);
            main.findViewById(R.id.btn_main_up_action).performClick();

            String scan = stats.awaitEvent("mkiller_start_scan", 10000);
            assertNotNull("scan event uploaded", scan);
            assertTrue(new JSONObject(scan).getJSONObject("seg").getString("start_scan").equals("ok"));

            // the counters the start recorded (start count 10000, AV status 10120) come as one event
            String counters = stats.awaitEvent("pref_all", 10000);
            assertNotNull("counters uploaded", counters);
            JSONObject seg = new JSONObject(counters).getJSONObject("seg");
            assertTrue(seg.toString(), seg.getString("10000").equals("1") && seg.has("10120"));
            // the batch carries the common header with the app key
            assertTrue(stats.batches().get(0).query.get("k").equals(app().getPackageName()));
        }
    }

    /** With the server down at the start its record stays stored; the network's return sends it. */
    @Test
    public void recordKeptWhileServerDownGoesOutWhenTheNetworkReturns() throws Exception {
        reachMain();
        waitFor(QHStatAgent::isUploadFailed);
        try (StubHost host = new StubHost()) {
            StatServer later = stats(host);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(10);
            String sent = later.awaitEvent("pref_all", 10000);
            assertNotNull("kept record sent once the network is back", sent);
            assertTrue(new JSONObject(sent).getJSONObject("seg").getString("10000").equals("1"));
        }
    }

    private Intent survivalStart() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SurvivalService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    /** A network change after the start starts the survival service, which sends the day's alive report once. */
    @Test
    public void networkChangeSendsTheDailyAliveReport() throws Exception {
        try (StubHost host = new StubHost()) {
            StatServer stats = startWith(host);
            Intent start = survivalStart();
            assertNotNull("survival service started", start);
            assertNotNull("the manifest declares it", app().getPackageManager().resolveService(start, 0));
            Robolectric.buildService(SurvivalService.class, start).create().startCommand(0, 1);
            waitFor(() -> stats.forms().stream().anyMatch(f -> f.path.equals("/app/ac.do")));
            StatServer.Form alive = stats.forms().stream().filter(f -> f.path.equals("/app/ac.do")).findFirst().get();
            assertTrue(alive.fields.get("k").equals(app().getPackageName()) && alive.fields.get("content").startsWith("{"));

            assertNull("sent today: a second change starts nothing", survivalStart());
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** With autoInitABTest, the start fetches the app key's A/B tests from the default address. */
    @Test
    public void startFetchesTheAbTestsIntoTheSnapshot() throws Exception {
        try (StubHost host = new StubHost()) {
            StatServer stats = stats(host);
            stats.setAbTests(app().getPackageName(), "{\"success\":true,\"data\":{\"testList\":\"t_1_a,t_2_b\",\"tests\":["
                    + "{\"testId\":\"1\",\"vars\":{\"color\":\"red\"}},{\"testId\":\"2\",\"vars\":{\"size\":2.5}}]}}");
            QHConfig.autoInitABTest();
            try {
                reachMain();
                waitFor(() -> QHStatAgent.getSnapshot().getTests() != null);
            } finally {
                setStatic(QHConfig.class, "autoInitABTest", false);
            }
            ABTestSnapshot snapshot = QHStatAgent.getSnapshot();
            assertEquals(2, snapshot.getTests().length);
            assertEquals("red", snapshot.getStringVar("color", null));
            assertEquals(2.5, snapshot.getDoubleVar("size", 0), 0);
        }
    }

    /** The server device id: a 404 stores nothing; the id the server gives is returned later, and after a restart. */
    @Test
    public void serverDeviceIdIsFetchedOnceAndKept() throws Exception {
        try (StubHost host = new StubHost()) {
            StatServer stats = stats(host);
            QHDevice.setNidServer("http://nid.example");
            assertEquals("", QHDevice.getDeviceId(app(), 22));
            waitFor(() -> stats.newIdRequests() == 1);
            QHDevice.getDeviceId(app(), 22);
            // one worker: the second request is asked once the first's 404 was handled
            waitFor(() -> stats.newIdRequests() == 2);
            assertEquals("a 404 stores nothing", "", QHDevice.getDeviceId(app(), 22));

            stats.setNewId("nid-1");
            waitFor(() -> "nid-1".equals(QHDevice.getDeviceId(app(), 22)));
            setStatic(QHDevice.class, "newIdStore", null); // a new process
            assertEquals("nid-1", QHDevice.getDeviceId(app(), 22));
        }
    }

    /** After onError(context) a crash is kept, and the next onError(context) sends it as a "crash" error. */
    @Test
    public void crashAfterOnErrorReachesTheServer() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try (StubHost host = new StubHost()) {
            StatServer stats = startWith(host);
            QHStatAgent.onError(app());
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash-in-test");
            });
            crash.start();
            crash.join();
            QHStatAgent.onError(app());
            waitFor(() -> stats.records("exception").stream().anyMatch(e -> e.contains("\"level\":\"crash\"")));
            String error = stats.records("exception").stream().filter(e -> e.contains("\"level\":\"crash\"")).findFirst().get();
            assertTrue(URLDecoder.decode(new JSONObject(error).getString("stacktrace"), "UTF-8").contains("crash-in-test"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            setStatic(QHStatAgent.class, "crashHandler", null);
        }
    }

    /** An extra tag lands in its header slot; a social account goes up as its own kind of record. */
    @Test
    public void extraTagAndSocialRecordReachTheServer() throws Exception {
        try (StubHost host = new StubHost()) {
            StatServer stats = startWith(host);
            QHStatAgent.setExtraTag(app(), "bar-x3", QHStatAgent.ExtraTagIndex.tag3);
            QHStatAgent.onSocialEvent(app(), new PlatformData(PlatformData.Platform.QQ, "u-7", "w-7", "Ann", PlatformData.Gender.FEMALE));
            waitFor(() -> !stats.records("social").isEmpty());
            assertEquals("u-7", new JSONObject(stats.records("social").get(0)).getString("uid"));
            StatServer.Batch batch = stats.batches().stream().filter(b -> b.json.contains("\"social\"")).findFirst().get();
            assertEquals("bar-x3", new JSONObject(batch.json).getString("tag3"));
        }
    }
}
