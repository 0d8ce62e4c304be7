/*
 * Shows one doctor's details and bookable schedule slots, and lets the user add or remove the
 * doctor as a favourite. onCreate picks one JSON item using the intent's "from" and "position":
 * either parsed from the "doctor_data" extra or taken from ShowSearchResult's static
 * searchResults. It hands the item to showDoctor, which fills the text views, sets doctorId and
 * favouriteId, and appends one Doctor per schedule to slots. showDoctor runs before the adapter is
 * built over slots and before the button listener is set, and toggleFavourite reads the two ids it
 * sets. A successful toggle restarts MainActivity in a fresh task.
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
import android.widget.Button;
import android.widget.TextView;

import com.sytatix.yourdoctor.MainActivity;
import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.adapter.ReservationSlotAdapter;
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
 * A doctor's profile with its free slots, opened from a search row ("from" = "search", the doctor
 * at "position" in the search results) or a favourites row ("from" = "favourite", the item at
 * "position" in "doctor_data").
 */
public class DoctorProfile extends AppCompatActivity {

    TextView prefixView, doctorNameView, specializationView, hospitalNameView, hospitalAddressView, feesView, waitingTimeView;
    Button favouriteButton;
    Context context;
    /**
     * One Doctor per schedule, in the getters ReservationSlotAdapter reads.
     */
    List<Doctor> slots = new ArrayList<>();
    /**
     * Both are set by showDoctor. An empty favouriteId means the doctor is not a favourite, and it
     * decides both the button label and which endpoint toggleFavourite calls.
     */
    String doctorId, favouriteId;

    /**
     * Only the first element of the item's "doctor" array is read. A missing key throws
     * JSONException, which onCreate catches, leaving the views as inflated and slots holding
     * whatever was added before the failure.
     */
    private void showDoctor(JSONObject item) throws JSONException {
        JSONObject doctor = item.getJSONArray("doctor").getJSONObject(0);
        // Only "ar" reads the Arabic keys ("name", "bio", ...); any other language reads the "en_"
        // keys.
        boolean arabic = AppController.getLanguage().equals("ar");
        String prefix = getResources().getString(R.string.prefix);
        String name = doctor.getString(arabic ? "name" : "en_name");
        String bio = doctor.getString(arabic ? "bio" : "en_bio");
        String hospitalName = doctor.getString(arabic ? "hospital_name" : "hospital_en_name");
        String hospitalAddress = doctor.getString(arabic ? "hospital_address" : "hospital_en_address");
        doctorId = doctor.getString("id");
        favouriteId = doctor.getString("fovrite_id");

        prefixView.setText(prefix);
        doctorNameView.setText(name);
        // A bio that reads as the text "null" is shown as an empty line.
        specializationView.setText(bio.equals("null") ? "" : bio);
        hospitalNameView.setText(hospitalName);
        hospitalAddressView.setText(hospitalAddress);
        feesView.setText(doctor.getString("fees") + " " + getResources().getString(R.string.sdg));
        waitingTimeView.setText(getResources().getString(R.string.waiting_time) + " " + doctor.getString("waiting_time"));
        // The label follows favouriteId: empty gives the add text, anything else the remove text.
        favouriteButton.setText(getResources().getString(
                favouriteId.equals("") ? R.string.add_to_favourites : R.string.remove_from_favourites));

        JSONArray schedules = item.getJSONArray("schedules");
        for (int i = 0; i < schedules.length(); i++) {
            JSONObject schedule = schedules.getJSONObject(i);
            // Each slot reuses Doctor's setters for schedule fields: the schedule id in gender,
            // the date in clinic, the day name in clinicEmail, the from-to range in clinicAddress
            // and the seat count in clinicPhone.
            Doctor slot = new Doctor();
            slot.setGender(schedule.getString("id"));
            slot.setClinic(schedule.getString("date"));
            slot.setClinicEmail(arabic ? AppHelper.translateDayToArabic(context, schedule.getString("day")) : schedule.getString("day"));
            slot.setClinicAddress(AppHelper.formatFromTo(context, schedule.getString("from"), schedule.getString("to")));
            slot.setClinicPhone(schedule.getString("seats"));
            // The same hospital address, prefix, name, bio and hospital name are copied onto every
            // slot of this doctor.
            slot.setRating(hospitalAddress);
            slot.setReviews(prefix);
            slot.setExperience(name);
            slot.setLanguages(bio);
            slot.setHospitalId(hospitalName);
            slots.add(slot);
        }
    }

    /**
     * Adds the doctor to the favourites, or removes it when it is one already, then shows the
     * favourites.
     */
    private void toggleFavourite() {
        HashMap<String, String> params = new HashMap<>();
        params.put("md5", AppHelper.deviceKey);
        params.put("user_id", AppHelper.getUserId(context));
        String url;
        // The two requests differ in endpoint and in the id sent: adding sends doctor_id, removing
        // sends favourite_id. The device key and user id are sent in both cases.
        if (favouriteId.equals("")) {
            url = AppHelper.concat(AppHelper.mainUrl, AppHelper.addToFavoritesUrl);
            params.put("doctor_id", doctorId);
        } else {
            url = AppHelper.concat(AppHelper.mainUrl, AppHelper.deleteFromFavoritesUrl);
            params.put("favourite_id", favouriteId);
        }
        AppHelper.sendJsonRequest(context, url, params, new ApiRequest.ResponseListener() {
            @Override
            public void onError(String error) {
                AppHelper.showShortToast(context, getResources().getString(R.string.connection_error));
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only ResponseCode "1" counts as success. optString gives "" for a missing code,
                // so that case falls through to a toast of ResponseMessage, which is also "" when
                // absent.
                if (response.optString("ResponseCode").equals("1")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so
                    // back from MainActivity does not return here. The "key" extra carries the
                    // favourite_from_doctor_profile string for MainActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("key", getResources().getString(R.string.favourite_from_doctor_profile));
                    startActivity(intent);
                } else {
                    AppHelper.showShortToast(context, response.optString("ResponseMessage"));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        context = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        prefixView = findViewById(R.id.prefix);
        doctorNameView = findViewById(R.id.doctor_name);
        specializationView = findViewById(R.id.specialization);
        hospitalNameView = findViewById(R.id.hospital_name);
        hospitalAddressView = findViewById(R.id.hospital_address);
        feesView = findViewById(R.id.fees);
        waitingTimeView = findViewById(R.id.waiting_time);
        favouriteButton = findViewById(R.id.favourite_button);

        // Position defaults to 0 when the extra is absent. An out-of-range position makes
        // JSONArray.getJSONObject throw JSONException, which is caught below, while List.get
        // throws an IndexOutOfBoundsException that is not caught.
        int position = getIntent().getIntExtra("position", 0);
        try {
            // Any other "from" value, including a missing one, reads the search results.
            if ("favourite".equals(getIntent().getStringExtra("from"))) {
                showDoctor(new JSONArray(getIntent().getStringExtra("doctor_data")).getJSONObject(position));
            } else {
                showDoctor(ShowSearchResult.searchResults.get(position).getJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.slots_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter receives slots already filled, because showDoctor ran synchronously above.
        recyclerView.setAdapter(new ReservationSlotAdapter(context, slots));

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network a tap does nothing and shows no message.
                if (AppHelper.isNetworkAvailable(context)) {
                    toggleFavourite();
                }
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
