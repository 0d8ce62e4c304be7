/*
 * Lets the user review a chosen doctor schedule slot and submit a reservation for it. onCreate
 * binds views, fills slot details from intent extras and the patient name and phone from the
 * stored user profile, then wires the confirm and edit buttons. The edit dialog can replace the
 * shown name and phone and stores age and gender in fields that sendReservation reads later.
 * sendReservation shows a non-cancelable pulsing loading dialog and posts the parameters. On
 * success it restarts MainActivity as a fresh task, and each error branch closes the loading
 * dialog.
 */
package com.sytatix.yourdoctor.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytatix.yourdoctor.MainActivity;
import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.utils.ApiRequest;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAppointment extends AppCompatActivity {

    /**
     * Assigned once in bindViews; sendReservation sends the text of patientNameView and
     * patientPhoneView, not the string fields.
     */
    TextView prefixView,doctorNameView,specializationView,dayView,dateView,timeView,seatsView,locationView,
                            patientNameView,patientPhoneView,hospitalView;
    ImageView editDataButton,loadingImage;
    Button confirmButton;
    Context activityContext;
    /**
     * Slot fields stay null when bindViews finds no extras; patientName, patientPhone and
     * patientAge are set only from the edit dialog's save button.
     */
    String prefix,doctorName,doctorBio,location,day,date,time,seats,scheduleId,defaultPatientName,defaultPatientPhone,patientName,
                                            patientPhone,patientAge,hospitalName;
    /**
     * 1 for male, 0 for female; as an int field it is 0 until the edit dialog saves a gender.
     */
    int patientGender;
    /**
     * Replaced on each showLoadingDialog call, so dismissLoadingDialog closes the most recently
     * created dialog.
     */
    Dialog loadingDialog;

    /**
     * Builds a new dialog on each call, so its inputs hold whatever the layout defines rather than
     * the current patient values.
     */
    private void showEditPatientDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_edit_patient);

        final EditText nameInput = dialog.findViewById(R.id.new_patient_name);
        final EditText telInput = dialog.findViewById(R.id.new_patient_tel);
        final EditText ageInput = dialog.findViewById(R.id.new_patient_age);

        Button saveButton = dialog.findViewById(R.id.new_patient_save);
        final RadioGroup genderGroup = dialog.findViewById(R.id.new_gender_group);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These fields are assigned before any check, so they change on every tap, while
                // the visible views change only when all checks pass.
                patientName = nameInput.getText().toString();
                patientPhone = telInput.getText().toString();
                patientAge = ageInput.getText().toString();

                if (!patientName.equals("") && !patientPhone.equals("") && !patientAge.equals("")) {
                    int selectedId = genderGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which fails both
                    // comparisons and shows the gender toast.
                    if (selectedId != R.id.new_radio_male && selectedId != R.id.new_radio_female) {
                        AppHelper.showShortToast(activityContext, getResources().getString(R.string.enter_gender));
                    } else {
                        if (selectedId == R.id.new_radio_male)
                            patientGender = 1;
                        else
                            patientGender = 0;

                        // Only the length is checked: a 10-character phone passes and closes the
                        // dialog, a 9-character one shows the phone toast and keeps it open.
                        if (patientPhone.length() >= 10)
                        {
                            // Only name and phone appear on screen; age and gender live solely in
                            // the fields for sendReservation.
                            patientNameView.setText(patientName);
                            patientPhoneView.setText(patientPhone);
                            dialog.dismiss();
                        }
                        else
                        {
                            AppHelper.showShortToast(activityContext, getResources().getString(R.string.enter_correct_tel));
                        }
                    }
                }
                else
                {
                    AppHelper.showShortToast(activityContext, getResources().getString(R.string.enter_fields));
                }
            }
        });

        dialog.show();
    }

    private void sendReservation()
    {
        //send api call and listen to response
        showLoadingDialog(activityContext);
        String thisUrl = AppHelper.concat(AppHelper.mainUrl,AppHelper.confirmReservationUrl);
        String md5 = AppHelper.deviceKey;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("md5",md5);
        params.put("reg_key", AppHelper.getFirebaseToken());
        params.put("user_id", AppHelper.getUserId(activityContext));
        params.put("patient_name",patientNameView.getText().toString());
        params.put("patient_phone",patientPhoneView.getText().toString());

        // A shown phone equal to the user's own phone is treated as the user, so profile age and
        // gender are sent; any other phone sends the dialog's values. For example, editing only
        // the name while keeping the user's phone still sends the profile age and gender.
        if(!patientPhoneView.getText().toString().equals(AppHelper.getUserTel(activityContext))) {
            params.put("patient_age", patientAge);
            params.put("patient_gender_id", String.valueOf(patientGender));
        }
        else
        {
            params.put("patient_age", AppHelper.getUserage(activityContext));
            params.put("patient_gender_id", AppHelper.getUserGender(activityContext));
        }

        // HashMap accepts a null value here when the schedule_id extra was missing.
        params.put("schedule_id",scheduleId);

        Log.d("sent for reserv params",params.toString());

        // The loading dialog stays up until one of the listener's branches dismisses it.
        AppHelper.sendJsonRequest(activityContext, thisUrl, params, new ApiRequest.ResponseListener() {
            @Override
            public void onError(String error) {
                AppHelper.showShortToast(activityContext, getResources().getString(R.string.no_internet));
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(JSONObject object) {

                Log.d("response",object.toString());
                //response is a json object
                try
                {
                    // getInt throws JSONException when ResponseCode is absent, and the catch block
                    // below closes the loading dialog.
                    int code = object.getInt("ResponseCode");

                    // ResponseCode 1 means success; any other value shows the server's
                    // ResponseMessage as a toast.
                    if(code==1)
                    {
                        //reservation request sent successfully
                        dismissLoadingDialog();
                        Intent intent = new Intent(ConfirmAppointment.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the existing task, so back does
                        // not return to this confirmation screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("key",getResources().getString(R.string.appointment_from_search));
                        startActivity(intent);

                    }
                    else
                    {
                        //error code!
                        dismissLoadingDialog();
                        // getString throws when ResponseMessage is absent; the catch then
                        // dismisses the already dismissed dialog again.
                        String msg = object.getString("ResponseMessage");
                        AppHelper.showShortToast(activityContext,msg);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * The two listeners hand off on every animation end, making the image pulse without stopping:
     * after the first 50 ms growth the scale goes from 1.2 down to 1.0 in 100 ms, then up to 1.2
     * over 400 ms, and so on, since each step adds or removes the same 0.2.
     */
    private Animator.AnimatorListener growAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            loadingImage.animate().scaleXBy(0.2f).scaleYBy(0.2f).setDuration(400).setListener(shrinkAnimListener);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Runs after each growth step and answers with a 100 ms shrink whose end hands control back to
     * growAnimListener.
     */
    private Animator.AnimatorListener shrinkAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            loadingImage.animate().scaleXBy(-0.2f).scaleYBy(-0.2f).setDuration(100).setListener(growAnimListener);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * The parameter shadows the field of the same name; each call replaces both loadingDialog and
     * loadingImage.
     */
    public void showLoadingDialog(Context activityContext)
    {
        loadingDialog = new Dialog(activityContext);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Not cancelable, so back presses and outside taps cannot close it; only
        // dismissLoadingDialog does.
        loadingDialog.setCancelable(false);
        loadingImage = loadingDialog.findViewById(R.id.img);
        // The first growth step is a quick 50 ms one whose end starts the shrink and grow cycle.
        loadingImage.animate().scaleXBy(0.2f).scaleYBy(0.2f).setDuration(50).setListener(shrinkAnimListener);
        loadingDialog.show();
    }

    /**
     * showLoadingDialog must have run first, or loadingDialog is still null.
     */
    public void dismissLoadingDialog()
    {
        loadingDialog.dismiss();
    }

    private void setupToolbar()
    {
        //set Action Bar
        setSupportActionBar(findViewById(R.id.toolbar));
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle(getResources().getString(R.string.confirm_reservation));
    }

    private void bindViews()
    {
        prefixView = findViewById(R.id.prefix);
        doctorNameView = findViewById(R.id.doctor_name);
        specializationView = findViewById(R.id.specialization);
        dayView = findViewById(R.id.appointment_day);
        dateView = findViewById(R.id.appointment_date);
        timeView = findViewById(R.id.appointment_time);
        seatsView = findViewById(R.id.appointment_seats);
        locationView = findViewById(R.id.appointment_location);
        patientNameView = findViewById(R.id.patient_name);
        patientPhoneView = findViewById(R.id.patient_tel);
        confirmButton = findViewById(R.id.confirm_button);
        editDataButton = findViewById(R.id.edit_data);
        hospitalView = findViewById(R.id.appointment_hospital);

        // getExtras returns null when the intent carries no extras; the catch absorbs the
        // resulting NullPointerException and leaves the remaining slot fields null.
        try
        {
            day = getIntent().getExtras().getString("day");
            date = getIntent().getExtras().getString("date");
            time = getIntent().getExtras().getString("time");
            seats = getIntent().getExtras().getString("seats");
            location = getIntent().getExtras().getString("location");
            prefix = getIntent().getExtras().getString("prefix");
            doctorName = getIntent().getExtras().getString("doctor_name");
            doctorBio = getIntent().getExtras().getString("doctor_bio");
            scheduleId = getIntent().getExtras().getString("schedule_id");
            hospitalName = getIntent().getExtras().getString("appointment_hospital");
        }
        catch (NullPointerException e)
        {}

        prefixView.setText(prefix);
        doctorNameView.setText(doctorName);
        specializationView.setText(doctorBio);
        locationView.setText(location);
        dayView.setText(day);
        dateView.setText(date);
        timeView.setText(time);
        seatsView.setText(seats);

        // These profile reads use activityContext, so onCreate must assign it before calling
        // bindViews.
        defaultPatientName = AppHelper.getUserName(activityContext);
        patientNameView.setText(defaultPatientName);

        defaultPatientPhone = AppHelper.getUserTel(activityContext);
        // Starting with the user's own phone makes sendReservation use the profile age and gender
        // unless the edit dialog changes the phone.
        patientPhoneView.setText(defaultPatientPhone);

        hospitalView.setText(hospitalName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);
        // Set before bindViews and the listeners, all of which read activityContext.
        activityContext = this;

        // bindViews must run before the listener wiring below because it assigns confirmButton and
        // editDataButton.
        bindViews();
        setupToolbar();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send reservation api call and listen to response
                if(AppHelper.isNetworkAvailable(activityContext)) {
                    sendReservation();
                }
            }
        });

        editDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPatientDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
