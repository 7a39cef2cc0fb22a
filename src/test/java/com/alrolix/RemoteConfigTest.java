/*
 * Checks that starting the main screen fetches the ad and push config from a local MockWebServer,
 * and how the ad answer sets the hide duration. setUp points both NetAddress URLs at the server.
 * Its dispatcher answers /conf paths with the adBody set for the current test and every other path
 * with a fixed push answer. startMain sets that body, opens a screen, takes its two requests,
 * waits for the okhttp call threads to end and then idles the main looper. tearDown destroys every
 * screen opened and shuts the server down.
 */
package com.alrolix;

import static com.alrolix.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrolix.net.NetAddress;
import com.alrolix.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ad and push config fetched at main-screen start, from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Rule
    public final TestRule host = AppHost.forMainScreen();
    private final MockWebServer server = new MockWebServer();
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    /**
     * The field is volatile because the test thread writes it and the server's dispatcher thread
     * reads it.
     */
    private volatile String adBody;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths starting with /conf get the body chosen by the test; the push call
                // always gets flag 3.
                return new MockResponse().setBody(request.getPath().startsWith("/conf")
                        ? adBody : "{\"status\":1,\"data\":{\"flag\":3}}");
            }
        });
        server.start();
        NetAddress.AD_CONFIG = server.url("/conf.json").toString();
        NetAddress.PUSH_CONFIG = server.url("/push").toString();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<MainActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    /**
     * Opens the main screen with the given ad config answer, waits until both its calls have handed
     * their answers to the main thread (okhttp names its thread after the call while it runs), then
     * runs them.
     */
    private void startMain(String body) throws Exception {
        adBody = body;
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        for (int i = 0; i < 2; i++) {
            // Both requests are recorded in arrival order, which can vary, so the assertions
            // search the list instead of using fixed positions.
            paths.add(server.takeRequest(5, TimeUnit.SECONDS).getPath());
        }
        String calling = "OkHttp " + server.url("/");
        // This polls for at most 250 × 20 ms, five seconds, while any thread is still named after
        // a running call to this server.
        for (int i = 0; i < 250 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith(calling)); i++) {
            Thread.sleep(20);
        }
        idle();
    }

    @Test
    public void mainScreenStartFetchesAdAndPushConfig() throws Exception {
        startMain("{\"code\":200,\"data\":{\"capture\":5}}");
        // Capture 5 in the ad answer is stored as 5000, a factor of 1000.
        assertEquals(5000L, AppConfig.getHideDuration());
        // The push answer is kept as raw text under sp_push_config in the pet_sp preferences.
        String push = RuntimeEnvironment.getApplication().getSharedPreferences("pet_sp", 0)
                .getString("sp_push_config", "");
        assertTrue(push, push.contains("\"flag\":3"));
        // Only the prefix is checked, since the value of cname is not fixed here.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/push?bname=com.alrolix&edition=1&cname=")));
    }

    @Test
    public void adConfigOtherCodeOrBadBodyKeepsTheHideDuration() throws Exception {
        // Two screens open in this test, one per answer; both are added to screens and destroyed
        // in tearDown.
        long before = AppConfig.getHideDuration();
        startMain("{\"code\":500,\"data\":{\"capture\":9}}");
        assertEquals(before, AppConfig.getHideDuration());
        // A body that is not JSON must also leave the earlier duration in place.
        startMain("<html>busy</html>");
        assertEquals(before, AppConfig.getHideDuration());
    }
}
