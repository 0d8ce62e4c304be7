/*
 * Searches doctors by a typed name in the chosen name language and opens ShowSearchResult with the
 * response. The radio buttons read and write the static selectedLanguage, so the choice carries
 * over to later visits and to the results screen. The button sends a request only when a network
 * is available and the name is not empty.
 */
package com.sytatix.yourdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.utils.ApiRequest;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Search doctors by name, in Arabic or English names.
 */
public class SearchByNameActivity extends AppCompatActivity {

    /**
     * "ar" or "en"; static, so ShowSearchResult sends the same language for the next pages.
     */
    public static String selectedLanguage = "ar";
    EditText nameField;
    RadioGroup languageGroup;
    Button searchButton;
    Context context;

    private void searchByName(final String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("md5", AppHelper.deviceKey);
        params.put("user_id", AppHelper.getUserId(context));
        // The name is sent as typed, without trimming, so a name made only of spaces passes the
        // empty check in onClick.
        params.put("doctor_name", name);
        params.put("lang", selectedLanguage);
        params.put("offset", "0");
        AppHelper.sendJsonRequest(context, AppHelper.concat(AppHelper.mainUrl, AppHelper.searchUrl), params,
                new ApiRequest.ResponseListener() {
            @Override
            public void onError(String error) {
                AppHelper.showShortToast(context, getResources().getString(R.string.connection_error));
            }

            @Override
            public void onResponse(JSONObject response) {
                // Builds the same intent as the specialization search, with source
                // "search_by_name". The "search_name" extra carries the typed name alongside the
                // response.
                Intent intent = SearchActivity.resultIntent(context, response, "search_by_name");
                intent.putExtra("search_name", name);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_name);
        context = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.search_by_name));
        nameField = findViewById(R.id.doctor_name_input);
        languageGroup = findViewById(R.id.language_group);
        searchButton = findViewById(R.id.search_button);

        // Restores the last choice; any value other than "en" checks Arabic.
        languageGroup.check(selectedLanguage.equals("en") ? R.id.radio_english : R.id.radio_arabic);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio_english maps to "ar".
                selectedLanguage = checkedId == R.id.radio_english ? "en" : "ar";
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.isNetworkAvailable(context)) {
                    String name = nameField.getText().toString();
                    // Empty input shows the enter_fields toast instead of sending a request. With
                    // no network, the click does nothing.
                    if (!name.equals("")) {
                        searchByName(name);
                    } else {
                        AppHelper.showShortToast(context, getResources().getString(R.string.enter_fields));
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
