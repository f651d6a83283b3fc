/*
 * Collects the buyer's contact details and payment choice for a movie booking and writes them into
 * the parent activity's booking data. The fields are prefilled from saved preferences, and every
 * edit runs shouldValidate, which saves them back and copies them into the booking before its
 * result goes to checkValid. Each payment tile recomputes the ticket price, a 5% handling charge
 * and the total. It then stores the payment type and total in the booking and swaps the payment
 * view for the summary view. refreshData reapplies the wallet check and returns to the payment
 * view, and the continue button calls setRequest once the required fields and a payment type are
 * set, while a Facebook login can fill in the name and email.
 */
package com.welvivik.bilalbooking.fragments.moviedetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.activities.MyWallet;
import com.welvivik.bilalbooking.data.DataBusBooking;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.utils.BGimageLayout;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class FragmentMovieDetail5Info extends FragmentSuper {
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    /**
     * Cast from getActivity() in onCreateView, so the fragment must be hosted by
     * ActivityMovieDetail or the cast throws ClassCastException. Every booking read and write goes
     * through its getDataMovieBooking().
     */
    ActivityMovieDetail parentActivity;
    EditText editTextName, editTextContactNumber, editTextEmail, editTextCity, editTextAddress;
    BGimageLayout mainLayout;
    Button cont;
    LinearLayout easyPaisaLL, codLL, creditLL, mwalletLL,summary_view, payment_view,jazzCashLL;
    DataBusBooking dataBusBooking;
    TextView ticket_price,handling_charges,discount,total_charges;
    /**
     * Starts as "" in onCreateView and is set to a short code ("jc", "mw" or "ep") by the tiles.
     * The continue button refuses to proceed while it is still empty.
     */
    String payment_type;
    /**
     * Together with size, this is overwritten from the booking on every tile click and on every
     * getTotal call, so it only reflects the most recent read.
     */
    String price;
    String cod;
    CheckBox  checkBox;

    int size;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentActivity = (ActivityMovieDetail) getActivity();
        // Created before the login button registers its callback with it. onActivityResult
        // forwards login results to this manager.
        callbackManager = CallbackManager.Factory.create();
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_movie_detail_5_info, container, false);

        mainLayout = v.findViewById(R.id.movie_detail_5_info_layout);
        // The background is loaded only when its path is non-null and non-empty, so the layout
        // keeps its default look otherwise.
        if (parentActivity.getDataMovieBooking().getMovie().getBackground()!=null && parentActivity.getDataMovieBooking().getMovie().getBackground().length() > 0) {
            Picasso.with(parentActivity).load(parentActivity.getDataMovieBooking().getMovie().getBackground()).into(mainLayout);
        }
        easyPaisaLL = v.findViewById(R.id.easypaisaLinearLayout);
        codLL = v.findViewById(R.id.codLinearLayout);
        creditLL = v.findViewById(R.id.creditLinearLayout);
        mwalletLL = v.findViewById(R.id.mwalletLinearLayout);
        jazzCashLL = v.findViewById(R.id.jazzCashLL) ;
        cont = v.findViewById(R.id.continue_btn);

        ticket_price = v.findViewById(R.id.ticket_price2);
        handling_charges = v.findViewById(R.id.handling_charges);
        discount = v.findViewById(R.id.discount);
        total_charges = v.findViewById(R.id.total_charges);
        payment_view = v.findViewById(R.id.payment_view);
        summary_view = v.findViewById(R.id.summary_view);

        editTextName = v.findViewById(R.id.movie_detail_edit_text_name);
        editTextContactNumber = v.findViewById(R.id.movie_detail_edit_text_contact_number);
        editTextEmail = v.findViewById(R.id.movie_detail_edit_text_email);
        editTextCity = v.findViewById(R.id.movie_detail_edit_text_city);
        editTextAddress = v.findViewById(R.id.movie_detail_edit_text_address);

        // Reads the keys that shouldValidate writes, so details typed for one booking reappear on
        // the next. The String overload of getString turns a null (nothing saved yet) into "".
        editTextName.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "name")));
        editTextContactNumber.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "contact_number")));
        editTextEmail.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "email")));
        editTextCity.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "city")));
        editTextAddress.setText(getString(ManagerPreferences.loadString(getActivity().getApplicationContext(), "address")));

        // Starts in the invalid state even when prefilled values would pass. The text watcher is
        // attached only at the end, so these setText calls do not rerun shouldValidate; that
        // happens on the first edit or tile click.
        checkValid(false);

        payment_type = "";

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is looser than shouldValidate: it does not look at the email or
                // require an 11-character number. It does demand a chosen payment type, which
                // shouldValidate ignores.
                if (!getString(editTextName.getText().toString()).equals("")
                        && !getString(editTextContactNumber.getText().toString()).equals("")
                        && !getString(editTextCity.getText().toString()).equals("")
                        && !getString(editTextAddress.getText().toString()).equals("")
                        && !payment_type.equalsIgnoreCase("")) {

                    parentActivity.setRequest();
                } else {
                    Toast.makeText(parentActivity, "Enter Required Fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loginButton = v.findViewById(R.id.login_button);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Routes the login activity's result to this fragment's onActivityResult instead of the
        // activity's.
        loginButton.setFragment(this);
        // Callback registration

        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        // On success, a profile request is sent with the new access token. Its callback runs
        // asynchronously and fills the form through papulateFieldFromFb.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.d("Login Response.. ", response.toString());
                                papulateFieldFromFb(response);

                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the profile response to these fields; only name and email are read
                // afterwards.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error only notify the user; the form fields are left unchanged.
                Toast.makeText(parentActivity, "Login cancelled by user!", Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(parentActivity, "Login unsuccessful!", Toast.LENGTH_LONG).show();
                System.out.println("Facebook Login failed!!");
            }
        });
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String todays_date = "";
        Date date = new Date();
        String[] arr = dateformat.format(date).split(" ");
        todays_date = arr[0];
        String time = arr[1];
        String[] time_arr = time.split(":");
        String timeCurrent = time_arr[0]+":"+time_arr[1];

        String show_time = parentActivity.getDataMovieBooking().getShowTime();
        String show_date = parentActivity.getDataMovieBooking().getShowDate();

        jazzCashLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: price "500" with 3 seats gives handling (int)(3*500*0.05) = 75
                // and total 500*3+75 = 1575. BigDecimal keeps the price's scale, so "500.50" gives
                // 1501.50+75 = "1576.50". A null or non-numeric price makes new BigDecimal throw
                // NumberFormatException.
                size = parentActivity.getDataMovieBooking().getSelectedSeats();
                price = parentActivity.getDataMovieBooking().getTicketPrice();
                payment_type = "jc";
                BigDecimal ticket_price_value = new BigDecimal(price);
                // 5% handling charge on the ticket total, cut to whole rupees
                double handling_rate = (5.0/100.0) ;
                int handling = (int) (size * ticket_price_value.doubleValue() * handling_rate);
                BigDecimal total = ticket_price_value.multiply(new BigDecimal(size)).add(new BigDecimal(handling));
                ticket_price.setText(price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataMovieBooking().setPaymentType(payment_type);
                // The booking total is taken from the displayed text, so the stored amount matches
                // exactly what the summary shows.
                parentActivity.getDataMovieBooking().setTotalAmount(total_charges.getText().toString());
                checkValid(shouldValidate());

                // The summary replaces the payment view only when the dialog is dismissed with
                // Popup.paymentMethod non-empty. Because refreshData clears it to "", dismissing
                // the dialog without it being set keeps the payment view.
                Popup.selectPaymentTypeDialog(
                        v.getContext(), Popup.PaymentType.JAZZCASH
                ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!TextUtils.isEmpty(Popup.paymentMethod)) {
                            payment_view.setVisibility(View.GONE);
                            summary_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        mwalletLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BG IMAGE", ApplicationSuper.getSharedPrefrence().getLogAlternative(parentActivity) );
                size = parentActivity.getDataMovieBooking().getSelectedSeats();
                price = parentActivity.getDataMovieBooking().getTicketPrice();
                payment_type = "mw";

                BigDecimal ticket_price_value = new BigDecimal(price);
                double handling_rate = (5.0/100.0) ;
                int handling = (int) (size * ticket_price_value.doubleValue() * handling_rate);
                BigDecimal total = ticket_price_value.multiply(new BigDecimal(size)).add(new BigDecimal(handling));
                ticket_price.setText(price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataMovieBooking().setPaymentType(payment_type);
                parentActivity.getDataMovieBooking().setTotalAmount(total_charges.getText().toString());
                // Unlike JazzCash and EasyPaisa, the wallet tile switches to the summary at once,
                // with no dialog, and sets Popup.paymentMethod itself.
                payment_view.setVisibility(View.GONE);
                summary_view.setVisibility(View.VISIBLE);
                checkValid(shouldValidate());
                Popup.paymentMethod = "MYWALLET";
            }
        });

        easyPaisaLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = parentActivity.getDataMovieBooking().getSelectedSeats();
                price = parentActivity.getDataMovieBooking().getTicketPrice();
                payment_type = "ep";
                BigDecimal ticket_price_value = new BigDecimal(price);
                double handling_rate = (5.0/100.0) ;
                int handling = (int) (size * ticket_price_value.doubleValue() * handling_rate);
                BigDecimal total = ticket_price_value.multiply(new BigDecimal(size)).add(new BigDecimal(handling));
                ticket_price.setText(price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataMovieBooking().setPaymentType(payment_type);
                parentActivity.getDataMovieBooking().setTotalAmount(total_charges.getText().toString());
                checkValid(shouldValidate());

                Popup.selectPaymentTypeDialog(
                        v.getContext(), Popup.PaymentType.EASYPAISA
                ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!TextUtils.isEmpty(Popup.paymentMethod)) {
                            payment_view.setVisibility(View.GONE);
                            summary_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // This is the one tile checkWallet shows when the wallet covers the total. It records the
        // same values as the wallet tile, "mw" and "MYWALLET", and goes straight to the summary.
        codLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = parentActivity.getDataMovieBooking().getSelectedSeats();
                price = parentActivity.getDataMovieBooking().getTicketPrice();
                payment_type = "mw";
                Popup.paymentMethod = "MYWALLET";
                BigDecimal ticket_price_value = new BigDecimal(price);
                double handling_rate = (5.0/100.0) ;
                int handling = (int) (size * ticket_price_value.doubleValue() * handling_rate);
                BigDecimal total = ticket_price_value.multiply(new BigDecimal(size)).add(new BigDecimal(handling));
                ticket_price.setText(price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataMovieBooking().setPaymentType(payment_type);
                parentActivity.getDataMovieBooking().setTotalAmount(total_charges.getText().toString());
                payment_view.setVisibility(View.GONE);
                summary_view.setVisibility(View.VISIBLE);
                checkValid(shouldValidate());

            }
        });
        // Uses the same price computation as the other tiles, records "ep", sets
        // "CC_PAYMENT_METHOD" and shows the summary with no dialog.
        creditLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = parentActivity.getDataMovieBooking().getSelectedSeats();
                price = parentActivity.getDataMovieBooking().getTicketPrice();
                payment_type = "ep";
                BigDecimal ticket_price_value = new BigDecimal(price);
                double handling_rate = (5.0/100.0) ;
                int handling = (int) (size * ticket_price_value.doubleValue() * handling_rate);
                BigDecimal total = ticket_price_value.multiply(new BigDecimal(size)).add(new BigDecimal(handling));
                ticket_price.setText(price);
                handling_charges.setText(String.valueOf(handling));
                total_charges.setText(String.valueOf(total));
                parentActivity.getDataMovieBooking().setPaymentType(payment_type);
                parentActivity.getDataMovieBooking().setTotalAmount(total_charges.getText().toString());
                payment_view.setVisibility(View.GONE);
                summary_view.setVisibility(View.VISIBLE);
                checkValid(shouldValidate());
                Popup.paymentMethod = "CC_PAYMENT_METHOD";
            }
        });

        // One watcher is shared by all five fields. Each text change reruns shouldValidate, which
        // also rewrites all five preferences and booking fields every time.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkValid(shouldValidate());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editTextName.addTextChangedListener(textWatcher);
        editTextContactNumber.addTextChangedListener(textWatcher);
        editTextEmail.addTextChangedListener(textWatcher);
        editTextCity.addTextChangedListener(textWatcher);
        editTextAddress.addTextChangedListener(textWatcher);

        return v;
    }

    /**
     * Chooses which payment tiles are visible. A signed-in user (non-null user with a non-empty
     * id) whose wallet balance covers getTotal sees only codLL; everyone else sees the JazzCash,
     * EasyPaisa and credit tiles instead. mwalletLL is never touched here.
     */
    private void checkWallet() {
        DataUser dataUser = ApplicationSuper.getSharedPrefrence().getDataUser(parentActivity);


        // Example: a total of 1575 with a balance of 2000 shows only codLL, while a balance of
        // 1000 hides it and shows the other three.
        if (dataUser != null && !TextUtils.isEmpty(dataUser.getUserId()) && getTotal() <= MyWallet.Companion.getBalance(parentActivity)) {
            codLL.setVisibility(View.VISIBLE);
            jazzCashLL.setVisibility(View.GONE);
            easyPaisaLL.setVisibility(View.GONE);
            creditLL.setVisibility(View.GONE);
        }else {
            codLL.setVisibility(View.GONE);
            jazzCashLL.setVisibility(View.VISIBLE);
            easyPaisaLL.setVisibility(View.VISIBLE);
            creditLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called to reset the step. It reapplies the wallet check, then clears Popup.paymentMethod so
     * a later dialog dismissal does not reuse an old choice, and shows the payment view again.
     */
    @Override
    public void refreshData() {
        checkWallet();


        Popup.paymentMethod = "";
        payment_view.setVisibility(View.VISIBLE);
        summary_view.setVisibility(View.GONE);
    }

    /**
     * Mirrors the tile arithmetic in doubles but keeps the fractional handling charge. For 3 seats
     * at 500.50 it gives 1501.5+75.075 = 1576.575, slightly above the displayed 1576.50. A null
     * price is replaced by "-1" so parseDouble does not throw.
     */
    private double getTotal(){
        price = parentActivity.getDataMovieBooking().getTicketPrice();
        if (price == null) {
            price = "-1";
        }
        size = parentActivity.getDataMovieBooking().getSelectedSeats();

        double ticket_price_value = Double.parseDouble(price);
        double handling_rate = (5.0/100.0) ;
        double handling = size * ticket_price_value * handling_rate;

        return ticket_price_value * size + handling;
    }

    private void updateWallet() {
        MyWallet.Companion.getMyWallet(parentActivity, null);

        String walletBalanceString = ManagerPreferences.loadString(parentActivity, "balance");

        if (!TextUtils.isEmpty(walletBalanceString)) {
            double walletBalance = Double.parseDouble(walletBalanceString);

            double amount = walletBalance - Double.parseDouble(total_charges.getText().toString());

            Log.i("walletUpdateAmount", amount + "");

            String body = amount + "&phone=" + editTextContactNumber.getText() + "&email=" + editTextEmail.getText();

            MyWallet.Companion.updateWallet(parentActivity, body);
        }
    }

    /**
     * Has side effects on every call. It saves all five fields to preferences and copies them into
     * the booking, then reports whether the form is complete.
     */
    public boolean shouldValidate() {

        //Saving Values
        ManagerPreferences.saveString(getActivity(), "contact_number", editTextContactNumber.getText().toString());
        ManagerPreferences.saveString(getActivity(), "city", editTextCity.getText().toString());
        ManagerPreferences.saveString(getActivity(), "address", editTextAddress.getText().toString());
        ManagerPreferences.saveString(getActivity(), "email", editTextEmail.getText().toString());
        ManagerPreferences.saveString(getActivity(), "name", editTextName.getText().toString());

        // Only spaces are replaced with "%20", and only in the booking copy; the preferences keep
        // the raw text.
        parentActivity.getDataMovieBooking().setName(editTextName.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataMovieBooking().setPhone(editTextContactNumber.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataMovieBooking().setEmail(editTextEmail.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataMovieBooking().setCity(editTextCity.getText().toString().replaceAll(" ", "%20"));
        parentActivity.getDataMovieBooking().setAddress(editTextAddress.getText().toString().replaceAll(" ", "%20"));
        // True only when all five fields are non-empty and the contact number is exactly 11
        // characters. The length counts any characters, so "0300-123456" passes while "03001234567
        // " with a trailing space fails.
        return !getString(editTextName.getText().toString()).equals("")
                && !getString(editTextContactNumber.getText().toString()).equals("")
                && getString(editTextContactNumber.getText().toString()).length() == 11
                && !getString(editTextEmail.getText().toString()).equals("")
                && !getString(editTextCity.getText().toString()).equals("")
                && !getString(editTextAddress.getText().toString()).equals("");
    }

    /**
     * Copies the profile's name and email into the form. The form is only changed when a value is
     * present.
     */
    public void papulateFieldFromFb(GraphResponse response) {
        JSONObject object = response.getJSONObject();
        // A failed profile request has no object: nothing is filled, and the login still ends.
        if (object == null) {
            object = new JSONObject();
        }
        Log.d("json", object.toString());
        if (object.opt("name") != null) {
            // Keeps at most the first two space-separated words, so "Ali Raza Khan" becomes "Ali
            // Raza" and a single word stays as is. A name made only of spaces splits into an empty
            // array, and then the raw value is used.
            String[] name = object.opt("name").toString().split(" ");
            if (name.length > 0) {
                editTextName.setText(name[0]);
                if (name.length > 1) {
                    editTextName.append(" " + name[1]);
                }
            } else {
                editTextName.setText(object.opt("name").toString());
            }
        }
        if (object.opt("email") != null) {
            editTextEmail.setText(object.opt("email").toString());
        }
        object.opt("birthday");
        // Clears the Facebook login right after reading, so only the copied name and email remain
        // in the form.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login result would never reach callbackManager, and none of
        // the FacebookCallback methods would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This overload takes a String, unlike Fragment's getString(int). It maps null to "" so the
     * equals("") checks and setText calls never see null.
     */
    public String getString(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
