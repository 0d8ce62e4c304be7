/*
 * Shows the user's appointments in a list backed by the static appointments list. onCreate reads
 * "userId" and "message_data" from the arguments. onCreateView builds the views, shows the message
 * data if present, records itself as the shown fragment and calls fetchAppointments.
 * fetchAppointments refills the list from the server and toggles the empty and no-connection
 * layouts. The static loadAppointments lets other code refresh whichever fragment last created its
 * view.
 */
package com.sytatix.yourdoctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.adapter.MyAppointmentAdapter;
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
 * Fragment that lists the user's appointments, filled from the appointments endpoint; a push
 * notice's data, when handed in, is shown above the list.
 */
public class AppointmentFragment extends Fragment {
    /**
     * Both come from the arguments. Without arguments both stay null, and userId is then put into
     * the request parameters as it is.
     */
    private String userId;
    private String messageData;

    /**
     * Static, like the favourites list: shared with the adapter and refilled on every load.
     */
    public static List<Doctor> appointments = new ArrayList<>();
    /**
     * The fragment whose list is on screen, reloaded by loadAppointments after a cancel.
     */
    private static AppointmentFragment shown;
    MyAppointmentAdapter adapter;
    RecyclerView recyclerView;
    TextView messageDataView;
    RelativeLayout noAppointmentLayout;
    ConstraintLayout noInternetLayout;
    private Context context;

    public AppointmentFragment() {
        // Required empty public constructor
    }

    /**
     * Reloads the appointments of the fragment on screen.
     */
    public static void loadAppointments(Context context) {
        // Nothing happens before any view has been created. shown keeps the last fragment that ran
        // onCreateView.
        if (shown != null) {
            // The reload uses the caller's context, not the fragment's.
            shown.fetchAppointments(context);
        }
    }

    /**
     * On success, the shared list is refilled and the empty layout is shown when nothing was
     * parsed. On error, only the no-internet layout is shown and the list is left as it was.
     */
    private void fetchAppointments(final Context context) {
        String url = AppHelper.concat(AppHelper.mainUrl, AppHelper.checkAppointmentUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("md5", AppHelper.deviceKey);
        params.put("user_id", userId);
        AppHelper.sendJsonRequest(context, url, params, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                noInternetLayout.setVisibility(View.GONE);
                // The list is cleared before parsing, so a response without "data", or a failing
                // item, leaves it empty or partial. The notify below still runs in either case.
                appointments.clear();
                try {
                    JSONArray dataArray = response.getJSONArray("data");
                    boolean arabic = AppController.getLanguage().equals("ar");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        Doctor appointment = new Doctor();
                        // status is read with getInt, so a value that is not a number throws and
                        // ends the parse at this item.
                        appointment.setRatingCount(item.getInt("status"));
                        appointment.setConsultationType(item.getString(arabic ? "status_text" : "en_status_text"));
                        appointment.setRating(item.getString(arabic ? "hospital_address" : "hospital_en_address"));
                        // Doctor's setters are reused for appointment fields: the id in gender,
                        // the date in clinic, the day in clinicEmail, the from-to range in
                        // clinicAddress and the reservation number in nationality.
                        appointment.setGender(item.getString("id"));
                        // The day name is translated only for Arabic; otherwise the server's text
                        // is kept.
                        appointment.setClinicEmail(arabic ? AppHelper.translateDayToArabic(context, item.getString("day")) : item.getString("day"));
                        appointment.setClinic(item.getString("date"));
                        appointment.setClinicAddress(AppHelper.formatFromTo(context, item.getString("from"), item.getString("to")));
                        appointment.setTitle(context.getResources().getString(R.string.prefix));
                        appointment.setName(item.getString(arabic ? "name" : "en_name"));
                        appointment.setNationality(item.getString("reservation_number"));
                        appointment.setHospitalId(item.getString(arabic ? "hospital_name" : "hospital_en_name"));
                        appointments.add(appointment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The empty layout is visible whenever the parse left no items, including when the
                // first item failed.
                noAppointmentLayout.setVisibility(appointments.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        // context was set in onCreate, which runs before onCreateView.
        adapter = new MyAppointmentAdapter(context, appointments);
        recyclerView = view.findViewById(R.id.show_result_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        messageDataView = view.findViewById(R.id.message_data_view);
        noAppointmentLayout = view.findViewById(R.id.no_appointment_layout);
        noInternetLayout = view.findViewById(R.id.no_internet_layout);

        // When no message data was handed in, the view keeps the visibility set in its layout.
        if (messageData != null) {
            messageDataView.setText(messageData);
            messageDataView.setVisibility(View.VISIBLE);
        }
        // Set before the fetch, so loadAppointments reaches this fragment from now on.
        shown = this;
        fetchAppointments(context);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId and messageData stay null.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            messageData = getArguments().getString("message_data");
        }
        context = getContext();
    }
}
