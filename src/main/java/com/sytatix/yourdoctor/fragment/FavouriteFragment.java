/*
 * Shows the current user's favourite doctors in a swipe-to-refresh list, fetched as JSON from the
 * server with the device key and the user id from the fragment arguments. onCreate reads the
 * arguments and keeps the context, and onCreateView builds the adapter over the static favourites
 * list, binds the views, starts the first load and reloads on each swipe. The response callback
 * rebuilds favourites from the "data" array, one Doctor per entry, notifies the adapter, and
 * switches between the list, the no-favourites layout and the no-internet layout. Because
 * favourites and currentDoctor are public static, all instances of this class share them with any
 * other code that reads them.
 */
package com.sytatix.yourdoctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.adapter.FavouriteDoctorAdapter;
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

public class FavouriteFragment extends Fragment {
    /**
     * Set only when arguments were supplied; otherwise it stays null, and that null is what goes
     * into the "user_id" parameter.
     */
    private String userId;

    /**
     * The adapter is given this list object in onCreateView, and loadFavourites changes it in
     * place with clear and add before calling notifyDataSetChanged on that adapter.
     */
    public static List<Doctor> favourites = new ArrayList<>();
    /**
     * Replaced with a new Doctor on each loop pass, so after a load it holds the last doctor
     * parsed, or the last one started when parsing stopped on an error.
     */
    public static Doctor currentDoctor;
    FavouriteDoctorAdapter adapter;
    RecyclerView recyclerView;
    private Context context;
    private FavouriteListener listener;


    private SwipeRefreshLayout swipeRefreshLayout;
    ConstraintLayout noInternetLayout;
    RelativeLayout noFavouriteLayout;

    public FavouriteFragment() {
        // Required empty public constructor
    }



