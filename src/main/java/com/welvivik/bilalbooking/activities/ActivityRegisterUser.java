/*
 * Runs the sign-up screen. onCreate binds the fields and routes the register, Facebook and Gmail
 * buttons to one onClick, which dispatches on view id. Register runs registrationValidationCheck
 * and sends name, email and password to the server only when it returns null. A successful reply
 * shows a dialog that can be closed only through OK, which finishes the screen; any other reply
 * shows a failure popup. The two social buttons only show a popup, and the log-in line goes back.
 */
package com.welvivik.bilalbooking.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

public class ActivityRegisterUser extends ActivitySuper implements View.OnClickListener {
    ImageView buttonLogout;
    EditText editTextUserName;
    EditText editTextEmailId;
    EditText editTextPassword;
    EditText editTextConfirmPassword;
    Button buttonRegisterUser;
    Button buttonLoginWithFacebook;
    Button buttonLoginWithGmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        if (toolbar == null)
            toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.title)).setText("Sign UP");
        setSupportActionBar(toolbar);

        editTextUserName = findViewById(R.id.text_first_name);
        editTextEmailId = findViewById(R.id.text_email_id);
        editTextPassword = findViewById(R.id.text_password);
        editTextConfirmPassword = findViewById(R.id.text_conform_password);

        buttonRegisterUser=findViewById(R.id.button_register);
        buttonLoginWithFacebook=findViewById(R.id.button_facebook_register);
        buttonLoginWithGmail=findViewById(R.id.button_gmail_register);


        // The activity itself listens to all three buttons, and onClick tells them apart by view
        // id, so a new button needs a case there.
        buttonRegisterUser.setOnClickListener(this);
        buttonLoginWithFacebook.setOnClickListener(this);
        buttonLoginWithGmail.setOnClickListener(this);


        TextView textViewLogin = findViewById(R.id.login);
        SpannableString content = new SpannableString("Already have an account ? Log in");
        // Only the characters from offset 25 to the end of the text get the colour; the whole view
        // stays tappable.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#047faa")), 25, content.length(), 0);
        textViewLogin.setText(content);
        textViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to whichever screen opened sign-up instead of starting a new one.
                ActivityRegisterUser.this.onBackPressed();
            }
        });

    }

    /**
     * Returns null when every check passes. Otherwise it returns the message for the first failing
     * check, in this order: name, email, password, confirmation, match, email format. Null and ""
     * both count as missing. Example: a name, an ill-formed email and passwords "a" and "b" report
     * the mismatch, because format is checked last. A mismatch also clears both password fields.
     */
    public String registrationValidationCheck(String txtUserName, String txtEmailId, String txtPassword, String txtConfirmPassword) {
        String statusOfRegistration = null;
        if (txtUserName == null || txtUserName.equals(""))
            statusOfRegistration = "Please Enter Name";
        else if (txtEmailId == null || txtEmailId.equals("")) {
            statusOfRegistration = "Please Enter Email Id";
        } else if (txtPassword == null || txtPassword.equals("")) {
            statusOfRegistration = "Please Enter Password";
        } else if (txtConfirmPassword == null || txtConfirmPassword.equals("")) {
            statusOfRegistration = "Please Re-Enter Password";
        } else if (!txtPassword.equals(txtConfirmPassword)) {
            statusOfRegistration = "Password mis-matched";
            editTextPassword.setText("");
            editTextConfirmPassword.setText("");
        } else if (!CustomUtils.isValidEmail(txtEmailId)) {
            statusOfRegistration = "Invalid email Address";
        } else {

            // Null is the success signal that onClick tests for.
            return null;

        }
        return statusOfRegistration;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register:
                final String userName = editTextUserName.getText().toString();
                final String emailId = editTextEmailId.getText().toString();
                final String password = editTextPassword.getText().toString();
                String confirmPassword = editTextConfirmPassword.getText().toString();
                String registrationStatus = registrationValidationCheck(userName, emailId, password, confirmPassword);
                // On null the request is sent. Any other value is shown as "Error: " followed by
                // the message, and nothing is sent.
                if (registrationStatus == null) {

                    // Each value goes through CustomUtils.urlSafeString before it is joined into
                    // the query.
                    String params = "&firstname=" + CustomUtils.urlSafeString(userName)
                            + "&email=" + CustomUtils.urlSafeString(emailId)
                            + "&password=" + CustomUtils.urlSafeString(password);

                    WebTaskFactory.registerUser(ActivityRegisterUser.this, new WebTask.WebTaskListener() {

                        @Override
                        public void onResult(WebJsonObject result) {
                            // Success is found by searching the reply text for "success":1. It
                            // matches only when the number 1 follows the colon directly, so a
                            // quoted "1" or a space after the colon counts as failure.
                            if (result.toString().contains("\"success\":1")) {
                                // The dialog is built and shown through runOnUiThread, so it runs
                                // on the main thread whichever thread delivers the result.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertDialog alertDialog = new AlertDialog.Builder(ActivityRegisterUser.this).create();
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        // Back and outside touches cannot close the dialog, so OK,
                                        // which finishes the screen, is the only way out.
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Successfully signup");
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.label_ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        finish();

                                                        dialog.dismiss();

                                                    }
                                                });

                                        alertDialog.show();
                                    }
                                });

                            } else
                                Popup.show(ActivityRegisterUser.this, "Signup unSuccessful");

                        }

                        // Errors and cancellation show nothing, and the user stays on the form.
                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    }, params).execute("");
                } else
                    Popup.show(ActivityRegisterUser.this, "Error: " + registrationStatus);
                break;

            // Neither social sign-up sends a request; both only show the popup.
            case R.id.button_facebook_register:
                Popup.show(ActivityRegisterUser.this, "Not Available!!!");
                break;

            case R.id.button_gmail_register:

                Popup.show(ActivityRegisterUser.this, "Not Available!!!");
                break;



        }
    }
}
