/*
 * Shows chart and list views of the monitoring array that IoTProject keeps in its static fields.
 * From view creation until the view is destroyed, a timer posts createGrafik to the main thread at
 * once and then every 5000 ms. Each run picks one of three layouts from status_sensor. In the
 * online layout both line charts and the list are rebuilt from scratch on every run from
 * IoTProject.data_grafik, and nothing but the views is kept between runs.
 */
package com.evvodor.iotproject.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evvodor.iotproject.IoTProject;
import com.evvodor.iotproject.R;
import com.evvodor.iotproject.adapter.GrafikItemAdapter;
import com.evvodor.iotproject.model.GrafikItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class FragmentGrafik extends Fragment {

    private LineChart lcGrafikSuhu,lcGrafikKelembaban;
    private RecyclerView rvGrafikItem;
    List<GrafikItem> listGrafikItem;
    private GrafikItemAdapter grafikItemAdapter=null;
    LinearLayout llOnline,llOffline, llError;
    private Timer timer;
    RecyclerView.LayoutManager mLayoutManager;

    public static FragmentGrafik newInstance(){
        return new FragmentGrafik();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_grafik, container, false);

        llOnline = view.findViewById(R.id.ll_grafik_online);
        llOffline = view.findViewById(R.id.ll_grafik_offline);
        llError = view.findViewById(R.id.ll_grafik_error);
        lcGrafikSuhu = view.findViewById(R.id.lc_grafik_suhu);
        lcGrafikKelembaban = view.findViewById(R.id.lc_grafik_kelembaban);
        rvGrafikItem = view.findViewById(R.id.rv_monitoring);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The offline layout stays until the first refresh, which the timer posts right away.
        llOffline.setVisibility(View.VISIBLE);
        llOnline.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);

        // Created here on the main thread, so the runnables it receives run on the main thread,
        // where views may be touched, even though the timer fires on a background thread.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Any exception from a refresh, such as a NumberFormatException from a
                        // reading, is discarded here so it does not escape the posted runnable;
                        // the next tick tries again.
                        try {
                            createGrafik();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        timer.schedule(doAsynchronousTask, 0, 5000);
    }

    @Override
    public void onDestroyView() {
        // The timer belongs to this view; a new view starts its own in onViewCreated.
        timer.cancel();
        super.onDestroyView();
    }

    void createGrafik(){

        if(IoTProject.status_sensor.equals("Online")){

            llOnline.setVisibility(View.VISIBLE);
            llOffline.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);

            // With an empty array nothing is redrawn, so the charts and list keep what the
            // previous run gave them.
            if(IoTProject.data_grafik.length()>0){

                List<Entry> entriesSuhu = new ArrayList<>();
                List<Entry> entriesKelembaban = new ArrayList<>();

                // A JSONException can only come from the loop, so it stops the rebuild before the
                // new adapter or chart data is set, and the previous display stays.
                try {
                    listGrafikItem = new ArrayList<>();
                    // X values start at 1: three records give points at x = 1, 2 and 3, with y set
                    // to the parsed suhu or kelembaban.
                    int x = 1;
                    for (int i = 0 ;i < IoTProject.data_grafik.length();i++,x++) {
                        entriesSuhu.add(new Entry(x, Float.parseFloat(IoTProject.data_grafik.getJSONObject(i).getString("suhu"))));
                        entriesKelembaban.add(new Entry(x, Float.parseFloat(IoTProject.data_grafik.getJSONObject(i).getString("kelembaban"))));
                        listGrafikItem.add(new GrafikItem(
                                Double.parseDouble(IoTProject.data_grafik.getJSONObject(i).getString("suhu")),
                                Double.parseDouble(IoTProject.data_grafik.getJSONObject(i).getString("kelembaban")),
                                IoTProject.data_grafik.getJSONObject(i).getString("datetime")));
                    }

                    rvGrafikItem.setHasFixedSize(true);
                    // A new layout manager and a new adapter are set on every run, so the list is
                    // redrawn from the new items each time.
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    rvGrafikItem.setLayoutManager(mLayoutManager);
                    grafikItemAdapter=new GrafikItemAdapter(listGrafikItem);
                    rvGrafikItem.setAdapter(grafikItemAdapter);

                    LineDataSet lineDataSetSuhu = new LineDataSet(entriesSuhu,"Suhu");
                    lineDataSetSuhu.setColor(Color.parseColor("#123123"));
                    lineDataSetSuhu.setValueTextColor(Color.parseColor("#123123"));

                    LineData lineDataSuhu = new LineData(lineDataSetSuhu);
                    // setData replaces the chart's data, and invalidate asks the chart to redraw
                    // with it.
                    lcGrafikSuhu.setData(lineDataSuhu);
                    lcGrafikSuhu.setContentDescription("Grafik Suhu dan Kelembaban");
                    lcGrafikSuhu.invalidate();

                    LineDataSet lineDataSetKelembaban = new LineDataSet(entriesKelembaban,"Kelembaban");
                    lineDataSetKelembaban.setColor(Color.parseColor("#123123"));
                    lineDataSetKelembaban.setValueTextColor(Color.parseColor("#123123"));

                    LineData lineDataKelembaban = new LineData(lineDataSetKelembaban);
                    lcGrafikKelembaban.setData(lineDataKelembaban);
                    lcGrafikKelembaban.setContentDescription("Grafik Kelembaban");
                    lcGrafikKelembaban.invalidate();

                } catch (JSONException e) {

                }
            }

        }
        else if(IoTProject.status_sensor.equals("Offline")){

            llOnline.setVisibility(View.GONE);
            llOffline.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        else {

            // Any status other than Online or Offline, such as the "Error" that IoTProject sets on
            // failure, shows the error layout.
            llOnline.setVisibility(View.GONE);
            llOffline.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
    }

}
