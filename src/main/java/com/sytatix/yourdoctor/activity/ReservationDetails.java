/*
 * Shows the activity_reservation_details layout; onCreate only inflates it and holds no state or
 * logic.
 */
package com.sytatix.yourdoctor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sytatix.yourdoctor.R;

public class ReservationDetails extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_details);

    }
}
