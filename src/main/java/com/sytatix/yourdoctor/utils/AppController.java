/*
 * Application subclass that keeps static references to itself and the application context, applies
 * the saved language at startup, sets up AppHelper's URLs, subscribes to the "global" messaging
 * topic, and owns a Volley queue created on first use. getLanguage and applyLanguage both read the
 * "key_langs" preference, where "0" means the device language, "1" Arabic and "2" English. Since
 * PreferenceUtils returns "1" when the key is unset, a fresh install runs in Arabic.
 */
package com.sytatix.yourdoctor.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public class AppController extends Application {

    private static AppController instance;
    private static Context appContext;
    /**
     * Written by both getLanguage and applyLanguage, so it holds whichever language code was set
     * last.
     */
    public static String language;
    public static final String TAG = AppController.class
            .getSimpleName();
    public static String lastLanguage = "";
    private RequestQueue requestQueue;

    /**
     * Needs appContext, which is set in onCreate, so calling it earlier passes a null context to
     * the preference lookup. For "0" it returns the current default locale's language; for a value
     * other than "0", "1" or "2" it returns "" and leaves the static language field unchanged.
     */
    public static String getLanguage() {
        String lang = PreferenceUtils.getStringPreference(appContext,"key_langs");
        if(lang.equals("0")){
            language = Locale.getDefault().getLanguage();
            return language;
        }else if(lang.equals("1")){
            language = "ar";
            return language;
        }else if(lang.equals("2")){
            language = "en";
            return language;
        }

        return "";
    }

    /**
     * On API 17 and higher, "0" changes nothing, while "1" and "2" update the configuration of the
     * given context and of the app context and set the JVM default locale. Below API 17 only the
     * given context is updated, and "0" reapplies the current default language.
     */
    public static void applyLanguage(Context context){
        String lang = PreferenceUtils.getStringPreference(context,"key_langs");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //for Android 4.2 and higher
            if(lang.equals("1")){
                language = "ar";
                Configuration config = context.getResources().getConfiguration();
                config.setLocale(new Locale(language));
                // The given context's configuration is written into the app context's resources;
                // at startup both are the application context.
                getAppContext().getResources().updateConfiguration(context.getResources().getConfiguration(),
                getAppContext().getResources().getDisplayMetrics());
                Locale.setDefault(new Locale(language));
                // The change is repeated on the app context's own configuration through the locale
                // field, after Locale.setDefault has already switched the default.
                Configuration config2 = getAppContext().getResources().getConfiguration();
                config2.locale = new Locale(language);
                getAppContext().getResources().updateConfiguration(config2,
                        getAppContext().getResources().getDisplayMetrics());

            }else if(lang.equals("2")){
                language = "en";
                Configuration config = context.getResources().getConfiguration();
                config.setLocale(new Locale(language));
                getAppContext().getResources().updateConfiguration(context.getResources().getConfiguration(),
                        getAppContext().getResources().getDisplayMetrics());
                Locale.setDefault(new Locale(language));
                Configuration config2 = getAppContext().getResources().getConfiguration();
                config2.locale = new Locale(language);
                getAppContext().getResources().updateConfiguration(config2,
                        getAppContext().getResources().getDisplayMetrics());

            }
        } else {
            //for lower versions
            if(lang.equals("0")){
                language = Locale.getDefault().getLanguage();
                Configuration config = context.getResources().getConfiguration();
                config.locale = new Locale(language);
                context.getResources().updateConfiguration(context.getResources().getConfiguration(),
                        context.getResources().getDisplayMetrics());

            }else if(lang.equals("1")){
                language = "ar";
                Configuration config = context.getResources().getConfiguration();
                config.locale = new Locale(language);
                context.getResources().updateConfiguration(context.getResources().getConfiguration(),
                        context.getResources().getDisplayMetrics());
            }
            // A plain if rather than else if, but "1" and "2" exclude each other, so at most one
            // block runs.
            if(lang.equals("2")){
                language = "en";
                Configuration config = context.getResources().getConfiguration();
                config.locale = new Locale(language);
                context.getResources().updateConfiguration(context.getResources().getConfiguration(),
                        context.getResources().getDisplayMetrics());
            }
        }
    }

    public static Context getAppContext() {
        return AppController.appContext;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Every request gets the same TAG, so cancelling by that tag would stop all requests sent
     * through this method.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the application context and reused afterward, so every caller
        // shares one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both statics are set before applyLanguage and initUrls because those calls go through
        // getAppContext.
        instance = this;
        appContext = getApplicationContext();
        applyLanguage(appContext);
        AppHelper.initUrls(getAppContext());
        FirebaseMessaging.getInstance().subscribeToTopic("global");

    }
}
