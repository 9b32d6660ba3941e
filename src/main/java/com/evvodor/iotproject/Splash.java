/*
 * Shows a progress bar for five seconds, then opens IoTProject and finishes, so the splash is not
 * returned to.
 */
package com.evvodor.iotproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

public class Splash extends AppCompatActivity {

    private ProgressBar pbSplash;
    private CountDownTimer countDownTimer;
    int tickCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        pbSplash = findViewById(R.id.pb_splash);
        pbSplash.setProgress(10);

        // Runs 5000 ms in all with 1000 ms ticks. Each onTick adds one to tickCount, so the bar
        // moves from its initial 10 to 20, 40, 60 and 80 (tickCount * 100 / 5), and onFinish sets
        // 100.
        countDownTimer = new CountDownTimer(5000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                pbSplash.setProgress(tickCount*100/5);
            }

            @Override
            public void onFinish() {
                pbSplash.setProgress(100);
                Intent intentToIotProject = new Intent(Splash.this,IoTProject.class);
                startActivity(intentToIotProject);
                finish();
            }
        };

        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, such as with Back, must not open IoTProject afterwards.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
