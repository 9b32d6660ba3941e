/*
 * One long test drives the app screen by screen. listening() probes the API's host and port with a
 * socket. run() moves the main looper in 20 ms steps alongside real sleeps, so that answers
 * arriving from other threads land between steps. print() walks the view tree depth first and
 * writes each visible text and chart series. If this test started the server process, the finally
 * block destroys it whatever the outcome.
 */
package com.evvodor.iotproject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric; the README's start command runs it, the test suite
 * does not. Unless a server already listens at api_endpoint, it starts the stand-in API server on
 * a readings file with a current reading. Then it launches Splash, follows it into IoTProject,
 * shows each screen for start.seconds (7 by default) and prints what it shows, and leaves through
 * the exit dialog and Interstitial, on a screen of a common phone's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The host and port of api_endpoint decide both the probe and the port handed to the
        // server; the URL needs an explicit port, since URL.getPort() gives -1 without one.
        URL api = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_endpoint));
        // Stays null when a server was already listening, so the finally block leaves that server
        // alone.
        Process server = null;
        if (!listening(api)) {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            LocalDateTime now = LocalDateTime.now();
            // Files.write creates no folders, so target must already exist. The newest reading is
            // one minute old, inside the server's five-minute window, so the status reads Online.
            Path readings = Path.of("target", "readings.csv");
            Files.write(readings, Arrays.asList(now.minusMinutes(10).format(format) + ",26.0,65.0",
                    now.minusMinutes(1).format(format) + ",27.5,61.5"));
            // Runs stubs/MonitoringServer.java as a single-file source program with the Java that
            // runs this test; the relative path needs the project root as working directory.
            server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/MonitoringServer.java", String.valueOf(api.getPort()), readings.toString()).redirectErrorStream(true).start();
            // With stderr merged, a separate thread copies the server's output to the test's
            // output, so the pipe never fills up and blocks the server.
            InputStream serverOutput = server.getInputStream();
            new Thread(() -> {
                try {
                    serverOutput.transferTo(System.out);
                } catch (IOException e) {
                    // The server has stopped.
                }
            }).start();
            // Waits at most 300 × 100 ms = 30 s for the port to open; if it never opens, the test
            // goes on anyway.
            for (int i = 0; i < 300 && !listening(api); i++) {
                Thread.sleep(100);
            }
        }
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            // Splash moves on after about five seconds, so 6000 ms covers the switch.
            run(6000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("== Splash finishing: " + splash.isFinishing() + ", started " + next.getComponent().getClassName());

            // Building IoTProject with the intent Splash started gives it exactly what Splash
            // sent.
            IoTProject app = Robolectric.buildActivity(IoTProject.class, next).setup().get();
            BottomNavigationView navigation = app.findViewById(R.id.navigation);
            for (int item : new int[] {R.id.navigation_monitoring, R.id.navigation_grafik, R.id.navigation_tentang}) {
                navigation.setSelectedItemId(item);
                // The start.seconds system property sets the time per screen; -Dstart.seconds=3
                // gives 3000 ms, and the default of 7 gives 7000 ms, 350 steps of run().
                run(Long.getLong("start.seconds", 7) * 1000);
                System.out.println("== Screen " + navigation.getMenu().findItem(item).getTitle() + ":");
                // fl_main is the container that the selected fragment is swapped into, so only the
                // current screen is printed.
                print(app.findViewById(R.id.fl_main), "  ");
            }

            app.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("== Back: exit dialog showing: " + dialog.isShowing() + "; pressing Ya");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the click's work settle before the started activity is read.
            run(100);
            next = shadowOf(app).getNextStartedActivity();
            Interstitial interstitial = Robolectric.buildActivity(Interstitial.class, next).setup().get();
            // The InterstitialAd here reports a failed load through a post to the main looper;
            // this delivers it, so onAdFailedToLoad finishes the activity.
            run(100);
            System.out.println("== IoTProject finishing: " + app.isFinishing() + "; Interstitial finishing: " + interstitial.isFinishing());
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }

    private static boolean listening(URL api) {
        // A connect that succeeds means something is listening; try-with-resources closes the
        // socket at once.
        try (Socket socket = new Socket(api.getHost(), api.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Lets the app run for about that long: the main looper's clock moves with the real one. */
    private static void run(long millis) throws InterruptedException {
        // run(6000) makes 300 steps of 20 ms; other values round up to a whole step, so run(30)
        // takes 2 steps and 40 ms.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden panels
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // A chart whose data is not set yet prints nothing.
        if (view instanceof LineChart && ((LineChart) view).getData() != null) {
            for (LineDataSet set : ((LineChart) view).getData().getDataSets()) {
                StringBuilder points = new StringBuilder(indent + "chart " + set.getLabel() + ":");
                for (Entry entry : set.getValues()) {
                    // Each point prints as its float pair, e.g. " (1.0, 26.0)".
                    points.append(" (").append(entry.getX()).append(", ").append(entry.getY()).append(")");
                }
                System.out.println(points);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down indents two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
