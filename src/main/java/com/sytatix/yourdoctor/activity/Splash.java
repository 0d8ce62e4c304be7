/*
 * Only inflates the activity_splash layout on creation; this class itself starts no other screen
 * and sets no timer.
 */
package com.sytatix.yourdoctor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sytatix.yourdoctor.R;

public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
