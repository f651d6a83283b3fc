package com.welvivik.bilalbooking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.math.BigDecimal;

/**
 * Small helpers shared by the screens.
 */
public class CustomUtils {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Encodes a value so that it can stand in a query string. A "%" is kept, since the booking
     * forms hand their values on with spaces already written as "%20".
     */
    public static String urlSafeString(String value) {
        return Uri.encode(value, "%");
    }

    public static BigDecimal round(float value, int decimalPlaces) {
        return new BigDecimal(Float.toString(value)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
