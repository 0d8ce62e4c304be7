/*
 * Shared static helpers for the app. They read user fields from the default SharedPreferences,
 * load the server endpoint URLs from string resources, and send POST JSON requests through the
 * shared AppController queue. They also cover text formatting, day-name translation and
 * connectivity checks. The URL fields and deviceKey stay null until initUrls runs, so it has to
 * run before any request uses them. Each user getter re-reads its preference and also copies the
 * value into a static field, so those fields only reflect the last getter call. The class extends
 * AppCompatActivity, but none of the static helpers use activity state.
 */
package com.sytatix.yourdoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sytatix.yourdoctor.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class AppHelper extends AppCompatActivity
{


    /**
     * Public cache, overwritten by getUserName; it reads "" until then.
     */
    public static String userName = "";
    public static String userTel = "";
    /**
     * userId and userPass have no initializer and stay null until their getters run; userAge and
     * userGender start as "".
     */
    private static String userId, userPass, userAge = "",
    userGender = "";
    /**
     * All of these are null until initUrls assigns them. deviceKey comes from DeviceToken rather
     * than from a string resource.
     */
    public static String mainUrl,
            searchElementsUrl, deviceKey,
            searchUrl, loginUrl, registerUrl, confirmReservationUrl,
            checkAppointmentUrl, getFavouritesUrl, deleteFromFavoritesUrl,
            addToFavoritesUrl, cancelAppointmentUrl, updateViewUrl, fetchCityUrl,
            fetchInsuranceCompanyUrl, fetchSpecializationsUrl, loadMoreUrl, fetchHospitalsUrl,
            fetchSchedulesUrl;



    /**
     * Plain Java concatenation, so a null argument appears as the text "null".
     */
    public static String concat(String firstString, String secondString)
    {
        return firstString + secondString;
    }


    /**
     * The toast is shown at once, and the method always returns null, so callers get no Toast
     * object back to cancel.
     */
    public static Toast showShortToast(Context myActivity, String message)
    {
        Toast.makeText(myActivity, message, Toast.LENGTH_SHORT).show();
        return null;
    }


    /**
     * Same as showShortToast but with LENGTH_LONG; it also always returns null.
     */
    public static Toast showLongToast(Context myActivity, String message)
    {
        Toast.makeText(myActivity, message, Toast.LENGTH_LONG).show();
        return null;
    }

    /**
     * Each getter reads the preference fresh on every call, so a value saved with
     * saveStringPreference is seen right away; a key that was never saved yields "".
     */
    public static String getUserId(Context context)
    {
        userId = getStringPreference(context, "userid");

        return userId;
    }

    public static String getUserPass(Context context)
    {
        userPass = getStringPreference(context, "userpass");

        return userPass;
    }


    public static String getUserage(Context context)
    {
        userAge = getStringPreference(context, "userage");

        return userAge;
    }
    public static String getUserGender(Context context)
    {
        userGender = getStringPreference(context, "usergender");

        return userGender;
    }


    public static String getUserName(Context context)
    {
        userName = getStringPreference(context, "username");

        return userName;
    }

    public static String getUserTel(Context context)
    {
        userTel = getStringPreference(context, "usertel");

        return userTel;

    }

    /**
     * commit() writes synchronously before returning, so a read straight afterwards sees the new
     * value; its boolean result is ignored.
     */
    public static void saveStringPreference(Context context, String key, String value)
    {
        SharedPreferences.Editor shaPref = PreferenceManager.getDefaultSharedPreferences(
                context).edit();

        shaPref.putString(key, value);

        shaPref.commit();

    }

    /**
     * A missing key returns the default "", so an unset value cannot be told apart from one saved
     * as empty.
     */
    public static String getStringPreference(Context context, String key)
    {
        SharedPreferences shaPref = PreferenceManager.getDefaultSharedPreferences
                (context);

        return shaPref.getString(key, "");
    }


    /**
     * Every field is reloaded on each call, so calling again picks up a new device key; the
     * resource strings follow the context's current configuration.
     */
    public static void initUrls(Context context)
    {
        mainUrl = context.getResources().getString(R.string.main_url);
        searchElementsUrl = context.getResources().getString(R.string.search_elements_lnk);
        deviceKey = getDeviceKey(context);
        searchUrl = context.getResources().getString(R.string.search_lnk);
        loginUrl = context.getResources().getString(R.string.login_url);
        registerUrl = context.getResources().getString(R.string.register_url);
        confirmReservationUrl = context.getResources().getString(R.string.confirm_reservation_url);
        checkAppointmentUrl = context.getResources().getString(R.string.check_appointment_url);
        getFavouritesUrl = context.getResources().getString(R.string.get_favourites_url);
        deleteFromFavoritesUrl = context.getResources().getString(R.string.delete_from_favorites_url);
        addToFavoritesUrl = context.getResources().getString(R.string.add_to_favorites_url);
        cancelAppointmentUrl = context.getResources().getString(R.string.cancel_appointment);
        updateViewUrl = context.getResources().getString(R.string.update_view);
        fetchCityUrl = context.getResources().getString(R.string.fetch_city);
        fetchInsuranceCompanyUrl = context.getResources().getString(R.string.fetch_insurance_company);
        fetchSpecializationsUrl = context.getResources().getString(R.string.fetch_specializations);
        loadMoreUrl = context.getResources().getString(R.string.loadmore_lnk);
        fetchHospitalsUrl = context.getResources().getString(R.string.fetch_hospitals);
        fetchSchedulesUrl=context.getResources().getString(R.string.fetch_schedules);
    }


    private static String getDeviceKey(Context context)
    {
        return DeviceToken.getToken(context);
    }


    /**
     * The parameters map is handed to ApiRequest. The caller's listener gets either the JSONObject
     * from the response or the error's toString() text, never the VolleyError itself.
     */
    public static void sendJsonRequest(Context context, String url,
                                       HashMap<String, String> parameters, final ApiRequest.ResponseListener listener)
    {
        // Every request is a POST; the two callbacks forward success and failure to the single
        // listener.
        ApiRequest jsObjRequest = new ApiRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Only the error's string form is passed on, so status codes and response bodies
                // do not reach the listener.
                listener.onError(error.toString());
            }
        })
        {
        };

        // Caching is turned off, so each call goes to the server even when the same URL and
        // parameters are repeated.
        jsObjRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    public static String getFirebaseToken()
    {
        return FirebaseInstanceId.getInstance().getToken();
    }


    /**
     * Example: from "09:00" and to "17:00" give the from text, a space, "09:00", a space, the to
     * text, a space, then "17:00", each part joined by single spaces.
     */
    public static String formatFromTo(Context context, String from, String to)
    {
        return context.getResources().getString(R.string.from) + " " + from + " " + context.getResources()
                .getString(R.string.to) + " " + to;
    }


    /**
     * The input is compared exactly, case included, against the *_en resource strings. A match
     * returns the matching *_ar string; for example, input equal to the monday_en text returns the
     * monday_ar text. A null input throws NullPointerException at the first equals call.
     */
    public static String translateDayToArabic(Context context, String dayInEnglish)
    {
        String dayInArabic = "";

        if (dayInEnglish.equals(context.getResources().getString(R.string.saturday_en)))
            dayInArabic = context.getResources().getString(R.string.saturday_ar);

        else
            if (dayInEnglish.equals(context.getResources().getString(R.string.sunday_en)))
            dayInArabic = context.getResources().getString(R.string.sunday_ar);

            else
                if (dayInEnglish.equals(context.getResources().getString(R.string.monday_en)))
                dayInArabic = context.getResources().getString(R.string.monday_ar);

                else
                    if (dayInEnglish.equals(context.getResources().getString(R.string.tuesday_en)))
                    dayInArabic = context.getResources().getString(R.string.tuesday_ar);

                    else
                        if (dayInEnglish.equals(context.getResources().getString(R.string.wednesday_en)))
                        dayInArabic = context.getResources().getString(R.string.wednesday_ar);

                        else
                            if (dayInEnglish.equals(context.getResources().getString(R.string.thursday_en)))
                            dayInArabic = context.getResources().getString(R.string.thursday_ar);

                            else
                                if (dayInEnglish.equals(context.getResources().getString(R.string.friday_en)))
                                dayInArabic = context.getResources().getString(R.string.friday_ar);

        // Still "" when the input matched none of the seven days.
        return dayInArabic;

    }


    /**
     * Fetches one entry from a string-array resource as it reads under the English locale,
     * whatever language the device uses. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getEnglishArrayItem(Context context, int arrayId, int positionInArray)
    {
        String englishTxt = "";
        // The configuration is copied, so forcing the locale here leaves the context's own
        // resources unchanged.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale("en"));
        }
        String[] allArray;
        // setLocale and createConfigurationContext need API 17, so older devices skip the lookup
        // and get "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            allArray = context.createConfigurationContext(conf).getResources().getStringArray(arrayId);
            englishTxt = allArray[positionInArray];
        }

        return englishTxt;
    }

    /**
     * Returns true only when an active network exists and reports itself connected-or-connecting,
     * available and connected. When it returns false it also shows the no_internet toast, so
     * callers do not need to show their own.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        boolean networkAvailability;


        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // The null check comes first, because getActiveNetworkInfo returns null when there is no
        // active network, and the later calls would otherwise throw.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()
                && connectivityManager.getActiveNetworkInfo()
                .isAvailable()
                &&
                connectivityManager.getActiveNetworkInfo().isConnected())
        {
            networkAvailability = true;

        } else
        {

            networkAvailability = false;
            Toast.makeText(context, context.getResources().getString(R.string.no_internet),
                    Toast.LENGTH_SHORT).show();

        }


        return networkAvailability;
    }

    /**
     * Adds nothing beyond the superclass behaviour; no layout is set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
}
