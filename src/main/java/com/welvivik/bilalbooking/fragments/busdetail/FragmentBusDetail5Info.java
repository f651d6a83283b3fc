/*
 * Collects the passenger's contact details and lets the user pick a payment option for the bus
 * booking held by the parent ActivityBusDetail. The fields start from saved preferences, or from a
 * Facebook profile after login. Every edit re-runs shouldValidate, which saves the fields, copies
 * them into the booking and passes its result to checkValid. Each payment click prices the seats
 * with a 5% handling charge and writes the payment type and total into the booking; checkFlexiFare
 * may then replace that total with a discounted one from ActivityBusDetail.flexiFareData. Shared
 * static state links this screen to others: the fare in FragmentBusDetail3Seating.price, the
 * method in Popup.paymentMethod and the discount data in ActivityBusDetail.flexiFareData.
 */
package com.welvivik.bilalbooking.fragments.busdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityBusDetail;
import com.welvivik.bilalbooking.activities.MyWallet;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class FragmentBusDetail5Info extends FragmentSuper {

    /**
     * Containers for the five payment options; checkWallet decides which are visible, and
     * updateUIOnBackPress resets their alpha.
     */
    LinearLayout easyPaisaLL, codLL, creditLL, mwalletLL,jazzCashLL;
    /**
     * payment_view lists the options and summary_view shows the price breakdown; choosing a
     * payment hides the first and shows the second, and updateUIOnBackPress reverses this.
     */
    LinearLayout payment_view, summary_view;
    ActivityBusDetail parentActivity;
    public EditText editTextEmail;
    CheckBox checkBox;
    EditText editTextName;
    EditText editTextContactNumber;
    EditText editTextCity;
    EditText editTextAddress;

    /**
     * Seat count read from the booking; each payment click and getTotal overwrite it before use.
     */
    int size;
    TextView ticket_price, discount, handling_charges, handling_charges_text, total_charges;
    /**
     * Code that the click handlers write into the booking as its payment type.
     */
    String payment_type;
    /**
     * Receives the login result that onActivityResult forwards, and routes it to the callback
     * registered on loginButton.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be ActivityBusDetail; every booking read and write below
        // goes through this reference.
        parentActivity = (ActivityBusDetail) getActivity();

        callbackManager = CallbackManager.Factory.create();
        View root = inflater.inflate(R.layout.fragment_bus_detail_5_info, container, false);
        easyPaisaLL = root.findViewById(R.id.easypaisaLinearLayout);
        codLL = root.findViewById(R.id.codLinearLayout);
        creditLL = root.findViewById(R.id.creditLinearLayout);
        mwalletLL = root.findViewById(R.id.mwalletLinearLayout);
        jazzCashLL = root.findViewById(R.id.jazzCashLL);
        ticket_price = root.findViewById(R.id.ticket_price);
        handling_charges_text = root.findViewById(R.id.handling_charges_text);
        handling_charges = root.findViewById(R.id.handling_charges);
        discount = root.findViewById(R.id.discount);
        total_charges = root.findViewById(R.id.total_charges);

        payment_view = root.findViewById(R.id.payment_view);
        summary_view = root.findViewById(R.id.summary_view);

        editTextName = root.findViewById(R.id.bus_detail_edit_text_name);
        editTextContactNumber = root.findViewById(R.id.bus_detail_edit_text_contact_number);
        editTextEmail = root.findViewById(R.id.bus_detail_edit_text_email);
        editTextCity = root.findViewById(R.id.bus_detail_edit_text_city);
        editTextAddress = root.findViewById(R.id.bus_detail_edit_text_address);

        // If a key was never saved and loadString gives null, getString turns it into empty text,
        // so the field shows blank.
        editTextName.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "name")));
        editTextContactNumber.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "contact_number")));
        editTextEmail.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "email")));
        editTextCity.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "city")));
        editTextAddress.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "address")));

        loginButton = root.findViewById(R.id.login_button);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Binding the button to this fragment makes the login result arrive in this fragment's
        // onActivityResult, which passes it on to callbackManager.
        loginButton.setFragment(this);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // A successful login only yields a token; a second, asynchronous profile request
                // fetches the fields named below, and its callback fills the form through
                // papulateFieldFromFb.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.d("Login Response.. ", response.toString());
                                papulateFieldFromFb(response);
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these profile fields are asked for; email and birthday rely on the matching
                // read permissions set above.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(parentActivity, "Login cancelled by user!", Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(parentActivity, "Login unsuccessful!", Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }
        });

        // The booking carries payment type "0" until one of the options is clicked.
        parentActivity.getDataBusBooking().setPaymentType("0");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String today = sdf.format(date);

        // Splits the formatted current time at the space and then at the colons, giving the date,
        // the hour and the minute as separate strings.
        String timeStamp[] = today.split(" ");
        String todaysDate = timeStamp[0];
        String time = timeStamp[1];
        String timeHour[] = time.split(":");
        String timeHours = timeHour[0];
        String timeMin = timeHour[1];

        jazzCashLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                size = parentActivity.getDataBusBooking().getSelectedSeats();
                payment_type = "jc";
                // parseDouble throws if the seating step left the price null or non-numeric; the
                // fare comes from a static field of the seating fragment, not from the booking.
                double fare = Double.parseDouble(FragmentBusDetail3Seating.price);
                double subtotal = fare * size;
                // 5% handling charge on the seat total
                double handling = subtotal * 0.05;
                // Example: price "1000" and 2 seats give subtotal 2000.0, handling 100.0 and total
                // 2100.0, displayed as "2100.0".
                double total = subtotal + handling;
                // The label shows the per-seat price, not the subtotal.
                ticket_price.setText(FragmentBusDetail3Seating.price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataBusBooking().setPaymentType(payment_type);
                // The booking total is the displayed string, so checkFlexiFare at the end of the
                // handler may replace it with the discounted amount.
                parentActivity.getDataBusBooking().setTotalPrice(total_charges.getText().toString());
                checkValid(shouldValidate());

                // The summary replaces the option list only if Popup.paymentMethod holds a
                // non-empty value when this dialog closes.
                Popup.selectPaymentTypeDialog(view.getContext(), Popup.PaymentType.JAZZCASH)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!TextUtils.isEmpty(Popup.paymentMethod)) {
                            payment_view.setVisibility(View.GONE);
                            summary_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Runs as soon as the dialog opens, not when it closes, so the summary already
                // holds any discount when it appears.
                checkFlexiFare(total);
            }
        });

        mwalletLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                size = parentActivity.getDataBusBooking().getSelectedSeats();
                payment_type = "mw";
                double fare = Double.parseDouble(FragmentBusDetail3Seating.price);
                double subtotal = fare * size;
                double handling = subtotal * 0.05;
                double total = subtotal + handling;
                ticket_price.setText(FragmentBusDetail3Seating.price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataBusBooking().setPaymentType(payment_type);
                parentActivity.getDataBusBooking().setTotalPrice(total_charges.getText().toString());
                // This option opens no dialog, so the summary replaces the list at once and the
                // method is set directly below.
                payment_view.setVisibility(View.GONE);
                summary_view.setVisibility(View.VISIBLE);
                checkValid(shouldValidate());
                Popup.paymentMethod = "MYWALLET";
                checkFlexiFare(total);
            }
        });

        easyPaisaLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                size = parentActivity.getDataBusBooking().getSelectedSeats();
                payment_type = "ep";
                double fare = Double.parseDouble(FragmentBusDetail3Seating.price);
                double subtotal = fare * size;
                double handling = subtotal * 0.05;
                double total = subtotal + handling;
                ticket_price.setText(FragmentBusDetail3Seating.price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataBusBooking().setPaymentType(payment_type);
                parentActivity.getDataBusBooking().setTotalPrice(total_charges.getText().toString());

                checkValid(shouldValidate());
                // Same dismissal rule as the jazzCashLL dialog: the summary appears only when a
                // method has been stored in Popup.paymentMethod.
                Popup.selectPaymentTypeDialog(view.getContext(), Popup.PaymentType.EASYPAISA)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!TextUtils.isEmpty(Popup.paymentMethod)) {
                            payment_view.setVisibility(View.GONE);
                            summary_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
                checkFlexiFare(total);
            }
        });

        codLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                size = parentActivity.getDataBusBooking().getSelectedSeats();
                // Uses the wallet's payment type and method; checkWallet shows codLL only when a
                // logged-in user's wallet balance covers the total.
                payment_type = "mw";
                Popup.paymentMethod = "MYWALLET";
                double fare = Double.parseDouble(FragmentBusDetail3Seating.price);
                double subtotal = fare * size;
                double handling = subtotal * 0.05;
                double total = subtotal + handling;
                ticket_price.setText(FragmentBusDetail3Seating.price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataBusBooking().setPaymentType(payment_type);
                parentActivity.getDataBusBooking().setTotalPrice(total_charges.getText().toString());
                payment_view.setVisibility(View.GONE);
                summary_view.setVisibility(View.VISIBLE);
                checkValid(shouldValidate());
                checkFlexiFare(total);
            }
        });

        creditLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                size = parentActivity.getDataBusBooking().getSelectedSeats();
                payment_type = "ep";
                double fare = Double.parseDouble(FragmentBusDetail3Seating.price);
                double subtotal = fare * size;
                double handling = subtotal * 0.05;
                double total = subtotal + handling;
                ticket_price.setText(FragmentBusDetail3Seating.price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataBusBooking().setPaymentType(payment_type);
                parentActivity.getDataBusBooking().setTotalPrice(total_charges.getText().toString());
                payment_view.setVisibility(View.GONE);
                summary_view.setVisibility(View.VISIBLE);
                checkValid(shouldValidate());
                // Set directly because this option opens no dialog to choose it.
                Popup.paymentMethod = "CC_PAYMENT_METHOD";
                checkFlexiFare(total);
            }
        });
        // The button state starts as invalid before any watcher is attached; from then on each
        // keystroke passes the live result of shouldValidate.
        checkValid(false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every character, so each keystroke also saves all five fields to
                // preferences and rewrites them in the booking.
                checkValid(shouldValidate());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editTextName.addTextChangedListener(watcher);
        editTextContactNumber.addTextChangedListener(watcher);
        editTextEmail.addTextChangedListener(watcher);
        editTextCity.addTextChangedListener(watcher);
        editTextAddress.addTextChangedListener(watcher);
        return root;
    }

    /**
     * Shows either codLL alone or the other three options, never both groups; refreshData calls
     * it.
     */
    private void checkWallet() {
        DataUser dataUser = ApplicationSuper.getSharedPrefrence().getDataUser(parentActivity);
        // The three external options appear when there is no saved user, the user id is empty, or
        // the priced total exceeds the wallet balance; otherwise only the wallet-paid codLL is
        // offered.
        if (dataUser == null || TextUtils.isEmpty(dataUser.getUserId()) ||
                getTotal() > MyWallet.Companion.getBalance(parentActivity)) {
            codLL.setVisibility(View.GONE);
            jazzCashLL.setVisibility(View.VISIBLE);
            easyPaisaLL.setVisibility(View.VISIBLE);
            creditLL.setVisibility(View.VISIBLE);
        } else {
            codLL.setVisibility(View.VISIBLE);
            jazzCashLL.setVisibility(View.GONE);
            easyPaisaLL.setVisibility(View.GONE);
            creditLL.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same 5% rule as the click handlers but reads the fare from the booking; fare
     * "500" with 3 seats gives 75.0 handling and 1575.0 in total. Also overwrites size.
     */
    private double getTotal() {
        double total = 0d;
        String fare = parentActivity.getDataBusBooking().getFare();
        size = parentActivity.getDataBusBooking().getSelectedSeats();
        double fareValue = Double.parseDouble(fare);
        double handling = size * fareValue * 0.05;
        total = handling + (fareValue * size);
        return total;
    }

    /**
     * Requests the wallet, reads the balance stored under "balance", subtracts the displayed total
     * and sends the remainder to MyWallet.updateWallet; balance "3000" and total "2100.0" send
     * "900.0" followed by phone and email. Nothing is sent if no balance is stored.
     */
    private void updateWallet() {
        MyWallet.Companion.getMyWallet(parentActivity, null);
        String walletBalanceString = ManagerPreferences.loadString(parentActivity, "balance");
        if (!TextUtils.isEmpty(walletBalanceString)) {
            double walletBalance = Double.parseDouble(walletBalanceString);
            double amount = walletBalance - Double.parseDouble(total_charges.getText().toString());
            String body = "";
            Log.i("walletUpdateAmount", amount + "");
            // Phone and email are URL-encoded; the amount is inserted as its plain double text.
            body = amount + "&phone=" + Uri.encode(editTextContactNumber.getText().toString())
                    + "&email=" + Uri.encode(editTextEmail.getText().toString());
            MyWallet.Companion.updateWallet(parentActivity, body);
        }
    }

    /**
     * Fills name and email from the profile response, then logs out. Keys missing from the
     * response leave their fields unchanged.
     */
    public void papulateFieldFromFb(GraphResponse response) {

        JSONObject object = response.getJSONObject();
        // A failed profile request has no object: nothing is filled, and the login still ends.
        if (object == null) {
            object = new JSONObject();
        }
        Log.d("json", object.toString());
        if (object.opt("name") != null) {
            // Keeps at most the first two words: "Ann Marie Lee" becomes "Ann Marie".
            String seprateName[] = object.opt("name").toString().split(" ");
            if (seprateName.length > 0) {
                editTextName.setText(seprateName[0]);
                if (seprateName.length > 1) {
                    editTextName.append(" " + seprateName[1]);
                }
            } else {
                // Reached only when the name is made of spaces alone, since splitting it then
                // leaves no parts.
                editTextName.setText(object.opt("name").toString());
            }
        }
        if (object.opt("email") != null) {
            editTextEmail.setText(object.opt("email").toString());
        }
        object.opt("birthday");
        // Logging out once the fields are filled means the Facebook SDK keeps no session after
        // this screen.
        LoginManager.getInstance().logOut();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login callbacks registered in onCreateView would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a discount only when entries 0 and 1 of flexiFareData are both positive: entry 1
     * becomes the amount to pay, entry 2 is shown as the actual total, and the discount is their
     * difference. Example: entry 2 at 2100.0 and entry 1 at 1900.0 show 1900.0 to pay and a 200.0
     * discount.
     */
    private void checkFlexiFare(double total) {
        if (ActivityBusDetail.flexiFareData[0] > 0.0d && ActivityBusDetail.flexiFareData[1] > 0.0d) {
            discount.setVisibility(View.VISIBLE);
            double discountValue = ActivityBusDetail.flexiFareData[2] - ActivityBusDetail.flexiFareData[1];
            total_charges.setText(String.valueOf(ActivityBusDetail.flexiFareData[1]));
            // The booking's total is the discounted one the user is shown.
            parentActivity.getDataBusBooking().setTotalPrice(total_charges.getText().toString());
            // getView() has a value here because the only callers in this file are click handlers
            // on this fragment's own views.
            TextView label2 = getView().findViewById(R.id.label2);
            label2.setVisibility(View.VISIBLE);
            TextView label = getView().findViewById(R.id.label);
            label.setText("Amount to be Paid");
            handling_charges_text.setText("Actual Total");
            handling_charges.setText(String.valueOf(ActivityBusDetail.flexiFareData[2]));
            ticket_price.setText(ActivityBusDetail.tcketPrice);
            discount.setText("" + discountValue);
        } else {
            // Without discount data the discount line and its label stay hidden and the handler's
            // totals remain as set.
            discount.setVisibility(View.GONE);
            TextView label2 = getView().findViewById(R.id.label2);
            label2.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData() {
        checkWallet();
    }

    /**
     * Restores the option list, makes all options fully opaque and sets the booking's seat count
     * to 0, so the next payment click prices zero seats until seats are chosen again.
     */
    public void updateUIOnBackPress() {
        easyPaisaLL.setAlpha(1f);
        mwalletLL.setAlpha(1f);
        creditLL.setAlpha(1f);
        codLL.setAlpha(1f);
        jazzCashLL.setAlpha(1f);
        payment_view.setVisibility(View.VISIBLE);
        summary_view.setVisibility(View.GONE);
        parentActivity.getDataBusBooking().setSelectedSeats(0);
    }

    /**
     * Saves the entered details and copies them into the booking.
     *
     * @return returns if all required fields are filled.
     */
    public boolean shouldValidate() {
        ManagerPreferences.saveString(getActivity(), "contact_number", editTextContactNumber.getText().toString());
        ManagerPreferences.saveString(getActivity(), "city", editTextCity.getText().toString());
        ManagerPreferences.saveString(getActivity(), "address", editTextAddress.getText().toString());
        ManagerPreferences.saveString(getActivity(), "email", editTextEmail.getText().toString());
        ManagerPreferences.saveString(getActivity(), "name", editTextName.getText().toString());

        // Spaces become %20 only in the booking copy; preferences keep the raw text, so "Ann Lee"
        // is saved as is and stored in the booking as "Ann%20Lee".
        parentActivity.getDataBusBooking().setName(editTextName.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataBusBooking().setPhone(editTextContactNumber.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataBusBooking().setEmail(editTextEmail.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataBusBooking().setCity(editTextCity.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataBusBooking().setAddress(editTextAddress.getText().toString().replaceAll(" ", "%20"));
        // All five fields must be non-empty, and the contact number must be exactly 11 characters
        // counting spaces: "03001234567" passes, "0300 1234567" fails.
        return !getString(editTextName.getText().toString()).equals("") &&
                !getString(editTextContactNumber.getText().toString()).equals("") &&
                getString(editTextContactNumber.getText().toString()).length() == 11 &&
                !getString(editTextEmail.getText().toString()).equals("") &&
                !getString(editTextCity.getText().toString()).equals("") &&
                !getString(editTextAddress.getText().toString()).equals("");
    }

    /**
     * Overloads Fragment's getString(int) for strings: null becomes "", and any other value is
     * returned unchanged.
     */
    public String getString(String st) {
        if (st == null) {
            st = "";
        }
        return st;
    }
}
