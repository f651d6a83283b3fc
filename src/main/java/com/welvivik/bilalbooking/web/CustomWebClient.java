package com.welvivik.bilalbooking.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the payment page (ActivityEasypay). Every link the gateway's pages follow is
 * loaded in the same WebView, so the payment stays inside the app. The screen is left with its
 * back button; nothing is handed back to the booking screen, which already shows its
 * confirmation page.
 */
public class CustomWebClient extends WebViewClient {

    Activity activity;

    public CustomWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
