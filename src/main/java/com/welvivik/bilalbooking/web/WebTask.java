/*
 * Runs one HTTP call per instance and turns its reply into listener callbacks. The order is: init
 * sets activity, url and method; then setWebTaskListener and optionally disableProgressDialog;
 * then execute, whose onPreExecute shows a cancelable progress dialog on the UI thread.
 * doInBackground sends the GET or POST and then calls onTaskPostExecute itself, which dismisses
 * the dialog and routes the reply. A transport failure goes to onError, a JSON object or array
 * goes to onResult unless it carries an error, and anything else goes to onError. Cancelling the
 * dialog cancels the task and reports onCancelled instead.
 */
package com.welvivik.bilalbooking.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Calls the booking API: the url part made by WebTaskFactory is appended to the base url
 * (R.string.api_base_url), and the reply is handed to the listener from the background thread.
 */
public class WebTask extends AsyncTask<String, Void, Void> {

    /**
     * Key under which a top-level JSON array reply is placed inside a new WebJsonObject, so
     * listeners always receive an object.
     */
    public static final String ARRAY_RESPONSE = "ARRAY_RESPONSE";

    /**
     * 120000 ms = 120 s, used both to connect and as the socket read timeout, so a stalled call
     * can wait up to 120 s at each stage.
     */
    private static final int TIMEOUT = 120000;
    public enum REQUEST_TYPE {
        GET,
        POST
    }

    boolean showProgressDialog = true;
    boolean isCancelled = false;
    /**
     * Starts true and is cleared only after a reply body has been read, so any exception leaves it
     * set.
     */
    boolean isInternalError = true;

    private ProgressDialog progressDialog;
    private Activity baseActivity;
    /**
     * Self reference for the dialog's cancel listener, where this would mean the listener object.
     */
    WebTask base;
    private REQUEST_TYPE type;
    private WebTaskListener webTaskListener;
    private String jsonResponse;
    private String serviceUrl = "";

    public interface WebTaskListener {
        void onResult(WebJsonObject jsonObj);
        void onError(String error);
        void onCancelled();
    }

    private static String convertStreamToString(InputStream is)
            throws IOException {
        // A missing body becomes an IOException, so the caller treats it like a failed connection.
        if (is == null)
            throw new IOException("No Response");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets \n back; the trailing newline
                // does not disturb parsing, since nextValue reads only the first value.
                sb.append(line + "\n");
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    public void init(Activity baseActivity, String serviceUrl, REQUEST_TYPE type){
        base = this;

        this.baseActivity = baseActivity;
        // Plain concatenation with no separator, so the base string and the url part must fit
        // together as given.
        this.serviceUrl = baseActivity.getString(R.string.api_base_url) + serviceUrl;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(showProgressDialog){
            progressDialog = new ProgressDialog(baseActivity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(baseActivity.getResources().getString(R.string.label_loading));

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                    // cancel(true) interrupts the background thread; isCancelled then makes
                    // onTaskPostExecute return without any further callback.
                    base.cancel(true);
                    isCancelled = true;
                    webTaskListener.onCancelled();
                }
            });

            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(String... data) {
        isInternalError = true;
        // Prefilled with the connection error text and a space, so a failure message reads as that
        // text followed by the exception's message.
        jsonResponse = baseActivity.getResources().getString(R.string.error_connection) + " ";
        switch (type){
            case GET:
                doWebGetTask();
                break;
            case POST:
                // execute() without arguments posts an empty body.
                doWebPostTask(data.length > 0 ? data[0] : "");
                break;
        }

        onTaskPostExecute();
        return null;
    }

    public void disableProgressDialog(){
        this.showProgressDialog = false;
    }

    private static HttpParams getHttpParams(){
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
        HttpProtocolParams.setContentCharset(httpParameters, "utf-8");
        return httpParameters;
    }

    private void doWebGetTask() {
        try {
            Log.v("GET request: ", serviceUrl);
            HttpClient httpClient = new DefaultHttpClient(getHttpParams());
            HttpResponse response = httpClient.execute(new HttpGet(serviceUrl));
            jsonResponse = convertStreamToString(response.getEntity().getContent());
            isInternalError = false;
            Log.v("GET response: ", jsonResponse);
        } catch (Exception e) {
            jsonResponse = jsonResponse + e.getMessage();
            e.printStackTrace();
        }
    }

    private void doWebPostTask(String data){
        try {
            HttpPost request = new HttpPost(serviceUrl);
            // The body is sent as is, so the caller has to form-encode it beforehand.
            request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
            request.setEntity(new StringEntity(data, HTTP.UTF_8));

            HttpClient httpclient = new DefaultHttpClient(getHttpParams());
            Log.v("POST request: ", serviceUrl + ": " + data);
            HttpResponse httpResponse = httpclient.execute(request);
            jsonResponse = convertStreamToString(httpResponse.getEntity().getContent());
            Log.v("POST response: ", jsonResponse);
            isInternalError = false;
        } catch (Exception e) {
            jsonResponse = jsonResponse + e.getMessage();
            e.printStackTrace();
        }
    }

    void onTaskPostExecute(){

        if(isCancelled)
            return;

        // The flag is read again here, so calling disableProgressDialog after execute leaves the
        // shown dialog open.
        if(showProgressDialog)
            progressDialog.dismiss();

        if(isInternalError)
        {
            Popup.show(baseActivity, "No Internet connectivity");
            webTaskListener.onError(jsonResponse);
            return;
        }

        try {
            WebJsonObject jsonObject = null;
            // nextValue reads only the first JSON value, and its type decides the branch: object,
            // array, or anything else such as a bare string or number.
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject){
                jsonObject = new WebJsonObject(jsonResponse);
            }else if (json instanceof JSONArray){
                jsonObject = new WebJsonObject();
                jsonObject.put(ARRAY_RESPONSE, new WebJsonArray(jsonResponse));
            }

            if(jsonObject != null) {
                // A non-null error value turns an otherwise valid reply into onError, with the
                // same text also shown to the user.
                String error = jsonObject.getString("error");

                if(error != null)
                {
                    Popup.show(baseActivity, error);
                    webTaskListener.onError(error);
                }else
                    webTaskListener.onResult(jsonObject);

            } else {
                Popup.show(baseActivity, baseActivity.getResources().getString(R.string.error_json_parsing));
                webTaskListener.onError(baseActivity.getResources().getString(R.string.error_json_parsing));
            }
        } catch (JSONException e) {
            Popup.show(baseActivity, baseActivity.getResources().getString(R.string.error_json_parsing));
            webTaskListener.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    public void setWebTaskListener(WebTaskListener listener) {
        this.webTaskListener = listener;
    }
}
