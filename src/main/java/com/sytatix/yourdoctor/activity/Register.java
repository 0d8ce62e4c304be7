/*
 * Collects phone, password, name, age, gender and privacy consent, checks them on the device, and
 * posts them to the registration endpoint. The register button runs the checks in a fixed order:
 * network, non-empty fields, phone length, gender choice, password length and finally the consent
 * box. Only the first failure is reported. register shows a non-cancelable pulsing dialog and
 * sends the request. On success it saves the profile in preferences and moves to the login screen,
 * which finds the stored phone and password and logs in automatically. The privacy link opens the
 * policy screen, and the login link swaps back to Login.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.utils.ApiRequest;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    Button registerButton;
    EditText telField;
    EditText passwordField;
    EditText usernameField;
    EditText ageField;
    /**
     * Set to this activity in onCreate before bindViews; the request callbacks use it for toasts
     * and preferences.
     */
    Context context;
    RadioGroup genderGroup;
    TextView loginLink;
    CheckBox privacyCheckBox;
    RadioButton maleButton;
    RadioButton femaleButton;
    TextView privacyLink;
    ImageView loadingImage;
    Dialog loadingDialog;

    /**
     * gender arrives as the numeric id chosen in onCreate and is sent as a string; password and
     * age are read again inside the response listener, so they must stay effectively final.
     */
    private void register(String tel , final String password, int gender,String username,String age){
        showLoadingDialog(context);
        String registerUrl = AppHelper.concat(AppHelper.mainUrl , AppHelper.registerUrl);
        String deviceKey = AppHelper.deviceKey;

        Log.d("url",registerUrl);
        HashMap<String , String> params = new HashMap<>();
        params.put("md5",deviceKey);
        params.put("phone",tel);
        params.put("password",password);
        params.put("gender_id",String.valueOf(gender));
        // password_confirmation is filled from the same value, since the form has only one
        // password field.
        params.put("password_confirmation",password);
        params.put("user_name",username);
        params.put("age",age);
        params.put("reg_id", AppHelper.getFirebaseToken());
        // Keep the password and the key out of the log
        HashMap<String , String> loggedParams = new HashMap<>(params);
        loggedParams.remove("md5");
        loggedParams.remove("password");
        loggedParams.remove("password_confirmation");
        Log.d("params",loggedParams.toString());
        AppHelper.sendJsonRequest(context, registerUrl,params , new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response" , "success");
                try {
                    int responseCode = response.getInt("ResponseCode");
                    // Here ResponseCode 0 is a rejection whose data.phone array holds the
                    // messages, and only the first is shown. A reply without that array throws and
                    // ends in the catch.
                    if(responseCode == 0){
                        dismissLoadingDialog();
                        JSONObject dataObj = response.getJSONObject("data");
                        JSONArray phoneArray = dataObj.getJSONArray("phone");
                        AppHelper.showShortToast(context, phoneArray.getString(0));
                    }else{
                        JSONObject dataObj = response.getJSONObject("data");
                        AppHelper.saveStringPreference(context , "userid" , dataObj.getString("id"));
                        AppHelper.saveStringPreference(context , "username" , dataObj.getString("user_name"));
                        AppHelper.saveStringPreference(context , "usertel" , dataObj.getString("phone"));
                        // Age is saved from the form value rather than from the response, unlike
                        // the other profile fields.
                        AppHelper.saveStringPreference(context , "userage" , age);
                        AppHelper.saveStringPreference(context , "usergender" , dataObj.getString("gender_id"));
                        // Storing the phone as usertel and the password means Login, opened below,
                        // finds both non-empty and logs in automatically.
                        AppHelper.saveStringPreference(context , "userpass" , password);
                        AppHelper.showShortToast(context , context.getResources().getString(R.string.registered_success));
                        dismissLoadingDialog();
                        // Register finishes before Login starts, so Back from Login does not
                        // return here.
                        finish();
                        Intent i = new Intent(Register.this , Login.class);
                        startActivity(i);
                    }

                } catch (JSONException e) {
                    // A parse failure closes the dialog but shows no message to the user.
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(String message) {
                // A failed request only closes the dialog and logs; the user sees no toast.
                dismissLoadingDialog();
                Log.d("response" , "Faild");
            }
        });

    }

    /**
     * Makes the toolbar the action bar with a white title, then looks up every input;
     * getSupportActionBar returns the toolbar only after setSupportActionBar.
     */
    private void bindViews(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(getResources().getString(R.string.register));
        registerButton = findViewById(R.id.register_button);
        telField = findViewById(R.id.tel);
        passwordField = findViewById(R.id.password);
        usernameField = findViewById(R.id.username);
        ageField = findViewById(R.id.age);
        genderGroup = findViewById(R.id.gender_group);

        loginLink = findViewById(R.id.login_tv);
        maleButton = findViewById(R.id.radio_male);
        femaleButton = findViewById(R.id.radio_female);
        privacyLink = findViewById(R.id.privacy_link);
        privacyCheckBox = findViewById(R.id.privacy_checkbox);
    }

    private void openPrivacyPolicy(){

        Intent privacyIntent = new Intent(Register.this , PrivacyPolicy.class);
        startActivity(privacyIntent);

    }

    // The two listeners hand over to each other, making the loading image pulse
    private Animator.AnimatorListener scaleUpListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Grows by 0.2 over 400 ms, then hands off to scaleDownListener, continuing the pulse.
            loadingImage.animate().scaleXBy(0.2f).scaleYBy(0.2f).setDuration(400).setListener(scaleDownListener);

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Pairs with scaleUpListener; both read loadingImage, which showLoadingDialog assigns before
     * the first step starts.
     */
    private Animator.AnimatorListener scaleDownListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Shrinks by 0.2 over 100 ms and hands back to scaleUpListener, so the scale keeps
            // moving between its start value and 0.2 above it.
            loadingImage.animate().scaleXBy(-0.2f).scaleYBy(-0.2f).setDuration(100).setListener(scaleUpListener);

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Builds a fresh titleless dialog with a transparent window and no cancel, so only
     * dismissLoadingDialog closes it.
     */
    public void showLoadingDialog(Context context){
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        loadingImage = loadingDialog.findViewById(R.id.img);
        // Starting at scale 1.0, this goes to 1.2 over 50 ms, after which the two listeners
        // alternate between 1.0 and 1.2.
        loadingImage.animate().scaleXBy(0.2f).scaleYBy(0.2f).setDuration(50).setListener(scaleDownListener);
        loadingDialog.show();

    }
    /**
     * Requires showLoadingDialog to have run first, since loadingDialog is only assigned there.
     */
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        bindViews();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no network the click does nothing and shows no message.
                if(AppHelper.isNetworkAvailable(context)){

                    final String tel = telField.getText().toString();
                    final String password = passwordField.getText().toString();
                    final String username = usernameField.getText().toString();
                    final String age = ageField.getText().toString();

                    // Every text field must be non-empty before any other check runs.
                    if(!tel.equals("") && !password.equals("") && !username.equals("")&& !age.equals("")){

                        // The phone needs at least 10 characters: a 9-character entry gets
                        // enter_correct_tel, while 10 or more passes. Only the length is checked.
                        if (tel.length() < 10) {
                            AppHelper.showLongToast(context, context.getResources().getString(R.string.enter_correct_tel));
                        } else {

                            // Gender is required, so with neither radio button checked the request
                            // is not sent.
                            if (!maleButton.isChecked() && !femaleButton.isChecked()) {

                                AppHelper.showLongToast(context, context.getResources().getString(R.string.enter_gender));

                            } else if (password.length() < 6) {

                                // The password needs at least 6 characters: 5 fails and 6 passes.
                                AppHelper.showLongToast(context, context.getResources().getString(R.string.enter_correct_password));
                            }  else {
                                // 1 for male, 0 otherwise
                                int genderId = 0;
                                // With the female button checked this id is not radio_male, so
                                // genderId stays 0.
                                int checkedId = genderGroup.getCheckedRadioButtonId();
                                if (checkedId == R.id.radio_male) {
                                    genderId = 1;
                                }

                                // Consent is checked last, so its message appears only after every
                                // other field has passed.
                                if(privacyCheckBox.isChecked()){

                                    register(tel, password , genderId, username, age);

                                }else {
                                    AppHelper.showShortToast(context, getResources().getString(R.string.agree_privacy));
                                }
                            }
                        }

                    }else{
                        AppHelper.showShortToast(context,context.getResources().getString(R.string.enter_fields));
                    }

                }

            }
        });


        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing before starting Login keeps only one of the two screens on the back
                // stack.
                finish();
                Intent i = new Intent(Register.this , Login.class);
                startActivity(i);

            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PrivacyPolicy is started without finishing this screen, so Back returns to the
                // filled-in form.
                openPrivacyPolicy();
            }
        });
    }
}
