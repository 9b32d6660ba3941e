/*
 * Robolectric tests of the two data fragments' redraw methods. Each test fills IoTProject's static
 * fields by hand, calls dataToUI or createGrafik directly without any network, then reads the
 * views. assertShown requires the wanted panel to be VISIBLE and the others GONE, not merely
 * INVISIBLE. assertOfflineAndErrorPanels reruns the same redraw for the Offline and Error statuses
 * and leaves status_sensor at "Error".
 */
package com.evvodor.iotproject.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvodor.iotproject.IoTProject;
import com.evvodor.iotproject.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertShown(View root, int shown, int... hidden) {
        assertEquals(View.VISIBLE, root.findViewById(shown).getVisibility());
        for (int id : hidden) {
            // GONE is required, so a panel that is only INVISIBLE fails this check.
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
    }

    /** "Offline" shows only the offline panel, and any other status, such as "Error", only the error panel. */
    private static void assertOfflineAndErrorPanels(Runnable redraw, View root, int online, int offline, int error) {
        IoTProject.status_sensor = "Offline";
        redraw.run();
        assertShown(root, offline, online, error);

        IoTProject.status_sensor = "Error";
        redraw.run();
        assertShown(root, error, online, offline);
    }

    @Test
    public void dataToUIShowsThePanelOfTheStatus() {
        IoTProject activity = Robolectric.buildActivity(IoTProject.class).setup().get();
        // Right after setup the container holds the monitoring fragment, the first screen.
        FragmentMonitoring fragment = (FragmentMonitoring) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        View root = fragment.getView();

        IoTProject.status_sensor = "Online";
        IoTProject.value_datetime = "2026-12-17 10:05:00";
        IoTProject.value_suhu = 27.5;
        IoTProject.value_kelembaban = 61.5;
        IoTProject.today_record = 2;
        IoTProject.total_record = 7;
        fragment.dataToUI();
        assertShown(root, R.id.ll_online, R.id.ll_offline, R.id.ll_error);
        assertEquals("Online", text(root, R.id.tv_status_sensor));
        assertEquals("2026-12-17 10:05:00", text(root, R.id.tv_datetime));
        // The expected unit signs must match the fragment's text character for character, "ºC" and
        // " %" included.
        assertEquals("27.5 ºC", text(root, R.id.tv_suhu));
        assertEquals("61.5 %", text(root, R.id.tv_kelembaban));
        assertEquals("2", text(root, R.id.tv_today_record));
        assertEquals("7", text(root, R.id.tv_total_record));

        assertOfflineAndErrorPanels(fragment::dataToUI, root, R.id.ll_online, R.id.ll_offline, R.id.ll_error);
    }

    @Test
    public void createGrafikBindsChartsAndCardsAndSwitchesPanels() throws Exception {
        IoTProject activity = Robolectric.buildActivity(IoTProject.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_grafik);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentGrafik fragment = (FragmentGrafik) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        View root = fragment.getView();

        IoTProject.status_sensor = "Online";
        // The same two readings as IoTProjectTest's ONLINE, oldest first.
        IoTProject.data_grafik = new JSONArray("[{\"suhu\":\"26.0\",\"kelembaban\":\"65.0\",\"datetime\":\"2026-12-17 10:00:00\"},"
                + "{\"suhu\":\"27.5\",\"kelembaban\":\"61.5\",\"datetime\":\"2026-12-17 10:05:00\"}]");
        fragment.createGrafik();
        assertShown(root, R.id.ll_grafik_online, R.id.ll_grafik_offline, R.id.ll_grafik_error);

        List<Entry> suhu = ((LineChart) root.findViewById(R.id.lc_grafik_suhu)).getData().getDataSets().get(0).getValues();
        List<Entry> kelembaban = ((LineChart) root.findViewById(R.id.lc_grafik_kelembaban)).getData().getDataSets().get(0).getValues();
        assertEquals(2, suhu.size());
        // The second point has x 2, so entries are numbered from 1 in list order, not from 0.
        assertEquals(2f, suhu.get(1).getX(), 0);
        assertEquals(27.5f, suhu.get(1).getY(), 0);
        assertEquals(61.5f, kelembaban.get(1).getY(), 0);

        RecyclerView list = root.findViewById(R.id.rv_monitoring);
        // A RecyclerView creates no item views until it is measured and laid out; at 480 × 800
        // both cards fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // The second card shows the later reading, so the list keeps data_grafik's order.
        View card = list.getChildAt(1);
        assertEquals("27.5 ºC", text(card, R.id.tv_suhu_item));
        assertEquals("61.5 %", text(card, R.id.tv_kelembaban_item));
        assertEquals("2026-12-17 10:05:00", text(card, R.id.tv_datetime_item));

        assertOfflineAndErrorPanels(fragment::createGrafik, root, R.id.ll_grafik_online, R.id.ll_grafik_offline, R.id.ll_grafik_error);
    }
}
