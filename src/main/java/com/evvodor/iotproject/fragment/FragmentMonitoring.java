/*
 * Shows the latest sensor readings and record counts from IoTProject's static fields. A timer
 * posts dataToUI to the main thread at once and then every 5000 ms while the view exists. Each
 * refresh picks the online, offline or error layout from status_sensor, and fills the text views
 * only for "Online".
 */
package com.evvodor.iotproject.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvodor.iotproject.IoTProject;
import com.evvodor.iotproject.R;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentMonitoring extends Fragment {
    TextView tvStatusSensor,tvDatetime,tvSuhu,tvKelembaban,tvTodayRecord,tvTotalRecord;
    LinearLayout llOnline,llOffline, llError;
    private Timer timer;

    public static FragmentMonitoring newInstance(){
        return new FragmentMonitoring();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_monitoring, container, false);

        llOnline = view.findViewById(R.id.ll_online);
        llOffline = view.findViewById(R.id.ll_offline);
        llError = view.findViewById(R.id.ll_error);
        tvStatusSensor = view.findViewById(R.id.tv_status_sensor);
        tvDatetime =view.findViewById(R.id.tv_datetime);
        tvSuhu = view.findViewById(R.id.tv_suhu);
        tvKelembaban = view.findViewById(R.id.tv_kelembaban);
        tvTodayRecord = view.findViewById(R.id.tv_today_record);
        tvTotalRecord = view.findViewById(R.id.tv_total_record);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The offline layout stays until the first refresh, which is posted right away.
        llOffline.setVisibility(View.VISIBLE);
        llOnline.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);

        // The Handler is made on the main thread, so dataToUI runs there although the timer fires
        // on its own thread. Exceptions from a refresh are discarded, and later ticks still run.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            dataToUI();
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

    void dataToUI(){

        // The values shown are those of the latest completed poll, so they can lag by up to one
        // poll period plus the gap between the two timers.
        if(IoTProject.status_sensor.equals("Online")){

            llOnline.setVisibility(View.VISIBLE);
            llOffline.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);
            tvStatusSensor.setText(IoTProject.status_sensor);
            tvDatetime.setText(IoTProject.value_datetime);
            // String.valueOf prints the double as is, so 27.5 becomes "27.5 ºC"; the counts are
            // printed as integers.
            tvSuhu.setText(String.valueOf(IoTProject.value_suhu).concat(" ºC"));
            tvKelembaban.setText(String.valueOf(IoTProject.value_kelembaban).concat(" %"));
            tvTodayRecord.setText(String.valueOf(IoTProject.today_record));
            tvTotalRecord.setText(String.valueOf(IoTProject.total_record));
        }
        else if(IoTProject.status_sensor.equals("Offline")){

            // Offline and error only switch layouts, so the text views keep the last Online values
            // while they are hidden.
            llOnline.setVisibility(View.GONE);
            llOffline.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        else {

            llOnline.setVisibility(View.GONE);
            llOffline.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
    }
}
