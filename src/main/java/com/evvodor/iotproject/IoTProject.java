/*
 * Hosts the three bottom-navigation fragments and a banner ad, and polls the monitoring endpoint
 * every five seconds, starting one second after creation. Each response is parsed into the public
 * static fields, which the fragments read on their own five-second timers. A failed request or an
 * unparsable body resets those fields and sets status_sensor to "Error". The static fields are the
 * only link between polling and display, so a fragment shows whatever the latest poll left there.
 * Back opens a confirmation dialog whose positive button stops polling, starts Interstitial and
 * finishes this activity.
 */
package com.evvodor.iotproject;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.evvodor.iotproject.appcontroller.AppController;
import com.evvodor.iotproject.fragment.FragmentGrafik;
import com.evvodor.iotproject.fragment.FragmentMonitoring;
import com.evvodor.iotproject.fragment.FragmentTentang;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IoTProject extends AppCompatActivity {

    /**
     * Shared sensor state, written by requestData's error listener and by parseData, and read by
     * both fragments. "Online", "Offline" and any other value each choose a different layout
     * there, and the defaults make a fresh process start in the offline layout.
     */
    public static String status_sensor="Offline";
    public static double value_suhu=0.0;
    public static double value_kelembaban=0;
    public static String value_datetime="0000-00-00 00:00:00";
    /**
     * The full monitoring array from the last Online response, which FragmentGrafik draws; it is
     * null after an Offline or failed poll.
     */
    public static JSONArray data_grafik=null;

    /**
     * Record counts from the response; parseData sets them before it checks the status.
     */
    public static int today_record = 0;
    public static int total_record = 0;

    protected AdRequest adRequest;
    protected AdView adView;
    /**
     * The polling timer for this activity instance; it runs its tasks on its own background
     * thread.
     */
    private Timer timer = new Timer();
    /**
     * Built once in onCreate and reused on every Back press.
     */
    private Dialog dialBox;
    private TextView tvTitle;
    private LinearLayout llTitle;

    private BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iotproject);

        dialBox = createDialogBox();
        navigation = findViewById(R.id.navigation);

        // Every selection, including reselecting the current tab, builds a fresh fragment and
        // replaces the old one, whose onDestroyView cancels its refresh timer.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment selectedFragment = null;
                        switch (item.getItemId()) {
                            case R.id.navigation_monitoring:
                                selectedFragment = FragmentMonitoring.newInstance();
                                break;
                            case R.id.navigation_grafik:
                                selectedFragment = FragmentGrafik.newInstance();
                                break;
                            case R.id.navigation_tentang:
                                selectedFragment = FragmentTentang.newInstance();
                                break;
                        }
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_main, selectedFragment);
                        transaction.commit();
                        return true;
                    }
                }
        );

        // Shows the monitoring fragment before any tab has been selected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_main, FragmentMonitoring.newInstance());
        transaction.commit();

        // The timer calls run on its own thread, so runOnUiThread moves requestData to the UI
        // thread; resource reads and queueing happen there.
        class MyTimerTask extends TimerTask {
            public void run() {
                runOnUiThread(new Runnable() {

                    public void run() {

                        requestData();
                    }
                });
            }
        }

        // The first poll runs after 1000 ms, then every 5000 ms. The fragments refresh at 0, 5000,
        // 10000 ms and so on, so fetched data can show no sooner than their 5000 ms refresh; until
        // then they show what the static fields already held.
        timer.schedule(new MyTimerTask(), 1000, 5000);

        // Ads are initialised with the app id string resource, then a single banner request is
        // loaded.
        MobileAds.initialize(this, getResources().getString(R.string.ads_appid));
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        dialBox.show();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // A new activity, such as after rotation, polls on its own timer.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the exit dialog and also stores it in dialBox, the field the negative button
     * dismisses.
     */
    private Dialog createDialogBox() {
        dialBox = new AlertDialog.Builder(this)
                .setTitle("Konfirmasi Keluar")
                .setMessage("Apakah Anda yakin akan keluar dari aplikasi ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops further polls before finishing; onDestroy cancels again, and a
                        // second cancel on a Timer has no effect.
                        timer.cancel();
                        Intent intent = new Intent(IoTProject.this, Interstitial.class);
                        startActivity(intent);
                        // Finishing keeps this activity out of the back stack behind Interstitial.
                        finish();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialBox.dismiss();
                    }
                }).create();
        return dialBox;
    }

    /**
     * The URL is the api_endpoint resource followed by api_monitoring. The GET request has no
     * body. The success listener hands the JSON object to parseData, while the error listener
     * resets every shared field and sets status "Error".
     */
    public void requestData() {
        String ENDPOINT_URL = getResources().getString(R.string.api_endpoint)
                .concat(getResources().getString(R.string.api_monitoring));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                ENDPOINT_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response : ", response.toString());
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        status_sensor="Error";
                        value_suhu=0;
                        value_kelembaban=0;
                        value_datetime="0000-00-00 00:00:00";
                        data_grafik=null;
                        today_record=0;
                        total_record=0;
                    }
                }
        );
        // Queued through AppController under the tag request_data_monitoring; each timer tick
        // queues one request.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "request_data_monitoring");
    }

    /**
     * Reads data.status_sensor[0].status and the two counts first, then branches on the status.
     * For "Online" the readings come from the last element of data.monitoring: with 3 elements,
     * index 3 - 1 = 2. An empty monitoring array makes that index -1, which throws JSONException
     * and lands in the catch. "Offline" clears the readings and counts. Any other status keeps the
     * counts just parsed and leaves the earlier readings as they were.
     */
    void parseData(JSONObject response){

        try {
            status_sensor=response.getJSONObject("data")
                    .getJSONArray("status_sensor")
                    .getJSONObject(0)
                    .getString("status");

            // The counts are read as strings and parsed; a value such as "12.5" throws
            // NumberFormatException, which the catch handles.
            today_record = Integer.parseInt(response.getJSONObject("data")
                    .getJSONArray("today_record")
                    .getJSONObject(0)
                    .getString("today_record"));

            total_record = Integer.parseInt(response.getJSONObject("data")
                    .getJSONArray("total_record")
                    .getJSONObject(0)
                    .getString("total_record"));

            if(status_sensor.equals("Online")){

                value_suhu=Double.parseDouble(response.getJSONObject("data")
                        .getJSONArray("monitoring")
                        .getJSONObject(response.getJSONObject("data").getJSONArray("monitoring").length()-1)
                        .getString("suhu"));

                value_kelembaban=Double.parseDouble(response.getJSONObject("data")
                        .getJSONArray("monitoring")
                        .getJSONObject(response.getJSONObject("data").getJSONArray("monitoring").length()-1)
                        .getString("kelembaban"));

                value_datetime=response.getJSONObject("data")
                        .getJSONArray("monitoring")
                        .getJSONObject(response.getJSONObject("data").getJSONArray("monitoring").length()-1)
                        .getString("datetime");

                // The whole array, including the element just read, is kept for FragmentGrafik.
                data_grafik=response.getJSONObject("data").getJSONArray("monitoring");

            }
            else if(status_sensor.equals("Offline")){
                value_suhu=0;
                value_kelembaban=0;
                value_datetime="0000-00-00 00:00:00";
                data_grafik=null;
                today_record = 0;
                total_record = 0;
            }

            Log.d("Status Sensor",status_sensor);
            Log.d("Suhu",String.valueOf(value_suhu));
            Log.d("Kelembaban",String.valueOf(value_kelembaban));
            Log.d("Sensor Datetime",value_datetime);
            Log.d("Today Record",String.valueOf(today_record));
            Log.d("Total Record",String.valueOf(total_record));
        } catch (JSONException | NumberFormatException e) {
            // Any missing key, wrongly typed value or number that does not parse resets all fields
            // and sets status to "Error".
            status_sensor="Error";
            value_suhu=0;
            value_kelembaban=0;
            value_datetime="0000-00-00 00:00:00";
            data_grafik=null;
            today_record = 0;
            total_record = 0;
        }
    }
}
