/*
 * Splash screen that shows its layout for SPLASH_TIME_OUT milliseconds, then opens
 * ManageAppActivity and finishes itself so Back does not return to it.
 */
package com.calvolor.flashnotification.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.calvolor.flashnotification.R;

public class loadpage extends AppCompatActivity {
    private static int SPLASH_TIME_OUT = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadpage);

        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread, so the Runnable runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // This method will be executed once the timer is over
                Intent i = new Intent(loadpage.this, ManageAppActivity.class);
                startActivity(i);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
