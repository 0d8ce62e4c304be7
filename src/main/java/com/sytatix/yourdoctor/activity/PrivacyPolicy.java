/*
 * Shows the terms and policies page in a WebView, choosing the Arabic page when AppController
 * reports the language as ar and the English page for any other value. It enables JavaScript and
 * zoom and keeps followed links inside the WebView. The progress bar is hidden once loading
 * reaches 100.
 */
package com.sytatix.yourdoctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.utils.AppController;

public class PrivacyPolicy extends AppCompatActivity {

    WebView webView ;
    ProgressBar progressBar;
    String policyUrl ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        // Any language code other than ar, for example en or fr, gets the English page.
        if(AppController.getLanguage().equals("ar")){
            policyUrl = "http://App.medical-portal.example/ar/terms_and_policies";

        }else{
            policyUrl = "http://App.medical-portal.example/en/terms_and_policies";
        }

        webView.setWebChromeClient(new ProgressClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(policyUrl);
        // Shown after loadUrl is called; ProgressClient hides it once progress reaches 100.
        progressBar.setVisibility(View.VISIBLE);

    }
    private class ProgressClient extends WebChromeClient {
        Context context ;
        public ProgressClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Hides the bar on completion only; it is not shown again for later navigations.
            if(newProgress >= 100){
                progressBar.setVisibility(View.GONE);
            }

        }

    }
}
