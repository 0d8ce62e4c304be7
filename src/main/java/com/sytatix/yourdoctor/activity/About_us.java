/*
 * Shows a static about screen: onCreate inflates the layout, then setupToolbar installs the
 * toolbar as the action bar with an up arrow, a localized title and white title text, and tapping
 * that arrow runs onBackPressed.
 */
package com.sytatix.yourdoctor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.sytatix.yourdoctor.R;

public class About_us extends AppCompatActivity {

    private void setupToolbar()
    {
        //set Action Bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns this toolbar's
        // action bar for the settings below.
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle(getResources().getString(R.string.about_us));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        //setup toolbar
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
