/*
 * Collects the buyer's name, contact number, email, city and address for an event booking. The
 * fields are prefilled from saved preferences and can also be filled from a Facebook login, whose
 * result arrives through onActivityResult and the registered callback. A single text watcher on
 * all five fields calls shouldValidate on every edit. shouldValidate saves the values back to
 * preferences, copies them into the activity's booking, and reports whether all five are non-empty
 * so checkValid can be updated.
 */
package com.welvivik.bilalbooking.fragments.eventdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

import java.util.Arrays;

import org.json.JSONObject;

public class FragmentEventDetail5Info extends FragmentSuper
{
    EditText editTextName, editTextContactNumber, editTextEmail, editTextCity, editTextAddress;
    ActivityEventDetail parentActivity;

    private LoginButton loginButton;
    /**
     * Receives the login result. It only sees it because onActivityResult forwards every activity
     * result to it.
     */
    private CallbackManager callbackManager;

    public FragmentEventDetail5Info() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        callbackManager = CallbackManager.Factory.create();

        View view = inflater.inflate(R.layout.fragment_event_detail_5_info, container, false);

        parentActivity = (ActivityEventDetail) getActivity();

        editTextName = view.findViewById(R.id.event_detail_edit_text_name);
        editTextContactNumber = view.findViewById(R.id.event_detail_edit_text_contact_number);
        editTextEmail = view.findViewById(R.id.event_detail_edit_text_email);
        editTextCity = view.findViewById(R.id.event_detail_edit_text_city);
        editTextAddress = view.findViewById(R.id.event_detail_edit_text_address);

        // loadString's result is passed through the local getString(String) overload, so a null
        // preference becomes "". The prefill runs before the text watcher is attached, so it does
        // not call shouldValidate.
        editTextName.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "name")));
        editTextContactNumber.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "contact_number")));
        editTextEmail.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "email")));
        editTextCity.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "city")));
        editTextAddress.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "address")));

        loginButton = view.findViewById(R.id.login_button);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        loginButton.setFragment(this);
        // The profile request below asks for these permissions' fields: id, name, email, gender
        // and birthday.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // After a successful login, the profile is fetched asynchronously, and its
                // response fills the name and email fields.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response)
                    {
                        Log.d("Login Response.. ", response.toString());
                        papulateFieldFromFb(response);
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel()
            {
                Toast.makeText(parentActivity, "Login cancelled by user!", Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }

            @Override
            public void onError(FacebookException e)
            {
                Toast.makeText(parentActivity, "Login unsuccessful!", Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }
        });

        // The step starts as not valid and stays so until a field is edited, even when every field
        // is already prefilled.
        checkValid(false);

        TextWatcher editTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every keystroke in any of the five fields, so preferences and the
                // booking always hold the latest text.
                checkValid(shouldValidate());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };

        editTextName.addTextChangedListener(editTextWatcher);
        editTextContactNumber.addTextChangedListener(editTextWatcher);
        editTextEmail.addTextChangedListener(editTextWatcher);
        editTextCity.addTextChangedListener(editTextWatcher);
        editTextAddress.addTextChangedListener(editTextWatcher);

        return view;
    }

    /**
     * Fills the form from the profile response and then logs out of Facebook, so the next tap on
     * the button starts a new login. Only the first two words of the name are kept: a name "A B C"
     * becomes "A B". The setText calls trigger the text watcher, which saves the new values.
     */
    public void papulateFieldFromFb(GraphResponse response)
    {
        JSONObject json = response.getJSONObject();
        // A failed profile request has no object: nothing is filled, and the login still ends
        if (json == null)
            json = new JSONObject();
        Log.d("json", json.toString());

        if (json.opt("name") != null)
        {
            String[] nameParts = json.opt("name").toString().split(" ");
            if (nameParts.length > 0)
            {
                editTextName.setText(nameParts[0]);
                if (nameParts.length > 1)
                    editTextName.append(" " + nameParts[1]);
            }
            else
                editTextName.setText(json.opt("name").toString());
        }
        if (json.opt("email") != null)
        {
            editTextEmail.setText(json.opt("email").toString());
        }
        // The birthday is read but not used.
        json.opt("birthday");
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Despite its name, this method also has side effects: it saves all five fields to preferences
     * and writes them into the booking on every call. In the booking copy each space is replaced
     * by "%20", so "New Town" is stored as "New%20Town". It returns true only when no field is
     * empty; a field of spaces still counts as filled.
     */
    public boolean shouldValidate()
    {
        ManagerPreferences.saveString(getActivity(), "contact_number", editTextContactNumber.getText().toString());
        ManagerPreferences.saveString(getActivity(), "city", editTextCity.getText().toString());
        ManagerPreferences.saveString(getActivity(), "address", editTextAddress.getText().toString());
        ManagerPreferences.saveString(getActivity(), "email", editTextEmail.getText().toString());
        ManagerPreferences.saveString(getActivity(), "name", editTextName.getText().toString());

        parentActivity.getDataEventBooking().setName(editTextName.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataEventBooking().setPhone(editTextContactNumber.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataEventBooking().setEmail(editTextEmail.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataEventBooking().setCity(editTextCity.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataEventBooking().setAddress(editTextAddress.getText().toString().replaceAll(" ", "%20"));

        return !getString(editTextName.getText().toString()).equals("") && !getString(editTextContactNumber.getText().toString()).equals("")
                && !getString(editTextEmail.getText().toString()).equals("") && !getString(editTextCity.getText().toString()).equals("")
                && !getString(editTextAddress.getText().toString()).equals("");
    }

    /**
     * A String overload beside Fragment's getString(int). It maps null to "" so the emptiness
     * checks and setText calls never receive null.
     */
    public String getString(String string)
    {
        return string == null ? "" : string;
    }
}
