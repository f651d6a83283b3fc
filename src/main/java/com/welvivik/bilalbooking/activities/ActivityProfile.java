/*
 * Shows and edits the signed-in user's account. onCreate fills the fields from values kept in
 * ManagerPreferences and wires the toolbar logout, the back button and Save. Save stores contact
 * number, city, address and email locally at once. If the name changed, it sends the name to the
 * server, and only after that succeeds does it go on to the password step. That step either shows
 * a mismatch error or calls callChangePassword. The shared listener closes the screen when a popup
 * after a server reply is dismissed, so onCreate sets it before any request can finish.
 */
package com.welvivik.bilalbooking.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.utils.SharedPreference;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

public class ActivityProfile extends ActivitySuper {

    /**
     * Bound in onCreate. Save and callChangePassword read them, so neither may run before
     * setContentView and these lookups.
     */
    EditText editTextName, editTextOldPassword, editTextNewPassword, editTextConfirmNewPassword,
            editTextEmail, editTextAddress, editTextCity, editTextContactNumber;
    DialogInterface.OnClickListener listener;

    Button save;

    /**
     * Overloads Activity.getString(int). A String argument comes back unchanged and null becomes
     * "", so a preference key with no value shows as an empty field. Calls with a resource id,
     * such as R.string.error_password_mismatch, still reach the framework lookup.
     */
    public String getString(String value) {
        if (value == null)
            return "";
        return value;
    }

