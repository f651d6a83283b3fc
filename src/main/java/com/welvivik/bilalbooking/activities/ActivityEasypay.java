/*
 * Shows an Easy Pay web page inside a WebView. The activity sets its toolbar title and wires the
 * back button to onBackPressed. It then enables JavaScript and zoom, hands navigation to
 * CustomWebClient and loads the URL passed in the "url" intent extra.
 */
package com.welvivik.bilalbooking.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.web.CustomWebClient;

public class ActivityEasypay extends ActivitySuper {

    WebView webViewEasypay;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easypay);



        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // toolbar is an inherited field, so it is looked up here only if it is still null.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        toolbar.setTitle("Easy Pay");
        setSupportActionBar(toolbar);


        webViewEasypay = findViewById(R.id.easy_pay);

        activity = this;
        WebSettings settings = webViewEasypay.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        webViewEasypay.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webViewEasypay.setWebViewClient(new CustomWebClient(activity));

        // The caller must put the page address under the "url" extra.
        String url = getIntent().getStringExtra("url");
        webViewEasypay.loadUrl(url);

    }
}
