/*
 * Robolectric tests of the BI pipeline. BiManager stores events through DbManager, and a BiService
 * timer task posts them to Config.url as a JSON array under "content". setUp clears DbManager's
 * static manager and the server's records, checks that initBi starts BiService, points Config.url
 * at StandInServer and creates the service. Instead of waiting for the Timer, tick runs one pass
 * of the private mainTaskSync on a separate thread. A successful post removes the sent rows; a
 * failed one keeps them for the next tick.
 */
package com.quabezo.zdxbisdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quabezo.zdxbisdk.mode.Config;
import com.quabezo.zdxbisdk.mode.DbManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BiManagerTest {
    private Application app;
    private StandInServer server;
    private ServiceController<BiService> controller;
    private BiService service;

    @Before
    public void setUp() throws Exception {
        // Nulls DbManager's static manager field, dropping the instance kept from the previous
        // test.
        Field manager = DbManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Clears the recorded posts, so the counts below start at zero.
        server.biRecords.clear();
        BiManager.getInstance().initBi(app);
        // Robolectric only records the started service, so it is created separately below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BiService.class.getName(), started.getComponent().getClassName());
        Config.url = server.url("/bi/logs");
        controller = Robolectric.buildService(BiService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** One timer tick, off the main thread as the service's Timer runs it. */
    private void tick() throws Exception {
        final Method task = BiService.class.getDeclaredMethod("mainTaskSync");
        task.setAccessible(true);
        final Exception[] failure = new Exception[1];
        // invoke wraps an exception from mainTaskSync in InvocationTargetException, which is kept
        // and rethrown after join.
        Thread t = new Thread(() -> {
            try {
                task.invoke(service);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        t.start();
        t.join();
        if (failure[0] != null) throw failure[0];
    }

    private void send(String eventid) {
        HashMap<String, String> map = new HashMap<>();
        // Each event carries level "3", which shows up in its JSON record.
        map.put("level", "3");
        BiManager.getInstance().sendBiEvent(app, eventid, map);
    }

    private JSONArray content(int post) throws Exception {
        // Each post's "content" field is JSON array text holding one object per event.
        return new JSONArray(server.biRecords.get(post).get("content"));
    }

    @Test
    public void eventsAreUploadedInOneBatchAndDeletedAfter200() throws Exception {
        send("login");
        send("pay");
        tick();
        assertEquals(1, server.biRecords.size());
        JSONArray content = content(0);
        assertEquals(2, content.length());
        assertEquals("login", content.getJSONObject(0).getString("eventid"));
        assertEquals("3", content.getJSONObject(1).getString("level"));
        assertEquals(app.getPackageName(), server.biRecords.get(0).get("package"));
        // The second tick posts nothing, so the rows sent the first time were deleted.
        tick();
        assertEquals(1, server.biRecords.size());
    }

    @Test
    public void failedPostKeepsEventsAndNextBatchIsOne() throws Exception {
        send("a");
        send("b");
        // A path that does not exist makes the post fail and keeps both events.
        Config.url = server.url("/bi/missing");
        tick();
        assertEquals(0, server.biRecords.size());
        Config.url = server.url("/bi/logs");
        tick();
        assertEquals(2, server.biRecords.size());
        assertEquals("a", content(0).getJSONObject(0).getString("eventid"));
        // After the failure, each batch holds a single event: "a" first, then "b".
        assertEquals(1, content(0).length());
        assertEquals("b", content(1).getJSONObject(0).getString("eventid"));
    }

    @Test
    public void recordThatIsNotJsonIsLeftOutOfContent() throws Exception {
        // A row that is not JSON is left out of the content, and it is not posted on the next tick
        // either.
        DbManager.getManager(app).insertNormalData("not json");
        send("a");
        tick();
        assertEquals(1, content(0).length());
        tick();
        assertEquals(1, server.biRecords.size());
    }

    @Test(expected = IllegalStateException.class)
    public void destroyingTheServiceCancelsItsTimer() {
        Timer timer = service.mTimer;
        controller.destroy();
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, which
        // here shows that destroying the service cancelled it.
        timer.schedule(new TimerTask() {
            public void run() { }
        }, 1000);
    }

    @Test
    public void pauseStopsUploadsAndResumeRestartsThem() throws Exception {
        send("a");
        BiManager.getInstance().onPauseBi(app);
        // While paused, a tick posts nothing; after resume, the next tick posts the queued event.
        tick();
        assertEquals(0, server.biRecords.size());
        BiManager.getInstance().onResumeBi(app);
        tick();
        assertEquals(1, server.biRecords.size());
    }
}
