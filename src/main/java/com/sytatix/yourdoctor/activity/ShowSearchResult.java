/*
 * Shows doctor search results as a paged list. The first page arrives as a JSON string in the
 * launching intent, and later pages are fetched from the search endpoint when the user scrolls to
 * the bottom. onCreate parses that page into Doctor objects in the static searchResults list given
 * to DoctorSearchAdapter, and it records the paging cursors from the last doctor parsed. The
 * scroll listener calls fetchSearchResults, which builds request parameters from the intent's
 * "source" and nextOffset. Its callback parses each returned page the same way and appends it to
 * the same list. The loading flag stops page requests from overlapping.
 */
package com.sytatix.yourdoctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.adapter.DoctorSearchAdapter;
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

public class ShowSearchResult extends AppCompatActivity {

    DoctorSearchAdapter adapter;
    /**
     * Static and public, so the list outlives this activity instance and can be read from other
     * classes; onCreate clears it before filling it, so results from an earlier search are not
     * kept.
     */
    public static List<Doctor> searchResults = new ArrayList<>();
    /**
     * Reused for each doctor being parsed; after a loop it holds the last doctor added.
     */
    Doctor currentDoctor;
    String source;
    JSONObject response;
    Context context;
    /**
     * The first page's "data" array from the intent; its length decides whether scrolling ever
     * requests more pages.
     */
    JSONArray dataArray;
    RecyclerView recyclerView;
    ProgressBar loadMoreProgress;
    RelativeLayout errorLayout;
    /**
     * True while a next page may be requested: cleared when one is requested or an empty page
     * arrives, set again when a page, a refusal or an error arrives.
     */
    private boolean loading = true;
    /**
     * Paging cursors copied from the last doctor record of each parsed page, and empty until a
     * page with at least one doctor is parsed; nextOffset is what the next request sends as
     * "offset".
     */
    String specializationId = "";
    String offset = "";
    String nextOffset = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_search_result);
        context = this;
        setupToolbar();
        loadMoreProgress = findViewById(R.id.loadmoreProgress);
        errorLayout = findViewById(R.id.error_lyt);


        // The adapter is given the static list; later updates change that list and call
        // notifyDataSetChanged instead of handing the adapter a new list.
        adapter = new DoctorSearchAdapter(context, searchResults);
        recyclerView = findViewById(R.id.show_result_recycler);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Load the next page once the list is scrolled down to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. FOCUS_DOWN is used for its positive sign,
                // which asks whether the list can scroll further down; false means the end of the
                // list has been reached.
                if (dy > 0) {

                    if (!recyclerView.canScrollVertically(View.FOCUS_DOWN)) {
                        // dataArray is only ever the first page from the intent, so paging runs
                        // only when that page held at least 20 items, and on a scroll that reaches
                        // the end while no request is pending. If the intent JSON failed to parse,
                        // dataArray is null and this throws.
                        if (dataArray.length() >= 20 && loading) {
                            // Cleared before the request, so further scroll events during the
                            // request do nothing.
                            loading = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_doctor), Toast.LENGTH_LONG).show();
                            fetchSearchResults();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);


        try {
            // The intent must carry extras with a "response" JSON string containing a "data"
            // array, plus a "source" value that fetchSearchResults uses later to choose its
            // parameters.
            String respString = getIntent().getExtras().getString("response");
            source = getIntent().getExtras().getString("source");
            response = new JSONObject(respString);
            // Cleared only after the string has parsed as JSON, so a response that fails to parse
            // leaves the previous list in place.
            searchResults.clear();
            dataArray = response.getJSONArray("data");
            // Any JSONException inside the loop stops parsing at that item; doctors added before
            // it stay in searchResults.
            if (dataArray.length() > 0) {
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }
                for (int i = 0; i < dataArray.length(); i++) {

                    currentDoctor = new Doctor();
                    JSONObject currentItem = dataArray.getJSONObject(i);
                    currentDoctor.setJson(currentItem);
                    // Each data item wraps a "doctor" array, and only its first element is read.
                    // Every key read below must be present, or getString throws and parsing ends.
                    JSONArray doctorArray = currentItem.getJSONArray("doctor");
                    currentDoctor.setTitle(getResources().getString(R.string.prefix));
                    currentDoctor.setDoctorId(doctorArray.getJSONObject(0).getString("id"));
                    // The image value is appended straight to mainUrl, so it must be a path
                    // relative to that base.
                    currentDoctor.setImageUrl(AppHelper.mainUrl +
                            doctorArray.getJSONObject(0).getString("image"));
                    currentDoctor.setSpecializationId(doctorArray.getJSONObject(0).getString("specialization_id"));
                    currentDoctor.setIsActive(doctorArray.getJSONObject(0).getString("is_active"));
                    currentDoctor.setViewCount(doctorArray.getJSONObject(0).getString("count_view"));

                    // The fees text gets R.string.sdg appended after a space; a "fees" of "200"
                    // becomes "200 " followed by that string.
                    currentDoctor.setFees(doctorArray.getJSONObject(0).getString("fees") + " " +
                            getResources().getString(R.string.sdg));

                    currentDoctor.setFavouriteId(doctorArray.getJSONObject(0).getString("fovrite_id"));
                    currentDoctor.setWaitingTime(doctorArray.getJSONObject(0).getString("waiting_time"));
                    currentDoctor.setActive(doctorArray.getJSONObject(0).getString("is_active"));

                    // These are overwritten for every doctor, so after the loop they hold the last
                    // doctor's values, and the next page request starts from that nextOffset.
                    offset = doctorArray.getJSONObject(0).getString("offset");
                    nextOffset = doctorArray.getJSONObject(0).getString("next_offset");
                    specializationId = doctorArray.getJSONObject(0).getString("specialization_id");

                    // The language "ar" reads the unprefixed keys (name, bio,
                    // hospital_address...); every other language reads the en_-style keys.
                    if (AppController.getLanguage().equals("ar")) {
                        currentDoctor.setName(doctorArray.getJSONObject(0).getString("name"));
                        currentDoctor.setBio(doctorArray.getJSONObject(0).getString("bio"));
                        currentDoctor.setHospitalAddress(doctorArray.getJSONObject(0).getString("hospital_address"));
                        currentDoctor.setHospitalName(doctorArray.getJSONObject(0).getString("hospital_name"));
                        currentDoctor.setSpecializationFor(doctorArray.getJSONObject(0).getString("specialization_for"));
                    } else {
                        currentDoctor.setName(doctorArray.getJSONObject(0).getString("en_name"));
                        currentDoctor.setBio(doctorArray.getJSONObject(0).getString("en_bio"));
                        currentDoctor.setHospitalAddress(doctorArray.getJSONObject(0).getString("hospital_en_address"));
                        currentDoctor.setHospitalName(doctorArray.getJSONObject(0).getString("hospital_en_name"));
                        currentDoctor.setSpecializationFor(doctorArray.getJSONObject(0).getString("en_specialization_for"));

                    }


                    currentDoctor.setLocation("15.33,16.33");
                    String day = "";
                    String date = "";
                    // Only the first schedule entry is used, giving the text "<avilable_from>
                    // <day> <date>". In Arabic the day is passed through translateDayToArabic.
                    // With no schedules, or with both fields empty, the no_avilable_reservation
                    // text is shown.
                    if (currentItem.getJSONArray("schedules").length() > 0) {
                        if (AppController.getLanguage().equals("ar")) {
                            day = AppHelper.translateDayToArabic(context, currentItem.getJSONArray("schedules").getJSONObject(0).getString("day"));
                            date = currentItem.getJSONArray("schedules").getJSONObject(0).getString("date");

                        } else {
                            day = currentItem.getJSONArray("schedules").getJSONObject(0).getString("day");
                            date = currentItem.getJSONArray("schedules").getJSONObject(0).getString("date");
                        }

                    } else {
                        day = "";
                        date = "";
                    }
                    if (date.equals("") && day.equals("")) {
                        currentDoctor.setAvailability(getResources().getString(R.string.no_avilable_reservation));
                    } else {

                        currentDoctor.setAvailability(getResources().getString(R.string.avilable_from) + " " + day + " " + date);
                    }
                    // "doctor_insurance_companies" must exist on every item. Schedules are set
                    // only when the array is non-empty, so a doctor without any keeps Doctor's
                    // default.
                    currentDoctor.setInsuranceCompanies(currentItem.getJSONArray("doctor_insurance_companies"));

                    if (currentItem.getJSONArray("schedules").length() > 0) {
                        currentDoctor.setSchedules(currentItem.getJSONArray("schedules"));
                    }
                    // Each doctor receives the whole page's array as a string, not just its own
                    // entry.
                    currentDoctor.setDoctorsJson(dataArray.toString());
                    searchResults.add(currentDoctor);


                }
                Log.d("list size", dataArray.length() + "");
                adapter.notifyDataSetChanged();
            } else {
                // An empty first page shows the error layout. Because dataArray has length 0, the
                // scroll listener never asks for more.
                errorLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Requests the page after nextOffset and appends it to searchResults. md5 and user_id are
     * always sent. A "search_by_name" source adds doctor_name from the intent and lang. A
     * "search_by_specialization" source adds specialization_id. Both of these add offset =
     * nextOffset, and any other source sends only the first two.
     */
    private void fetchSearchResults() {

        source = getIntent().getExtras().getString("source");
        String request = AppHelper.concat(AppHelper.mainUrl,
                AppHelper.searchUrl);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("md5", AppHelper.deviceKey);
        params.put("user_id", AppHelper.getUserId(context));

        if (source.equals("search_by_name")) {
            params.put("doctor_name", getIntent().getExtras().getString("search_name"));
            // lang is "ar" only when SearchByNameActivity.selectedLanguage is "ar"; every other
            // value sends "en".
            if (SearchByNameActivity.selectedLanguage.equals("ar")) {
                params.put("lang", SearchByNameActivity.selectedLanguage);
            } else if (SearchByNameActivity.selectedLanguage.equals("en")) {
                params.put("lang", "en");
            } else {
                params.put("lang", "en");
            }

            params.put("offset", nextOffset);

        } else if (source.equals("search_by_specialization")) {
            params.put("specialization_id", specializationId);
            params.put("offset", nextOffset);
        }

        // The bar stays visible until a response or error callback hides it.
        if (loadMoreProgress.getVisibility() == View.GONE) {
            loadMoreProgress.setVisibility(View.VISIBLE);
        }

        Log.d("params", params.toString());

        AppHelper.sendJsonRequest(context, request, params, new ApiRequest.ResponseListener() {
            @Override
            public void onError(String error) {
                // Reset so that the next scroll to the end retries with the same nextOffset, which
                // is unchanged.
                loading = true;
                if (loadMoreProgress.getVisibility() == View.VISIBLE) {
                    loadMoreProgress.setVisibility(View.GONE);
                }
                AppHelper.showShortToast(context, getResources().getString(R.string.no_internet));

            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Any ResponseCode other than "1" hides the progress bar and shows the server's
                    // message.
                    if (response.getString("ResponseCode").equals("1")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // A JSON error leaves the progress bar showing.
                        if (jsonArray.length() > 0) {
                            if (errorLayout.getVisibility() == View.VISIBLE) {
                                errorLayout.setVisibility(View.GONE);
                            }
                            if (loadMoreProgress.getVisibility() == View.VISIBLE) {
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                            // Same parsing as in onCreate. The new doctors are appended after the
                            // existing ones, and offset, nextOffset and specializationId advance
                            // to this page's last doctor.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                currentDoctor = new Doctor();
                                JSONObject currentItem = jsonArray.getJSONObject(i);
                                currentDoctor.setJson(currentItem);
                                JSONArray doctorArray = currentItem.getJSONArray("doctor");
                                currentDoctor.setTitle(getResources().getString(R.string.prefix));
                                currentDoctor.setDoctorId(doctorArray.getJSONObject(0).getString("id"));

                                currentDoctor.setImageUrl(AppHelper.mainUrl + doctorArray.getJSONObject(0).getString("image"));
                                currentDoctor.setSpecializationId(doctorArray.getJSONObject(0).getString("specialization_id"));
                                currentDoctor.setIsActive(doctorArray.getJSONObject(0).getString("is_active"));
                                currentDoctor.setViewCount(doctorArray.getJSONObject(0).getString("count_view"));

                                currentDoctor.setFees(doctorArray.getJSONObject(0).getString("fees") + " " +
                                        getResources().getString(R.string.sdg));

                                currentDoctor.setFavouriteId(doctorArray.getJSONObject(0).getString("fovrite_id"));
                                currentDoctor.setWaitingTime(doctorArray.getJSONObject(0).getString("waiting_time"));
                                currentDoctor.setActive(doctorArray.getJSONObject(0).getString("is_active"));

                                offset = doctorArray.getJSONObject(0).getString("offset");
                                nextOffset = doctorArray.getJSONObject(0).getString("next_offset");
                                specializationId = doctorArray.getJSONObject(0).getString("specialization_id");


                                if (AppController.getLanguage().equals("ar")) {
                                    currentDoctor.setName(doctorArray.getJSONObject(0).getString("name"));
                                    currentDoctor.setBio(doctorArray.getJSONObject(0).getString("bio"));
                                    currentDoctor.setHospitalAddress(doctorArray.getJSONObject(0).getString("hospital_address"));
                                    currentDoctor.setHospitalName(doctorArray.getJSONObject(0).getString("hospital_name"));
                                    currentDoctor.setSpecializationFor(doctorArray.getJSONObject(0).getString("specialization_for"));
                                } else {
                                    currentDoctor.setName(doctorArray.getJSONObject(0).getString("en_name"));
                                    currentDoctor.setBio(doctorArray.getJSONObject(0).getString("en_bio"));
                                    currentDoctor.setHospitalAddress(doctorArray.getJSONObject(0).getString("hospital_en_address"));
                                    currentDoctor.setHospitalName(doctorArray.getJSONObject(0).getString("hospital_en_name"));
                                    currentDoctor.setSpecializationFor(doctorArray.getJSONObject(0).getString("en_specialization_for"));

                                }


                                currentDoctor.setLocation("15.33,16.33");
                                String day = "";
                                String date = "";
                                if (currentItem.getJSONArray("schedules").length() > 0) {
                                    if (AppController.getLanguage().equals("ar")) {
                                        day = AppHelper.translateDayToArabic(context, currentItem.getJSONArray("schedules").getJSONObject(0).getString("day"));
                                        date = currentItem.getJSONArray("schedules").getJSONObject(0).getString("date");

                                    } else {
                                        day = currentItem.getJSONArray("schedules").getJSONObject(0).getString("day");
                                        date = currentItem.getJSONArray("schedules").getJSONObject(0).getString("date");
                                    }

                                } else {
                                    day = "";
                                    date = "";
                                }

                                if (date.equals("") && day.equals("")) {
                                    currentDoctor.setAvailability(getResources().getString(R.string.no_avilable_reservation));
                                } else {
                                    currentDoctor.setAvailability(getResources().getString(R.string.avilable_from) + " " + day + " " + date);
                                }

                                currentDoctor.setInsuranceCompanies(currentItem.getJSONArray("doctor_insurance_companies"));

                                if (currentItem.getJSONArray("schedules").length() > 0) {
                                    currentDoctor.setSchedules(currentItem.getJSONArray("schedules"));
                                }
                                currentDoctor.setDoctorsJson(jsonArray.toString());
                                searchResults.add(currentDoctor);


                            }
                            adapter.notifyDataSetChanged();
                            // Set only after the whole page has been added, so the next scroll to
                            // the end asks for the page after it.
                            loading = true;
                        } else {
                            // loading stays false on this branch, so once an empty page arrives,
                            // scrolling requests nothing more in this activity instance.
                            if (loadMoreProgress.getVisibility() == View.VISIBLE) {
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                            AppHelper.showShortToast(context, getResources().getString(R.string.no_doctor_toshow));

                        }
                    } else {
                        // A refusal reopens paging with the same nextOffset.
                        loading = true;
                        loadMoreProgress.setVisibility(View.GONE);
                        AppHelper.showShortToast(context, response.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Must run after setContentView because it looks up R.id.toolbar in the inflated layout;
     * getSupportActionBar then returns the bar backed by that toolbar.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        android.support.v7.app.ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);

        ab.setDisplayShowHomeEnabled(true);

        ab.setTitle(getResources().getString(R.string.search_result));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in setupToolbar behaves like Back; the result from super is
            // still returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
