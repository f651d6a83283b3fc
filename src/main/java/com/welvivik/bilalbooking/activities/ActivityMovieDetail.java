/*
 * Runs a multi-step movie booking flow for the movie named by the "movieId" and "mov" intent
 * extras, keeping every choice in one DataMovieBooking that the pages read through
 * getDataMovieBooking. For "now" and "banner" a pager that cannot be swiped holds the steps: show
 * times, ticket booking, seat preference, order and confirmation, at indices 0 to 4. Code moves
 * between them through movePagerBy, the back handlers and the order callbacks, and each page
 * change retitles the header. For "coming" the pager is hidden and a single times fragment is
 * shown instead. setRequest builds the order from saved preferences and booking data, posts it,
 * and on success moves to confirmation, possibly opening a payment web page.
 */
package com.welvivik.bilalbooking.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.adapters.AdapterMovieDetailFragment;
import com.welvivik.bilalbooking.data.DataMovieBooking;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail1Times;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail6Confirmation;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.views.NonSwipeableViewPager;
import com.welvivik.bilalbooking.web.WebJsonArray;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityMovieDetail extends ActivitySuper {

    /**
     * Holds the booking steps; all touches are consumed in onCreate, so only code changes the
     * page.
     */
    public NonSwipeableViewPager viewPager;
    AdapterMovieDetailFragment adapterMovieDetailFragment;
    TextView title;
    Button back, cont;
    /**
     * Booking state shared by all pages, created fresh in onCreate and read by the back handlers
     * and setRequest.
     */
    DataMovieBooking dataMovieBooking;
    /**
     * Value of the "mov" extra: "now" and "banner" set up the pager, "coming" the single fragment.
     * It must not be null, since every use calls equalsIgnoreCase on it.
     */
    String movieType;
    CoordinatorLayout rootLayout;
    AppBarLayout appBarLayout;
    /**
     * Filled in by collapseToolbar from the app bar's layout params.
     */
    AppBarLayout.Behavior behavior;
    int colorText, colorVibrant, colorVibrantLight, colorVibrantDark;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView imageViewMovieThumbnail;


    /**
     * Parses strdate with dateFormat and returns the English weekday name, or "" after printing
     * the stack trace if parsing fails. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so
     * subtracting one indexes days directly: a Wednesday gives 4 - 1 = 3, which is "Wednesday".
     */
    public static String getDayFromDateString(String strdate, String dateFormat) {
        String convertedDate = "";
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        String[] days = new String[]{"Sunday", "Monday", "Tuesday",
                "Wednesday", "Thursday", "Friday", "Saturday"};
        try {
            Date date = df.parse(strdate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            // Wraps a negative index back into 0..6 before it is used on the array.
            if (dayOfWeek < 0) dayOfWeek += 7;
            convertedDate = days[dayOfWeek];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedDate;
    }

    public DataMovieBooking getDataMovieBooking() {
        return dataMovieBooking;
    }

    @Override
    public void performFabValidation(int position, boolean isValid) {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage == 0) {
            title.setText("Show Times");

        } else if (currentPage == 1) {
            title.setText("Book Your Ticket");

        } else if (currentPage == 3) {
            title.setText("Place Order");

        } else if (currentPage == 4) {
            title.setText("Confirmation");
            back.setBackgroundResource(R.drawable.home);

        } else if (currentPage == 2) {
            title.setText("Seat Preference");
        }else {
            title.setText("Movies");
            back.setBackgroundResource(R.drawable.back);
        }

    }

    @Override
    public void onBackPressed() {
        if (movieType.equalsIgnoreCase("coming")) {
            finish();
        } else {
            int currentPage = viewPager.getCurrentItem();
            String seatPrefs = dataMovieBooking.getSeatPrefs();
            if (currentPage == 0) {
                finish();
            }
            if (currentPage == 3) {
                if (seatPrefs != null && seatPrefs.equalsIgnoreCase("")) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            } else if (currentPage == 2) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);

            } else if (currentPage == 4) {
                finish();

            } else {
                viewPager.setCurrentItem(currentPage - 1, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_detail);
        FacebookSdk.sdkInitialize(this.getApplicationContext());


        rootLayout = findViewById(R.id.aaaa);
        appBarLayout = findViewById(R.id.abc);
        title = findViewById(R.id.title_text);
        cont = findViewById(R.id.continue_btn);
        back = findViewById(R.id.button_back);
        String movieId = getIntent().getStringExtra("movieId");
        movieType = getIntent().getStringExtra("mov");
        // Only "now" and "banner" load from the current movie list and "coming" from the upcoming
        // list; any other value leaves the booking without a movie.
        dataMovieBooking = new DataMovieBooking();
        if (movieType.equalsIgnoreCase("now")) {
            dataMovieBooking.setMovie(ApplicationSuper.getDataManager().getMovie(movieId));
        } else if (movieType.equalsIgnoreCase("coming")) {
            dataMovieBooking.setUpcomingMovie(ApplicationSuper.getDataManager().getUpcomingMovie(movieId));
        }else if(movieType.equalsIgnoreCase("banner")){
            dataMovieBooking.setMovie(ApplicationSuper.getDataManager().getMovie(movieId));

        }


        // Repeats the onBackPressed rules, so a change to either back path needs the same change
        // here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movieType.equalsIgnoreCase("coming")) {
                    finish();
                } else {
                    int currentPage = viewPager.getCurrentItem();
                    String seatPrefs = dataMovieBooking.getSeatPrefs();
                    if (currentPage == 0) {
                        finish();
                    }
                    if (currentPage == 3) {
                        if (seatPrefs != null && seatPrefs.equalsIgnoreCase("")) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        }
                    } else if (currentPage == 2) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);

                    } else if (currentPage == 4) {
                        finish();

                    } else {
                        viewPager.setCurrentItem(currentPage - 1, true);
                    }
                }

            }
        });


        viewPager = findViewById(R.id.view_pager_movie_detail);
        // Keeps up to five pages on each side of the current one alive, enough for indices 0 to 4
        // to keep their views and state.
        viewPager.setOffscreenPageLimit(5);
        // consume all touches so the pages cannot be swiped
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // "now" and "banner" build the same pager. "coming" leaves adapterMovieDetailFragment null
        // and adds the times fragment through the framework fragment manager, not the support one
        // the pager uses.
        if (movieType.equalsIgnoreCase("now")) {
            viewPager.setVisibility(View.VISIBLE);
            adapterMovieDetailFragment = new AdapterMovieDetailFragment(this, getSupportFragmentManager(), "movie");
            viewPager.setAdapter(adapterMovieDetailFragment);

        } else if (movieType.equalsIgnoreCase("coming")) {
            title.setText("Movie Detail");
            viewPager.setVisibility(View.GONE);
            FragmentMovieDetail1Times times = new FragmentMovieDetail1Times();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.framelayout, times, "comingfragment");
            // Puts the added fragment on the back stack.
            ft.addToBackStack(null);
            ft.commit();
        }else if(movieType.equalsIgnoreCase("banner")){
            viewPager.setVisibility(View.VISIBLE);
            adapterMovieDetailFragment = new AdapterMovieDetailFragment(this, getSupportFragmentManager(), "movie");
            viewPager.setAdapter(adapterMovieDetailFragment);

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page must extend FragmentSuper for this cast to succeed.
                FragmentSuper fragmentSuper = (FragmentSuper) adapterMovieDetailFragment.getItem(position);

                // Pages 2 and 3 reload their data every time they are selected.
                if (position == 3 || position == 2)
                    fragmentSuper.refreshData();

                // Retitles the header for the newly selected page.
                performFabValidation(position, fragmentSuper.isValid());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }

    /**
     * Builds the order body as a string of "&key=value" pairs and posts it with
     * WebTaskFactory.saveMovieOrder. Any seat numbers, show id or payment type missing from the
     * booking is sent as "No name defined", and a missing seat preference as "". "cod" orders need
     * only a valid email. "ep", "cc", "mw" and "jc" also need a non-empty Popup.paymentMethod and
     * a contact number of exactly 11 characters. Any other case shows "Select Payment Method".
     */
    public void setRequest() {
        // The local getString overload turns a missing preference into "" so the length check and
        // encoding below never see null.
        String name = getString(ManagerPreferences.loadString(getApplicationContext(), "name"));
        String contact_number = getString(ManagerPreferences.loadString(getApplicationContext(), "contact_number"));
        String email = getString(ManagerPreferences.loadString(getApplicationContext(), "email"));
        String city = getString(ManagerPreferences.loadString(getApplicationContext(), "city"));
        String address = getString(ManagerPreferences.loadString(getApplicationContext(), "address"));
        int tickets = dataMovieBooking.getSelectedSeats();
        String seat_number = "No name defined";
        String seat_preference = "";
        String show_id = "No name defined";
        String paymentType = "No name defined";

        if (dataMovieBooking.getSeatNumbers() != null) {
            seat_number = dataMovieBooking.getSeatNumbers();
        }
        if (dataMovieBooking.getSeatPrefs() != null)
            seat_preference = dataMovieBooking.getSeatPrefs();

        if (dataMovieBooking.getShowId() != null)
            show_id = dataMovieBooking.getShowId();

        if (dataMovieBooking.getPaymentType() != null)
            paymentType = dataMovieBooking.getPaymentType();

        if (paymentType.equalsIgnoreCase("cod")) {

            if (CustomUtils.isValidEmail(email)) {
                // Text fields pass through CustomUtils.urlSafeString; show_id and the seat count
                // are appended as they are.
                String postvars = "&show_id=" + show_id;
                postvars+="&booking_type=4";
                postvars += "&seats=" + String.valueOf(tickets);
                postvars += "&seat_numbers=" + CustomUtils.urlSafeString(seat_number);
                postvars += "&seat_preference=" + CustomUtils.urlSafeString(seat_preference);
                // Users without stored user data are sent as user_id 0.
                if (ApplicationSuper.getSharedPrefrence().getDataUser(this) == null) {
                    postvars += "&user_id=" + "0";
                } else {
                    postvars += "&user_id=" + ApplicationSuper.getSharedPrefrence().getDataUser(this).getUserId();
                }
                postvars += "&name=" + CustomUtils.urlSafeString(name);
                postvars += "&email=" + CustomUtils.urlSafeString(email);
                postvars += "&phone=" + CustomUtils.urlSafeString(contact_number);
                postvars += "&address=" + CustomUtils.urlSafeString(address);
                postvars += "&city=" + CustomUtils.urlSafeString(city);
                postvars += "&show_type=" + "0";
                WebTaskFactory.saveMovieOrder(ActivityMovieDetail.this, new WebTask.WebTaskListener() {
                    @Override
                    public void onResult(WebJsonObject json) {
                        try {
                            // Saves the booking's phone, city, address and email as preferences
                            // with "%20" turned back into spaces. A null from any getter throws
                            // here, before the reply is checked, and the catch below swallows it,
                            // so the pager does not advance.
                            ManagerPreferences.saveString(getApplicationContext(), "contact_number", dataMovieBooking.getPhone().replaceAll("%20", " "));
                            ManagerPreferences.saveString(getApplicationContext(), "city", dataMovieBooking.getCity().replaceAll("%20", " "));
                            ManagerPreferences.saveString(getApplicationContext(), "address", dataMovieBooking.getAddress().replaceAll("%20", " "));
                            ManagerPreferences.saveString(getApplicationContext(), "email", dataMovieBooking.getEmail().replaceAll("%20", " "));

                            // Success is a plain substring test on the serialised reply, so "done"
                            // must be followed by another field: {"done":"done","id":5} passes,
                            // but {"done":"done"} does not.
                            if (json.toString().contains("\"done\":\"done\",")) {
                                // runOnUiThread runs the page change at once if already on the UI
                                // thread, otherwise posts it there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                    }
                                });
                            }
                            else {
                                // A reply without the done marker is shown to the user as raw
                                // JSON.
                                Popup.show(ActivityMovieDetail.this, json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(String message) {

                    }
                }, postvars).execute("");
            } else {
                Popup.show(this, "Invalid Email Id");
            }
        } else if (!TextUtils.isEmpty(Popup.paymentMethod) && (paymentType.equalsIgnoreCase("ep") || paymentType.equalsIgnoreCase("cc") || paymentType.equalsIgnoreCase("mw") || paymentType.equalsIgnoreCase("jc"))) {

            // The phone check is on length alone: "12345678901" passes, while a 13-character
            // number with a "+" prefix fails.
            if (CustomUtils.isValidEmail(email) && contact_number.length() == 11) {
                String postvars = "&show_id=" + show_id;
                postvars+="&booking_type=4";
                postvars += "&seats=" + String.valueOf(tickets);
                postvars += "&seat_numbers=" + CustomUtils.urlSafeString(seat_number);
                postvars += "&seat_preference=" + CustomUtils.urlSafeString(seat_preference);

                String user_id;
                if (ApplicationSuper.getSharedPrefrence().getDataUser(this) == null) {
                    user_id = "0";

                } else {
                    user_id = ApplicationSuper.getSharedPrefrence().getDataUser(this).getUserId();

                }
                postvars += "&user_id=" + user_id;
                postvars += "&name=" + CustomUtils.urlSafeString(name);
                postvars += "&email=" + CustomUtils.urlSafeString(email);
                postvars += "&phone=" + CustomUtils.urlSafeString(contact_number);
                postvars += "&address=" + CustomUtils.urlSafeString(address);
                postvars += "&city=" + CustomUtils.urlSafeString(city);
                postvars += "&show_type=" + "0";
                // Payment type and method are appended without encoding; refr and
                // booking_reference are always sent empty.
                postvars += "&payment_type=" + paymentType;
                postvars += "&payment_method=" + Popup.paymentMethod;
                postvars += "&refr=" + "";
                postvars += "&booking_reference=" + "";


                WebTaskFactory.saveMovieOrder(ActivityMovieDetail.this, new WebTask.WebTaskListener() {
                    @Override
                    public void onResult(final WebJsonObject jsonObject) {
                        // Cleared on every reply, so the next order needs a payment method chosen
                        // again.
                        Popup.paymentMethod = "";
                        try {
                            ManagerPreferences.saveString(getApplicationContext(), "contact_number", dataMovieBooking.getPhone().replaceAll("%20", " "));
                            ManagerPreferences.saveString(getApplicationContext(), "city", dataMovieBooking.getCity().replaceAll("%20", " "));
                            ManagerPreferences.saveString(getApplicationContext(), "address", dataMovieBooking.getAddress().replaceAll("%20", " "));
                            ManagerPreferences.saveString(getApplicationContext(), "email", dataMovieBooking.getEmail().replaceAll("%20", " "));

                            if (jsonObject.toString().contains("\"done\":\"done\",")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Moves to the next page without animation before the
                                        // payment details are read.
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                                        try {

                                            // Payment details come from the first element of
                                            // ARRAY_RESPONSE, and any failure reading them is
                                            // caught below, leaving the user on the new page.
                                            WebJsonArray jsonArray = jsonObject.getJSONArray("ARRAY_RESPONSE");
                                            String order_id = "na";
                                            Log.i("array_response", jsonArray.toString());
                                            jsonArray.getJSONObject(0).getString("orderRefNumber");




                                            String gateway_url = jsonArray.getJSONObject(0).getString("gateway_url");
                                            // A missing gateway_url is null, which Log refuses.
                                            Log.i("gateway_url", "" + gateway_url);
                                            Log.d("url","https://easypay.easypaisa.com.pk/easypay/Index.jsf?&amount="+jsonArray.getJSONObject(0).getString("total_amount")+"&storeId=STORE_ID&postBackURL=https://tickets.example/BMNew/ep/epay_token.php&orderRefNum="+jsonArray.getJSONObject(0).getString("orderRefNumber"));
                                            // A non-empty gateway_url opens ActivityEasypay with
                                            // that address in the "url" extra.
                                            if (!TextUtils.isEmpty(gateway_url)) {
                                                Log.i("redirectingCC", "true");
                                                Intent intent = new Intent(ActivityMovieDetail.this, ActivityEasypay.class);
                                                intent.putExtra("url", gateway_url);
                                                startActivity(intent);
                                            } else {
                                                // Without a gateway URL, the reply's
                                                // payment_response supplies the logged
                                                // paymentOrderId and the Msg that goes to the
                                                // confirmation page at index 4, which must be a
                                                // FragmentMovieDetail6Confirmation.
                                                WebJsonObject payment_response = jsonArray.getJSONObject(0).getJSONObject("payment_response");
                                                if (payment_response != null) {
                                                    order_id = payment_response.getString("paymentOrderId");
                                                    payment_response.getString("paymentToken");
                                                    jsonArray.getJSONObject(0).getString("total_amount");
                                                    jsonArray.getJSONObject(0).getString("date");
                                                }
                                                Log.i("payment_response", order_id);
                                                ((FragmentMovieDetail6Confirmation) adapterMovieDetailFragment.getItem(4)).setData( payment_response.getString("Msg"));

                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // Any other reply is shown to the user as raw JSON.
                                Popup.show(ActivityMovieDetail.this, jsonObject.toString());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Cancellation and errors are not handled: no popup is shown and the page
                    // stays where it is.
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(String message) {
                    }
                }, postvars).execute("");
            } else {
                Popup.show(this, "Invalid Email Id or Phone");
            }
        } else {
            Popup.show(this, "Select Payment Method");
        }

    }

    /**
     * Moves the pager by a relative amount, negative to go back. When the target is page 1, that
     * page reloads its data first; from page 0 with value 1, page 1 refreshes and then slides in.
     * Pages 2 and 3 reload in the page-change listener instead.
     */
    public void movePagerBy(int value) {
        if (viewPager.getCurrentItem() + value == 1) {
            ((FragmentSuper) adapterMovieDetailFragment.getItem(viewPager.getCurrentItem() + value)).refreshData();
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + value, true);
    }

    /**
     * Reports a consumed nested fling with a vertical speed of 10000 to the app bar's behaviour; a
     * positive speed scrolls the bar up, collapsing it. Nothing happens if the layout params carry
     * no behaviour.
     */
    public void collapseToolbar() {
        behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(rootLayout, appBarLayout, null, 0,
                    10000, true);
        }
    }

    /**
     * Overloads Activity.getString(int) for strings, turning null into "" and passing other values
     * through.
     */
    public String getString(String str) {
        if (str == null)
            return "";
        return str;
    }
}