    /**
     * Sends the password change with the user id of the stored DataUser and the old and new
     * passwords, each escaped by CustomUtils.urlSafeString. The request is posted through
     * runOnUiThread, so it starts on the main thread whichever thread calls this; here that is
     * usually a web result. Nothing is validated here, so callers check the fields first.
     */
    void callChangePassword() {
        final String oldPassword = editTextOldPassword.getText().toString();
        final String newPassword = editTextNewPassword.getText().toString();
        final String confirmNewPassword = editTextConfirmNewPassword.getText().toString();

        String params = "&user_id=" + ApplicationSuper.getSharedPrefrence()
                .getDataUser(ActivityProfile.this).getUserId()
                + "&oldpassword=" + CustomUtils.urlSafeString(oldPassword)
                + "&newpassword=" + CustomUtils.urlSafeString(newPassword);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WebTaskFactory.changePassword(ActivityProfile.this, new WebTask.WebTaskListener() {

                    @Override
                    public void onResult(WebJsonObject result) {

                        try {
                            // The server's message is shown with the shared listener, so
                            // dismissing it finishes the screen. If reading the reply throws, the
                            // exception is only printed and the screen stays.
                            Popup.show(ActivityProfile.this, result.getString("message"), listener);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors and cancellation show nothing and leave the screen open.
                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                }, params).execute("");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The inherited toolbar field is looked up here only if it is still unset.
        if (toolbar == null)
            toolbar = findViewById(R.id.toolbar);

        // The built-in title is emptied so only the layout's own title view shows text.
        toolbar.setTitle("");
        TextView title = toolbar.findViewById(R.id.title);
        ImageView logout = toolbar.findViewById(R.id.logout);
        logout.setVisibility(View.VISIBLE);
        title.setText("My Account");

        setSupportActionBar(toolbar);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears the stored login and finishes with RESULT_OK. Back leaves the
                // default result instead.
                SharedPreference.clearLogin(v.getContext());
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editTextName = findViewById(R.id.name);
        editTextOldPassword = findViewById(R.id.old_password);
        editTextNewPassword = findViewById(R.id.new_password);
        editTextConfirmNewPassword = findViewById(R.id.confirm_new_password);

        editTextEmail = findViewById(R.id.profile_edit_text_email);
        editTextAddress = findViewById(R.id.profile_edit_text_address);
        editTextCity = findViewById(R.id.profile_edit_text_city);
        editTextContactNumber = findViewById(R.id.profile_edit_text_contact_number);

        // Name is kept final because the Save listener compares the field with this loaded value
        // to decide whether the server must be told.
        String contactNumber = ManagerPreferences.loadString(getApplicationContext(), "contact_number");
        String city = ManagerPreferences.loadString(getApplicationContext(), "city");
        String address = ManagerPreferences.loadString(getApplicationContext(), "address");
        String email = ManagerPreferences.loadString(getApplicationContext(), "email");
        final String name = ManagerPreferences.loadString(getApplicationContext(), "name");

        editTextContactNumber.setText(getString(contactNumber));
        editTextCity.setText(getString(city));
        editTextAddress.setText(getString(address));
        editTextEmail.setText(email);

        editTextName.setText(name);

        listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String firstName = editTextName.getText().toString();
                final String oldPassword = editTextOldPassword.getText().toString();
                final String newPassword = editTextNewPassword.getText().toString();
                final String confirmNewPassword = editTextConfirmNewPassword.getText().toString();

                // These four values are saved locally on every Save, before and regardless of any
                // server reply. Only the name goes to the server.
                ManagerPreferences.saveString(getApplicationContext(), "contact_number", editTextContactNumber.getText().toString());
                ManagerPreferences.saveString(getApplicationContext(), "city", editTextCity.getText().toString());
                ManagerPreferences.saveString(getApplicationContext(), "address", editTextAddress.getText().toString());
                ManagerPreferences.saveString(getApplicationContext(), "email", editTextEmail.getText().toString());

                // params carry only the user id and the first name; passwords go separately in
                // callChangePassword.
                String params = "&user_id=" + ApplicationSuper.getSharedPrefrence()
                        .getDataUser(v.getContext()).getUserId()
                        + "&firstname=" + CustomUtils.urlSafeString(firstName);
                boolean updateInfo = false;
                // Example: with loaded name "Ann", a field of "Ann" gives false, "" gives false,
                // and "Anna" gives true.
                if (!editTextName.getText().toString().equals("") &&
                        !editTextName.getText().toString().equals(name)) {
                    updateInfo = true;
                }

                // A password change needs old and new non-empty and the new one equal to the
                // confirmation. Password fields filled in that do not qualify are an error; all three
                // empty means no password change.
                final boolean callChangePassword = !oldPassword.equals("") && !newPassword.equals("") && newPassword.equals(confirmNewPassword);
                // Example: old "a", new "b", confirm "c" makes callChangePassword false, and "abc"
                // is not empty, so passwordError is true. All three empty gives false for both.
                final boolean passwordError = !callChangePassword && !(oldPassword + newPassword + confirmNewPassword).equals("");
                // The name update comes first, and the password step runs only inside its success
                // branch. A rejected name therefore also skips any password change.
                if (updateInfo) {
                    WebTaskFactory.updateUserInfo(ActivityProfile.this, new WebTask.WebTaskListener() {

                        @Override
                        public void onResult(WebJsonObject result) {
                            try {
                                if (result.getString("success").equals("1")) {
                                    // The stored user and name change only after the server
                                    // accepts it.
                                    DataUser user = ApplicationSuper.getSharedPrefrence().getDataUser(ActivityProfile.this);
                                    user.setUserName(editTextName.getText().toString());
                                    ApplicationSuper.getSharedPrefrence().setDataUser(ActivityProfile.this, user);
                                    ManagerPreferences.saveString(ActivityProfile.this, "name", user.getUserName());
                                    // When a password step is pending, its outcome replaces the
                                    // popup for the name result. Otherwise the server message
                                    // closes the screen through listener.
                                    if (callChangePassword || passwordError) {
                                        if (passwordError)
                                            Popup.show(ActivityProfile.this, ActivityProfile.this
                                                    .getString(R.string.error_password_mismatch));
                                        else
                                            callChangePassword();
                                    } else
                                        Popup.show(ActivityProfile.this, result.getString("message"), listener);
                                } else {
                                    // Any success value other than "1" shows the server message,
                                    // and the screen closes when it is dismissed.
                                    Popup.show(ActivityProfile.this, result.getString("message"), listener);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String message) {
                        }

                        @Override
                        public void onCancelled() {
                        }
                    }, params).execute("");
                } else if (callChangePassword || passwordError) {
                    // The name is unchanged here, so Save goes straight to the password step, or
                    // finishes when all three password fields are empty.
                    if (passwordError)
                        Popup.show(ActivityProfile.this, ActivityProfile.this
                                .getString(R.string.error_password_mismatch));
                    else
                        callChangePassword();
                } else
                    finish();
            }
        });

    }
}
