/*
 * Signs a user in by posting the phone, password, device key and push token to the login endpoint.
 * On success it stores the returned profile in preferences and opens the main screen. onCreate
 * binds the views and fills the fields from stored values. It calls login at once when both the
 * stored phone and password are non-empty. Otherwise the login button calls it after a network
 * check and an empty-field check. login shows a non-cancelable pulsing dialog before the request,
 * and every branch of the response listener closes it again.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatix.yourdoctor.MainActivity;
import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.utils.ApiRequest;
import com.sytatix.yourdoctor.utils.AppController;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    Button loginButton;
    EditText telField;
    EditText passwordField;

    /**
     * Set to this activity in onCreate before bindViews runs, because bindViews, login and the
     * callbacks all read it.
     */
    Context context;
    TextView registerText;

    ImageView loadingImage;
    /**
     * Created anew by each showLoadingDialog call; dismissLoadingDialog acts on whichever dialog
     * was created last.
     */
    Dialog loadingDialog;

    /**
     * Sends the credentials and handles the reply in the listener callbacks; password is final
     * because the success branch stores it as userpass.
     */
    private void login(String tel , final String password){

        // Shown before the request goes out, and since it cannot be cancelled, only
        // dismissLoadingDialog closes it.
        showLoadingDialog(context);

        String loginUrl = AppHelper.concat(AppHelper.mainUrl , AppHelper.loginUrl);
        String deviceId = AppHelper.deviceKey;

        Log.d("url",loginUrl);
        // Form fields of the request: md5 carries AppHelper.deviceKey and reg_id the token from
        // AppHelper.getFirebaseToken.
        HashMap<String , String> params = new HashMap<>();
        params.put("md5",deviceId);
        params.put("phone",tel);
        params.put("password",password);
        params.put("reg_id", AppHelper.getFirebaseToken());
        AppHelper.sendJsonRequest(context, loginUrl,params , new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // ResponseCode 0 is a refused login, with the reason in ResponseMessage shown
                    // as a toast; any other code is treated as success and must carry a data
                    // object.
                    int responseCode = response.getInt("ResponseCode");
                    if(responseCode == 0){

                        String message = response.getString("ResponseMessage");
                        AppHelper.showShortToast(context,message);
                        dismissLoadingDialog();

                    }else{
                        // A missing data object or profile key throws JSONException, which lands
                        // in the catch below and shows the connection error instead.
                        JSONObject dataObj = response.getJSONObject("data");
                        Log.d("response" , dataObj.toString());

                        AppHelper.saveStringPreference(context , "userid" , dataObj.getString("id"));
                        AppHelper.saveStringPreference(context , "username" , dataObj.getString("user_name"));
                        AppHelper.saveStringPreference(context , "usertel" , dataObj.getString("phone"));
                        AppHelper.saveStringPreference(context , "userage" , dataObj.getString("age"));
                        AppHelper.saveStringPreference(context , "usergender" , dataObj.getString("gender_id"));
                        // The password comes from the caller, not the response, and storing it is
                        // what lets onCreate log in automatically on the next launch.
                        AppHelper.saveStringPreference(context , "userpass" , password);
                        dismissLoadingDialog();

                        // Finishing before starting MainActivity means Back from the main screen
                        // does not return to this login screen.
                        finish();
                        Intent i = new Intent(context , MainActivity.class);
                        context.startActivity(i);
                    }

                } catch (JSONException e) {
                    // Malformed or incomplete JSON is reported to the user as a connection error,
                    // and the dialog is closed first.
                    e.printStackTrace();
                    dismissLoadingDialog();
                    AppHelper.showShortToast(context , context.getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onError(String message) {
                // Network or server failure; closing the dialog makes the screen usable again
                // before the toast appears.
                dismissLoadingDialog();
                Log.d("response" , "Faild");
                AppHelper.showShortToast(context , context.getResources().getString(R.string.connection_error));
            }
        });

    }

    /**
     * Also pre-fills phone and password from stored values, and must run before onCreate attaches
     * listeners to these views.
     */
    private void bindViews(){
        loginButton = findViewById(R.id.login_button);
        telField = findViewById(R.id.tel);
        passwordField = findViewById(R.id.password);
        registerText = findViewById(R.id.register_tv);

        telField.setText(AppHelper.getUserTel(context));
        passwordField.setText(AppHelper.getUserPass(context));
    }

    // The two listeners hand over to each other, making the loading image pulse
    private Animator.AnimatorListener scaleUpListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Grows by 0.2 over 400 ms, then hands off to scaleDownListener; scaleXBy is relative
            // to the current scale.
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
     * starting the first step.
     */
    private Animator.AnimatorListener scaleDownListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Shrinks by 0.2 over 100 ms and hands back to scaleUpListener, so the loop has no end
            // condition of its own.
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
     * Builds a fresh titleless dialog with a transparent window so only the dialog_loading layout
     * shows; Back and outside taps cannot close it.
     */
    public void showLoadingDialog(Context context){
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        loadingImage = loadingDialog.findViewById(R.id.img);
        // Starting at scale 1.0, this goes to 1.2 over 50 ms, then down to 1.0 over 100 ms, up to
        // 1.2 over 400 ms, and so on.
        loadingImage.animate().scaleXBy(0.2f).scaleYBy(0.2f).setDuration(50).setListener(scaleDownListener);
        loadingDialog.show();

    }
    /**
     * The isShowing check makes a second call do nothing; showLoadingDialog must have run first,
     * since loadingDialog is only assigned there.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Assigned before bindViews, which reads context to fetch the stored phone and password.
        context = this;
        bindViews();

        // Log in automatically with the stored credentials
        if(!AppHelper.getUserTel(context).equals("") && !AppHelper.getUserPass(context).equals("")){
            // Uses the stored values rather than the field contents, though bindViews has just put
            // the same values into the fields.
            login(AppHelper.getUserTel(context) , AppHelper.getUserPass(context));
        }
        
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no network the click does nothing and shows no message.
                if(AppHelper.isNetworkAvailable(context)){

                    final String tel = telField.getText().toString();
                    final String password = passwordField.getText().toString();

                    // Only emptiness is checked here; any other rejection comes back from the
                    // server as ResponseCode 0.
                    if(!tel.equals("") && !password.equals("")){
                        login(tel , password);
                    }else{
                        AppHelper.showShortToast(context,context.getResources().getString(R.string.enter_fields));
                    }

                }
            }
        });


        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login finishes before Register opens, and Register's login link does the
                // reverse, so only one of the two screens stays on the back stack.
                finish();
                Intent i = new Intent(context , Register.class);
                startActivity(i);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored language each time the screen comes to the front, including on
        // return from another screen.
        AppController.applyLanguage(context);
    }
}