    /**
     * The spinner is flipped rather than set: a call from the swipe listener, which runs while the
     * layout is already refreshing, turns it off, and the first call from onCreateView turns it
     * on. Every response or error path below then turns it off if it is still on.
     */
    private void loadFavourites(final Context context){

        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }else {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The base and path come from AppHelper, whose URLs are set up by AppHelper.initUrls in
        // AppController.onCreate.
        String url = AppHelper.concat(AppHelper.mainUrl, AppHelper.getFavouritesUrl);
        String hash_key = AppHelper.deviceKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("md5",hash_key);
        params.put("user_id",userId);
        Log.d("params",params.toString());
        // Both callbacks read noInternetLayout, noFavouriteLayout and adapter, so this method
        // depends on onCreateView having assigned them first.
        AppHelper.sendJsonRequest(context, url, params, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("fav",response.toString());
                try {
                    // Both message layouts are hidden first, so each outcome starts from the list
                    // being shown, and only the branches below that need a message show one again.
                    if(noInternetLayout.getVisibility()==View.VISIBLE){
                        noInternetLayout.setVisibility(View.GONE);
                    }
                    if(noFavouriteLayout.getVisibility()==View.VISIBLE){
                        noFavouriteLayout.setVisibility(View.GONE);
                    }


                    // Clearing happens before the code check, so any non-"1" response also leaves
                    // the list empty, and the adapter is told so the old rows go.
                    favourites.clear();
                    adapter.notifyDataSetChanged();
                    // The code is compared as a string; if "ResponseCode" is missing, getString
                    // throws and control goes to the catch block with the list already cleared.
                    if(response.getString("ResponseCode").equals("1")){
                        JSONArray favoritesArray = response.getJSONArray("data");
                        // An empty "data" array goes to the else branch and shows the
                        // no-favourites layout, the same result as a response code other than "1".
                        if(favoritesArray.length()>0){
                            if(noFavouriteLayout.getVisibility()==View.VISIBLE){
                                noFavouriteLayout.setVisibility(View.GONE);
                            }
                            for(int i=0;i<favoritesArray.length();i++){
                                currentDoctor = new Doctor();
                                JSONObject favorite = favoritesArray.getJSONObject(i);
                                currentDoctor.setJson(favorite);
                                JSONArray doctorObj = favorite.getJSONArray("doctor");
                                // Strings come from the context kept at creation, since the
                                // response may arrive after the fragment is detached.
                                currentDoctor.setTitle(context.getResources().getString(R.string.prefix));
                                // Only the first element of each favourite's "doctor" array is
                                // read; a missing or empty array raises JSONException, which
                                // aborts the whole loop, and the list shows the doctors read so far.
                                currentDoctor.setDoctorId(doctorObj.getJSONObject(0).getString("id"));
                                // The "image" value is appended to AppHelper.mainUrl as it is,
                                // with no separator added between them.
                                currentDoctor.setImageUrl(AppHelper.mainUrl+doctorObj.getJSONObject(0).getString("image"));
                                currentDoctor.setSpecializationId(doctorObj.getJSONObject(0).getString("specialization_id"));
                                // The same "is_active" value is stored twice, in isActive here and
                                // in active a few lines below.
                                currentDoctor.setIsActive(doctorObj.getJSONObject(0).getString("is_active"));
                                currentDoctor.setViewCount(doctorObj.getJSONObject(0).getString("count_view"));
                                // Stores display text, not a number: the "fees" value, one space,
                                // then the R.string.sdg text, so "200" becomes "200 " followed by
                                // that text.
                                currentDoctor.setFees(doctorObj.getJSONObject(0).getString("fees") +" "+ context.getResources().getString(R.string.sdg));
                                currentDoctor.setFavouriteId(doctorObj.getJSONObject(0).getString("fovrite_id"));
                                currentDoctor.setWaitingTime(doctorObj.getJSONObject(0).getString("waiting_time"));
                                currentDoctor.setActive(doctorObj.getJSONObject(0).getString("is_active"));
                                // Only the code "ar" selects the untranslated keys; any other
                                // result, including "" from getLanguage for an unknown preference
                                // value or a device language when the preference is "0", reads the
                                // "en_" keys.
                                if(AppController.getLanguage().equals("ar")){
                                    currentDoctor.setName(doctorObj.getJSONObject(0).getString("name"));
                                    currentDoctor.setBio(doctorObj.getJSONObject(0).getString("bio"));
                                    currentDoctor.setHospitalAddress(doctorObj.getJSONObject(0).getString("hospital_address"));
                                    currentDoctor.setHospitalName(doctorObj.getJSONObject(0).getString("hospital_name"));
                                    currentDoctor.setSpecializationFor(doctorObj.getJSONObject(0).getString("specialization_for"));
                                }else {
                                    currentDoctor.setName(doctorObj.getJSONObject(0).getString("en_name"));
                                    currentDoctor.setBio(doctorObj.getJSONObject(0).getString("en_bio"));
                                    currentDoctor.setHospitalAddress(doctorObj.getJSONObject(0).getString("hospital_en_address"));
                                    currentDoctor.setHospitalName(doctorObj.getJSONObject(0).getString("hospital_en_name"));
                                    currentDoctor.setSpecializationFor(doctorObj.getJSONObject(0).getString("en_specialization_for"));
                                }
                                currentDoctor.setLocation("15.33,16.33");


                                // Both stay empty when there is no schedule, which is what selects
                                // the "no available reservation" text below.
                                String day = "";
                                String date = "";

                                // Only the first schedule entry is read; a missing "schedules" key
                                // throws JSONException and ends the whole loop.
                                if(favorite.getJSONArray("schedules").length()>0){
                                    if(AppController.getLanguage().equals("ar")){
                                        // For Arabic the day name is translated through AppHelper,
                                        // while the date is kept exactly as the server sent it.
                                        day= AppHelper.translateDayToArabic(context,favorite.getJSONArray("schedules").getJSONObject(0).getString("day"));
                                        date = favorite.getJSONArray("schedules").getJSONObject(0).getString("date");
                                    }else {
                                        day= favorite.getJSONArray("schedules").getJSONObject(0).getString("day");
                                        date = favorite.getJSONArray("schedules").getJSONObject(0).getString("date");
                                    }
                                }

                                // Both must be empty to pick the "no available" text; otherwise
                                // the result is the "available from" text, a space, the day, a
                                // space and the date, so a schedule with an empty date still ends
                                // in a trailing space.
                                if(date.equals("") && day.equals("")){
                                    currentDoctor.setAvailability(context.getResources().getString(R.string.no_avilable_reservation));
                                }else {
                                    currentDoctor.setAvailability(context.getResources().getString(R.string.avilable_from)+
                                            " "+day+" "+date);
                                }

                                // "doctor_insurance_companies" must exist on every entry, or
                                // JSONException ends the loop here.
                                currentDoctor.setInsuranceCompanies(favorite.getJSONArray("doctor_insurance_companies"));
                                // With no schedules, setSchedules is skipped and the doctor's
                                // schedules field stays null.
                                if(favorite.getJSONArray("schedules").length()>0){
                                    currentDoctor.setSchedules(favorite.getJSONArray("schedules"));

                                }
                                // Each doctor gets the text of the whole favourites array, not
                                // just its own entry.
                                currentDoctor.setDoctorsJson(favoritesArray.toString());
                                // A doctor is added only after all of its fields are read, so an
                                // entry that throws partway through is dropped, along with every
                                // entry after it.
                                favourites.add(currentDoctor);
                            }
                            // One notification after the loop covers every added row.
                            adapter.notifyDataSetChanged();
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }else {
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if(noFavouriteLayout.getVisibility()==View.GONE){
                                noFavouriteLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    }else {
                        // A response code other than "1" shows the no-favourites layout, not the
                        // no-internet one, which is reserved for onError.
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if(noFavouriteLayout.getVisibility()==View.GONE){
                            noFavouriteLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // After a parse error, whatever was added before it is shown; no message
                    // layout is made visible, and the spinner is turned off.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }

            @Override
            public void onError(String error) {
                // The error text is not used; the list keeps whatever it held before the request,
                // since only onResponse clears it.
                if(noInternetLayout.getVisibility()==View.GONE){
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        // Uses the context saved in onCreate, which runs before onCreateView.
        adapter = new FavouriteDoctorAdapter(context,favourites);
        recyclerView = view.findViewById(R.id.show_result_recycler);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);



        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        noInternetLayout = view.findViewById(R.id.no_internet_layout);
        noFavouriteLayout = view.findViewById(R.id.no_favourite_layout);
        // Must come after the three findViewById calls above, since loadFavourites reads
        // swipeRefreshLayout at once and its callbacks use the two layouts.
        loadFavourites(context);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe sends a new request with the same user id and rebuilds the shared
                // list from its response.
                loadFavourites(context);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key "userId" must match the one the caller puts in the arguments Bundle;
            // otherwise userId stays null.
            userId = getArguments().getString("userId");
        }
        // Kept for later use by the adapter, the layout manager and the response callback, which
        // reads string resources through it.
        context=getContext();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface FavouriteListener {
    }
}
