/*
 * Robolectric tests of Splash and IoTProject. IoTProject keeps the parsed answer in static fields,
 * which the tests read and set directly. The network test serves ONLINE from a JDK HttpServer and
 * then polls those statics through idleUntilStatus, which gives up after 250 rounds of 20 ms,
 * about 5 s, and leaves the asserts that follow to report the failure. assertTimerCancelled reads
 * a private field named timer by reflection, so renaming that field in the activity or a fragment
 * breaks these tests.
 */
package com.evvodor.iotproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import com.evvodor.iotproject.fragment.FragmentGrafik;
import com.evvodor.iotproject.fragment.FragmentTentang;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IoTProjectTest {
    /**
     * Two monitoring readings, the later one 27.5 / 61.5 at 10:05; the record counts arrive as the
     * strings "2" and "7" and are expected back as ints. Tests edit this text by substring
     * replacement, so the exact keys and values matter.
     */
    static final String ONLINE = "{\"data\":{\"status_sensor\":[{\"status\":\"Online\"}],"
            + "\"today_record\":[{\"today_record\":\"2\"}],\"total_record\":[{\"total_record\":\"7\"}],"
            + "\"monitoring\":[{\"suhu\":\"26.0\",\"kelembaban\":\"65.0\",\"datetime\":\"2026-12-17 10:00:00\"},"
            + "{\"suhu\":\"27.5\",\"kelembaban\":\"61.5\",\"datetime\":\"2026-12-17 10:05:00\"}]}}";

    /** Runs the main looper, letting other threads answer, until the status is the one wanted. */
    static void idleUntilStatus(String status) throws InterruptedException {
        // status_sensor must not be null here; the loop stops as soon as it matches and otherwise
        // ends after about 5 s.
        for (int i = 0; i < 250 && !IoTProject.status_sensor.equals(status); i++) {
            Thread.sleep(20);
            // Runs main-looper work that other threads have posted, such as the delivery of the
            // HTTP answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A cancelled Timer refuses new tasks. */
    static void assertTimerCancelled(Object owner) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so timer
        // must be declared in that exact class.
        Field field = owner.getClass().getDeclaredField("timer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(owner)).schedule(new TimerTask() { public void run() {} }, 0);
            fail(owner.getClass().getSimpleName() + "'s timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void splashOpensIoTProjectAfterFiveSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Six seconds of looper time pass at once, covering Splash's five-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.pb_splash)).getProgress());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IoTProject.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void requestDataParsesTheServersAnswerAndNetworkErrorsGiveError() throws Exception {
        IoTProject activity = Robolectric.buildActivity(IoTProject.class).setup().get();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/api/monitoring", exchange -> {
            byte[] body = ONLINE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Set to Offline first so that idleUntilStatus waits for a real change instead of
            // passing on a leftover Online.
            IoTProject.status_sensor = "Offline";
            activity.requestData();
            idleUntilStatus("Online");
        } finally {
            // stop(0) closes the server at once, so the second request below finds nothing
            // listening.
            server.stop(0);
        }
        assertEquals("Online", IoTProject.status_sensor);
        // Current values come from the last monitoring entry: 27.5, 61.5 and 10:05.
        assertEquals(27.5, IoTProject.value_suhu, 0);
        assertEquals(61.5, IoTProject.value_kelembaban, 0);
        assertEquals("2026-12-17 10:05:00", IoTProject.value_datetime);
        assertEquals(2, IoTProject.today_record);
        assertEquals(7, IoTProject.total_record);
        assertEquals(2, IoTProject.data_grafik.length());

        // With no server, the connection fails, the status becomes Error and data_grafik is
        // cleared to null.
        activity.requestData();
        idleUntilStatus("Error");
        assertEquals("Error", IoTProject.status_sensor);
        assertNull(IoTProject.data_grafik);
    }

    @Test
    public void parseDataZeroesOfflineAndGivesErrorForAMissingKeyOrABadNumber() throws Exception {
        IoTProject activity = Robolectric.buildActivity(IoTProject.class).setup().get();
        // Offline zeroes every number and sets the placeholder date, even though the JSON still
        // carries readings.
        activity.parseData(new JSONObject(ONLINE.replace("Online", "Offline")));
        assertEquals("Offline", IoTProject.status_sensor);
        assertEquals(0, IoTProject.value_suhu, 0);
        assertEquals("0000-00-00 00:00:00", IoTProject.value_datetime);
        assertEquals(0, IoTProject.today_record);
        assertEquals(0, IoTProject.total_record);
        assertNull(IoTProject.data_grafik);

        // Renaming the total_record key makes its lookup fail; today_record ends at 0, though the
        // JSON still holds "2".
        activity.parseData(new JSONObject(ONLINE.replace("total_record\":[", "total\":[")));
        assertEquals("Error", IoTProject.status_sensor);
        assertEquals(0, IoTProject.today_record);

        // An empty count string fails the number parse, which gives Error too.
        activity.parseData(new JSONObject(ONLINE.replace("\"7\"", "\"\"")));
        assertEquals("Error", IoTProject.status_sensor);
        assertEquals(0, IoTProject.today_record);
    }

    @Test
    public void navigationShowsEachFragmentAndStopsTheTimersOfThoseLeft() throws Exception {
        // The controller is kept so that destroy() can run the end of the lifecycle at the end of
        // the test.
        ActivityController<IoTProject> controller = Robolectric.buildActivity(IoTProject.class).setup();
        IoTProject activity = controller.get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The first screen after setup is the monitoring fragment; it is held so that its timer
        // can be checked once it is replaced.
        Fragment monitoring = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);

        navigation.setSelectedItemId(R.id.navigation_grafik);
        // Lets the fragment transaction commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment grafik = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        assertTrue(grafik instanceof FragmentGrafik);
        assertTimerCancelled(monitoring);

        navigation.setSelectedItemId(R.id.navigation_tentang);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof FragmentTentang);
        assertTimerCancelled(grafik);

        // Destroying the activity must also cancel the activity's own timer.
        controller.destroy();
        assertTimerCancelled(activity);
    }

    @Test
    public void backAsksAndYaLeavesThroughInterstitial() {
        IoTProject activity = Robolectric.buildActivity(IoTProject.class).setup().get();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The positive button starts Interstitial and finishes IoTProject.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Interstitial.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Interstitial interstitial = Robolectric.buildActivity(Interstitial.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed ad load, delivered by the idle above, finishes Interstitial.
        assertTrue(interstitial.isFinishing());
    }
}
