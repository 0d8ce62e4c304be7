/*
 * Lets the user search doctors by specialization for a chosen day and time, or move to the name
 * search. onCreate builds the day and time spinners from string arrays, binds
 * SpecializationAdapter to the static specializations list, and calls loadSpecializations, which
 * refills that list from the server and notifies the adapter. A search goes through the static
 * searchBySpecialization: given a list position and two spinner positions, it posts them to the
 * search endpoint and opens ShowSearchResult through resultIntent. SearchByNameActivity reuses
 * resultIntent in the same way.
 */
package com.sytatix.yourdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.adapter.CustomSpinnerAdapter;
import com.sytatix.yourdoctor.adapter.SpecializationAdapter;
import com.sytatix.yourdoctor.utils.ApiRequest;
import com.sytatix.yourdoctor.utils.AppController;
import com.sytatix.yourdoctor.utils.AppHelper;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search by specialization: pick a day and a time, then tap a specialization; or go to the search
 * by name.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Static, so SpecializationAdapter reads the current selections.
     */
    public static Spinner dateSpinner, timeSpinner;
    /**
     * One Doctor per specialization: the id in getDoctorId, the shown name in
     * getQualification.
     */
    public static List<Doctor> specializations = new ArrayList<>();
    /**
     * Kept so that loadSpecializations can notify it once the list is refilled.
     */
    SpecializationAdapter adapter;
    Context context;

    /**
     * Searches the specialization at the given position with the English day and time items at
     * the given spinner positions, then shows the results.
     */
    public static void searchBySpecialization(final Context context, int position, int datePosition, int timePosition) {
        String url = AppHelper.concat(AppHelper.mainUrl, AppHelper.searchUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("md5", AppHelper.deviceKey);
        params.put("user_id", AppHelper.getUserId(context));
        // position indexes specializations as last loaded. Because the list is static, it may
        // still hold entries from an earlier visit until this screen's load answers.
        params.put("specialization_id", specializations.get(position).getDoctorId());
        // Day and time are sent as items of the English arrays, looked up by spinner position. For
        // example, spinner position 2 sends the third English entry of days_array.
        params.put("date", AppHelper.getEnglishArrayItem(context, R.array.days_array, datePosition));
        params.put("time", AppHelper.getEnglishArrayItem(context, R.array.times_array, timePosition));
        // Offset "0" requests the first page of results.
        params.put("offset", "0");
        AppHelper.sendJsonRequest(context, url, params, new ApiRequest.ResponseListener() {
            @Override
            public void onError(String error) {
                AppHelper.showShortToast(context, context.getResources().getString(R.string.connection_error));
            }

            @Override
            public void onResponse(JSONObject response) {
                // The whole response is passed on unparsed, whatever its ResponseCode, so a failed
                // search still opens the result screen.
                context.startActivity(resultIntent(context, response, "search_by_specialization"));
            }
        });
    }

    /**
     * The intent that shows a search response in ShowSearchResult.
     */
    static Intent resultIntent(Context context, JSONObject response, String source) {
        // The response travels as JSON text in the "response" extra. "source" names the search
        // that produced it: "search_by_specialization" or "search_by_name".
        Intent intent = new Intent(context, ShowSearchResult.class);
        intent.putExtra("response", response.toString());
        intent.putExtra("source", source);
        return intent;
    }

    private void loadSpecializations() {
        HashMap<String, String> params = new HashMap<>();
        params.put("md5", AppHelper.deviceKey);
        AppHelper.sendJsonRequest(context, AppHelper.concat(AppHelper.mainUrl, AppHelper.fetchSpecializationsUrl), params,
                new ApiRequest.ResponseListener() {
            @Override
            public void onError(String error) {
                AppHelper.showShortToast(context, getResources().getString(R.string.connection_error));
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray dataArray = response.getJSONArray("data");
                    // The list is cleared only after "data" parses as an array, so a response
                    // without it keeps the old list. A failing later item leaves the list partly
                    // filled, and the adapter is then not notified.
                    specializations.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        Doctor specialization = new Doctor();
                        specialization.setDoctorId(item.getString("id"));
                        specialization.setQualification(item.getString(
                                AppController.getLanguage().equals("ar") ? "name" : "en_name"));
                        specializations.add(specialization);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One spinner item per array entry, its label in getHospitalImage as CustomSpinnerAdapter
     * reads it.
     */
    private Spinner setupSpinner(int spinnerId, int arrayId) {
        List<Doctor> items = new ArrayList<>();
        // Items are added in array order, so spinner positions equal array indexes;
        // searchBySpecialization depends on this when it looks up the English item.
        for (String label : getResources().getStringArray(arrayId)) {
            Doctor item = new Doctor();
            item.setHospitalImage(label);
            items.add(item);
        }
        Spinner spinner = findViewById(spinnerId);
        spinner.setAdapter(new CustomSpinnerAdapter(context, 0, items));
        return spinner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.search));

        // The static fields are reassigned on every onCreate, so the adapter reads this screen's
        // spinners.
        dateSpinner = setupSpinner(R.id.date_spinner, R.array.days_array);
        timeSpinner = setupSpinner(R.id.time_spinner, R.array.times_array);

        adapter = new SpecializationAdapter(context, specializations);
        RecyclerView recyclerView = findViewById(R.id.specialization_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Called after the adapter is bound. Until the answer arrives, the list shows any
        // specializations kept from an earlier visit, since it is static.
        loadSpecializations();

        findViewById(R.id.search_by_name_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SearchByNameActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
