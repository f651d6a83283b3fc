/*
 * Runs the sign-in screen. The login button checks the typed email and password, posts them
 * through WebTaskFactory.login and, on a reply with success 1, stores the returned user and closes
 * with RESULT_OK. The register text opens ActivityRegisterUser. The guest button fetches the
 * shared data with no credentials and then transport services. Network replies arrive through
 * WebTaskListener callbacks, and the view changes in the login path are posted with runOnUiThread.
 * updateUI then locks the login button for five seconds to show the outcome.
 */
package com.welvivik.bilalbooking.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import org.json.JSONException;

/**
 * Clicks on all three controls land in onClick, which tells them apart by view id.
 */
public class ActivityLogin extends Activity implements View.OnClickListener{
    Button buttonLogin, buttonGuestUser;
    TextView buttonRegister;
    EditText editTextEmailId,editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);

        buttonLogin= this.findViewById(R.id.button_login);
        buttonRegister= this.findViewById(R.id.button_register);
        buttonGuestUser= this.findViewById(R.id.button_enter_as_guest);
        editTextEmailId = this.findViewById(R.id.text_email_id);
        editTextPassword = this.findViewById(R.id.text_password);

        buttonLogin.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        buttonGuestUser.setOnClickListener(this);
        // Offset 24 is just past "Account ? ", so the span colors only the trailing "Sign Up",
        // characters 24 to 31.
        SpannableString ss = new SpannableString("Don't have an Account ? Sign Up");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#047faa")), 24, ss.length(), 0);
        buttonRegister.setText(ss);
    }

    /**
     * Shows status on the login button and disables it. A Handler on the calling thread's looper
     * restores "Login" and re-enables it 5000 ms later, so for example "failed" stays visible for
     * five seconds. Each call posts its own restore, so two calls within five seconds give two
     * restores.
     */
    private void updateUI(String status) {
        buttonLogin.setText(status);
        buttonLogin.setEnabled(false);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                buttonLogin.setText("Login");
                buttonLogin.setEnabled(true);
            }
        };

        handler.postDelayed(r, 5000);
    }

    /**
     * Sends one login request and returns at once. The listener's callbacks decide the outcome
     * later.
     */
    private void login(final String email, final String password) {

        WebTask.WebTaskListener listener = new WebTask.WebTaskListener() {
            @Override
            public void onResult(final WebJsonObject jsonObject) {
                Log.i("LoginAPI", jsonObject + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a success value of exactly 1 counts as a login. Any other
                            // number takes the failed branch, and a missing key throws into the
                            // catch below.
                            if (jsonObject.getInt("success") == 1) {
                                // Throws if the user id is missing from the response
                                jsonObject.getJSONObject("user").getString("user_id");
                                // firstname and email are read before anything is stored, so a
                                // reply lacking either throws before parseUserData or the
                                // preferences are touched.
                                String firstName = jsonObject.getJSONObject("user").getString("firstname");
                                String mail = jsonObject.getJSONObject("user").getString("email");
                                WebParserFactory.parseUserData(ActivityLogin.this, jsonObject.getJSONObject("user"), true);
                                // "email" and "name" are written with saveStringInstantly right
                                // after parseUserData has taken the user object.
                                ManagerPreferences.saveStringInstantly(ActivityLogin.this, "email", mail);
                                ManagerPreferences.saveStringInstantly(ActivityLogin.this, "name", firstName);
                                updateUI("success");
                                // RESULT_OK, followed by onBackPressed finishing the screen, hands
                                // control back to the caller. ActivityMain opens this screen with
                                // request code 3 and refreshes its menu on that code.
                                setResult(RESULT_OK);
                                onBackPressed();
                            } else {
                                updateUI("failed");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed here, so updateUI is not called
                            // and the button keeps "Logging in...".
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A transport error is shown the same way as a rejected login.
                Log.e("LoginAPI", error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI("failed");
                    }
                });
            }

            @Override
            public void onCancelled() {

            }
        };

        // The order, email then password, is the order passed to WebTaskFactory.login.
        String params[] = {email, password};
        // This text stays until updateUI runs, on a reply or an error. Cancellation leaves it
        // unchanged.
        buttonLogin.setText("Logging in...");
        WebTaskFactory.login(this, listener, params).execute("");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_login:
                String emailId = editTextEmailId.getText().toString();
                String password = editTextPassword.getText().toString();
               // null means both fields passed; otherwise the text is the first failure found.
               String loginValidationCheckMessage = loginValidationCheck(emailId, password);

                if (loginValidationCheckMessage == null) {
                    // Both are sent as typed: WebTaskFactory.login encodes each value once.
                    login(emailId, password);
                } else {
                    // The message gets an "Error: " prefix, for example "Error: Please Enter
                    // Password".
                    Popup.show(this, "Error: " + loginValidationCheckMessage);
                }
                break;
            case R.id.button_register:
                // Plain startActivity, so registration sends no result back here.
                startActivity(new Intent(this,ActivityRegisterUser.class));
                break;
            case R.id.button_enter_as_guest:
                enterAsGuestUser();
                break;
        }
    }

    /**
     * Fetches the shared data with null credentials and stores its user part and movies, then
     * starts a second request for transport services. Both steps ignore errors and cancellation,
     * so a failed first call never starts the second.
     */
    public void enterAsGuestUser() {
        WebTask.WebTaskListener listener = new WebTask.WebTaskListener() {
            @Override
            public void onResult(WebJsonObject object) {
                WebParserFactory.parseUserData(ActivityLogin.this,object, false);
                WebParserFactory.parseMovies(ActivityLogin.this,object);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The second request is started from the UI thread, after the first reply
                        // has been parsed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebTask.WebTaskListener listener=new WebTask.WebTaskListener() {
                                    @Override
                                    public void onResult(WebJsonObject object) {
                                        // The transport data is only parsed and stored; nothing on
                                        // screen changes when it arrives.
                                        WebParserFactory.parseTransportServicesData(ActivityLogin.this,object);

                                    }

                                    @Override
                                    public void onError(String error) {

                                    }

                                    @Override
                                    public void onCancelled() {

                                    }
                                };
                                WebTaskFactory.getTransportServices(ActivityLogin.this, listener).execute("");
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCancelled() {

            }
        };
        WebTaskFactory.getAllData(this, listener, null, null).execute("");
    }

    /**
     * Runs three requests in order, each started from the previous one's result: all data with
     * these credentials, then perks, then transport services. The email that parseUserData leaves
     * in the data manager decides whether the chain goes on.
     */
    public void loginUser(String userName, final String password){
        WebTask.WebTaskListener listener = new WebTask.WebTaskListener() {
            @Override
            public void onResult(WebJsonObject object) {
                WebParserFactory.parseUserData(ActivityLogin.this,object, false);
                // A null or empty email after parsing is taken as rejected credentials. The popup
                // is shown and no further request is made.
                if (ApplicationSuper.getDataManager().getDataUser().getUserEmail() == null ||
                        ApplicationSuper.getDataManager().getDataUser().getUserEmail().equals("")){
                    Popup.show(ActivityLogin.this, "Invalid Username or Password!!!");
                }else {
                    // Movies are parsed only for an accepted user, and this happens before the
                    // perks request starts.
                    WebParserFactory.parseMovies(ActivityLogin.this,object);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebTask.WebTaskListener listener=new WebTask.WebTaskListener() {
                                @Override
                                public void onResult(WebJsonObject object) {
                                    WebParserFactory.parsePerkData(ActivityLogin.this, object);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            WebTask.WebTaskListener listener = new WebTask.WebTaskListener() {
                                                @Override
                                                public void onResult(WebJsonObject object) {
                                                    WebParserFactory.parseTransportServicesData(ActivityLogin.this, object);
                                                }

                                                @Override
                                                public void onError(String error) {

                                                }

                                                @Override
                                                public void onCancelled() {

                                                }
                                            };
                                            WebTaskFactory.getTransportServices(ActivityLogin.this, listener).execute("");
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {

                                }

                                @Override
                                public void onCancelled() {

                                }
                            };
                            // Perks are fetched only after movies are stored. Transport services
                            // are fetched only once perks are parsed.
                            WebTaskFactory.getPerks(ActivityLogin.this, listener).execute("");
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCancelled() {

            }
        };
        WebTaskFactory.getAllData(this, listener, userName, password).execute("");
    }

    public String loginValidationCheck(String email, String password) {

        if (email == null || !CustomUtils.isValidEmail(email)) {
            return "Please Enter Email";
        }
        if (password == null || password.equals("")) {
            return "Please Enter Password";
        }
        return null;
    }
}
