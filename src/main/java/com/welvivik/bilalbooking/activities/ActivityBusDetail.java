/*
 * Runs one bus booking through the pages of a pager that the user cannot swipe. Pages change only
 * through the continue button, the back button or the back key. A single DataBusBooking gathers
 * the trip, seat, contact and payment details. It is filled from the intent's JSON selection and
 * from the bus looked up by id, and the pages and the order request read from it. On pages other
 * than 2, continue checks the seat count, starts an optional flexi fare lookup into static fields
 * and jumps to page 2. On page 2 it checks contact and payment details and posts the order; on
 * success it advances and either opens a payment gateway page or hands a message to the
 * confirmation page.
 */
package com.welvivik.bilalbooking.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.adapters.AdapterBusDetailFragment;
import com.welvivik.bilalbooking.data.DataBus;
import com.welvivik.bilalbooking.data.DataBusBooking;
import com.welvivik.bilalbooking.data.DataSelectedBusService;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail5Info;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail6Confirmation;
import com.welvivik.bilalbooking.fragments.main.FragmentMainBuses;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.views.NonSwipeableViewPager;
import com.welvivik.bilalbooking.web.WebJsonArray;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import org.json.JSONException;

public class ActivityBusDetail extends ActivitySuper {
    /**
     * Continue and back buttons from the layout. Their visibility and icons are switched by the
     * page listener and by performFabValidation as pages change.
     */
    public Button cont, back;

    /**
     * Static, so the value outlives this activity and is shared by every instance. parseFlexiFare
     * sets it from the response's fares field, and nothing here resets it between bookings.
     */
    public static String tcketPrice = "";
    /**
     * Also static and shared. Slots are total, grand_total and actual_total in that order, written
     * by parseFlexiFare and cleared by checkFlexiFare for each new choice of seats.
     */
    public static double[] flexiFareData = {0.0, 0.0, 0.0};

    /**
     * Stays null when the intent has no non-empty item_json extra, and then none of the route
     * fields are copied into dataBusBooking.
     */
    DataSelectedBusService selectedBusServiceData;
    /**
     * The booking state for this screen, created first in onCreate and exposed through
     * getDataBusBooking. The continue handler reads every order field from it.
     */
    DataBusBooking dataBusBooking;
    AppBarLayout appBarLayout;
    CoordinatorLayout rootLayout;
    /**
     * Written by collapseToolbar from the app bar's layout params; null when the layout sets no
     * behavior, and then the collapse is skipped.
     */
    AppBarLayout.Behavior behavior;
    AdapterBusDetailFragment adapterBusDetailFragment;
    TextView title;
    CallbackManager callbackManager;
    /**
     * Public; its touch listener swallows all events, so the current page changes only through
     * setCurrentItem calls in this class.
     */
    public NonSwipeableViewPager viewPager;
    private LoginButton loginButton;
    private ProgressDialog pDialog;

    @Override
    public void performFabValidation(int pagePosition, boolean isValid) {
        // Reads the pager's current item, not pagePosition or isValid. On page 3 continue is
        // hidden for good and back shows the home icon. No other page makes continue visible again
        // here.
        if (viewPager.getCurrentItem() == 3) {
            title.setText("Confirmation");
            cont.setVisibility(View.GONE);
            back.setBackgroundResource(R.drawable.home);
        } else {
            title.setText("Buses");
            back.setBackgroundResource(R.drawable.back);
        }
    }


    @Override
    public void onBackPressed() {
        // Page 2 first gets updateUIOnBackPress on its fragment, then falls into the step-back
        // branch. With a pager of 4 pages, back on page 1 goes to page 0 and back on page 3
        // leaves.
        int currPos = viewPager.getCurrentItem();
        if (currPos == 2) {
            ((FragmentBusDetail5Info) adapterBusDetailFragment.getItem(2)).updateUIOnBackPress();
        }
        // The first page and the last page both leave the screen. The shared selection held in
        // FragmentMainBuses is cleared and RESULT_CANCELED is reported, even after a booking has
        // reached the last page.
        if (currPos == 0 || currPos == adapterBusDetailFragment.getCount() - 1) {
            FragmentMainBuses.selectedBusServiceDataMB.nullify();
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        } else {
            currPos = currPos - 1;
            // Otherwise the pager steps back one page with animation, which fires onPageSelected
            // for the earlier page.
            viewPager.setCurrentItem(currPos, true);

        }
    }

    /**
     * Returns the live object rather than a copy, so changes made by callers show up in the order
     * query built on page 2.
     */
    public DataBusBooking getDataBusBooking() {
        return dataBusBooking;
    }

    /**
     * Copies seven timing and schedule fields over any earlier values. On page 0,
     * bookingValidation requires time id, fare, seats and departure time, and for services 10 and
     * 100 also arrival time, schedule id and route id.
     */
    public void setBusTimingData(DataSelectedBusService selectedBusServiceData) {
        dataBusBooking.setTimeId(selectedBusServiceData.getTimeId());
        dataBusBooking.setFare(selectedBusServiceData.getFare());
        dataBusBooking.setSeats(selectedBusServiceData.getSeats());
        dataBusBooking.setArrivalTime(selectedBusServiceData.getArrivalTime());
        dataBusBooking.setDepartureTime(selectedBusServiceData.getDepartureTime());
        dataBusBooking.setScheduleId(selectedBusServiceData.getScheduleId());
        dataBusBooking.setRouteId(selectedBusServiceData.getRouteId());

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the adapter and the fragments it builds, so getDataBusBooking never
        // returns null while this activity is alive.
        dataBusBooking = new DataBusBooking();

        String selectedBusServiceDataJson = "";
        if (getIntent().hasExtra("item_json")) {
            selectedBusServiceDataJson = getIntent().getStringExtra("item_json");
        }

        Gson gson = new Gson();
        // A missing extra leaves the string empty and a null extra fails the null check, so in
        // both cases Gson is not called.
        if (selectedBusServiceDataJson != null && selectedBusServiceDataJson.length() > 0) {
            selectedBusServiceData = gson.fromJson(selectedBusServiceDataJson, DataSelectedBusService.class);
        }

        // The Facebook SDK is set up before the layout is inflated. The callback manager created
        // here receives login results through onActivityResult.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_bus_detail);

        title = findViewById(R.id.title_text);
        cont = findViewById(R.id.continue_btn);
        back = findViewById(R.id.button_back);
        rootLayout = findViewById(R.id.aaaa);
        appBarLayout = findViewById(R.id.abc);

        // Route and date fields come only from the parsed selection; timing fields arrive
        // separately through setBusTimingData.
        if (selectedBusServiceData != null) {
            dataBusBooking.setBusServiceId(selectedBusServiceData.getBusServiceId());
            dataBusBooking.setBusServiceName(selectedBusServiceData.getBusServiceName());
            dataBusBooking.setBusServicecod(selectedBusServiceData.getBusServicecod());
            dataBusBooking.setDepartureCity(selectedBusServiceData.getDepartureCity());
            dataBusBooking.setDepartureCityId(selectedBusServiceData.getDepartureCityId());
            dataBusBooking.setArrivalCity(selectedBusServiceData.getArrivalCity());
            dataBusBooking.setArrivalCityId(selectedBusServiceData.getArrivalCityId());
            dataBusBooking.setDepartureDate(selectedBusServiceData.getDepartureDate());
        }

        // The busId extra picks the DataBus from the app's data manager. An unknown id leaves a
        // null bus, which checkFlexiFare tolerates by skipping the fare request.
        String bussId = getIntent().getStringExtra("busId");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.view_pager_bus_detail);
        // Keeps pages within two positions of the current one alive, so moving between
        // neighbouring steps does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);

        // Returning true consumes every touch on the pager, so a swipe cannot skip a step or its
        // validation.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dataBusBooking.setDataBus(ApplicationSuper.getDataManager().getBusById(bussId));
        // The adapter gets this activity, so its fragments can reach the shared booking; its count
        // decides which page onBackPressed treats as last.
        adapterBusDetailFragment = new AdapterBusDetailFragment(ActivityBusDetail.this, getSupportFragmentManager(), "Title");
        viewPager.setAdapter(adapterBusDetailFragment);


        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 is the contact and payment step, where continue places the order. Any
                // other page takes the seat-count branch below.
                if (viewPager.getCurrentItem() == 2) {
                    String paymentType = dataBusBooking.getPaymentType();
                    String serviceId = dataBusBooking.getBusServiceId();
                    String date = dataBusBooking.getDepartureDate();
                    String timeId = dataBusBooking.getTimeId();
                    String totalPrice = dataBusBooking.getTotalPrice();
                    String deptime = CustomUtils.urlSafeString(dataBusBooking.getDepartureTime());
                    String ticketPrice = dataBusBooking.getFare();
                    String schedule_id = dataBusBooking.getScheduleId();
                    String route_id = dataBusBooking.getRouteId();
                    String destination_city_id = dataBusBooking.getArrivalCityId();
                    String origin_city_id = dataBusBooking.getDepartureCityId();
                    String seatNumbers = dataBusBooking.getSeatNumbers();
                    int noOfSeats = dataBusBooking.getSelectedSeats();

                    // Payment types ep, cc, mw and jc are compared without case and share one
                    // path. It requires a payment method chosen in the static Popup.paymentMethod,
                    // an exactly 11-character phone and the order-result handling that may open a
                    // gateway.
                    if (paymentType.equalsIgnoreCase("ep") || paymentType.equalsIgnoreCase("cc") || paymentType.equalsIgnoreCase("mw") || paymentType.equalsIgnoreCase("jc")) {

                        // Name, address, phone and city must be non-empty strings; whitespace-only
                        // values pass this check.
                        if (!TextUtils.isEmpty(Popup.paymentMethod) && !dataBusBooking.getName().equals("") && !dataBusBooking.getAddress().equals("") && !dataBusBooking.getPhone().equals("") && !dataBusBooking.getCity().equals("")) {
                            // Phone length is counted in characters before URL encoding, so an
                            // 11-character entry passes and a 10-character one shows the invalid
                            // email or phone popup.
                            if (CustomUtils.isValidEmail(dataBusBooking.getEmail()) && dataBusBooking.getPhone().length() == 11) {
                                // The query starts with '&' because it is appended to a URL built
                                // by WebTaskFactory. Name, email, phone, city, address and the
                                // departure time go through urlSafeString, while seat numbers and
                                // the ids are appended as they are.
                                String query = "&service_id=" + serviceId;
                                query += "&booking_type=4";
                                query += "&number_of_seats=" + String.valueOf(noOfSeats);
                                query += "&time_id=" + timeId;
                                query += "&date=" + date;
                                query += "&origin_city_id=" + origin_city_id;
                                query += "&arrival_city_id=" + destination_city_id;
                                // The stored user is read twice; with no stored user the order is
                                // sent with user id 0.
                                if (ApplicationSuper.getSharedPrefrence().getDataUser(ActivityBusDetail.this) == null) {
                                    query += "&user_id=0";
                                } else {
                                    query += "&user_id=" + ApplicationSuper.getSharedPrefrence().getDataUser(ActivityBusDetail.this).getUserId();
                                }
                                query += "&name=" + CustomUtils.urlSafeString(dataBusBooking.getName());
                                query += "&email=" + CustomUtils.urlSafeString(dataBusBooking.getEmail());
                                query += "&phone=" + CustomUtils.urlSafeString(dataBusBooking.getPhone());
                                query += "&city=" + CustomUtils.urlSafeString(dataBusBooking.getCity());
                                query += "&address=" + CustomUtils.urlSafeString(dataBusBooking.getAddress());
                                query += "&payment_type=" + paymentType;
                                query += "&seat_numbers_male=" + seatNumbers;
                                query += "&seat_numbers_female=";
                                query += "&payment_method=" + Popup.paymentMethod;
                                // For service 10 a second service_id of 100 follows the first one.
                                // Departure time, schedule, route, ticket price and total price
                                // are sent only in this case.
                                if (serviceId.equals("10")) {
                                    query += "&service_id=100";
                                    query += "&deptime=" + deptime;
                                    query += "&schedule_id=" + schedule_id;
                                    query += "&route_id=" + route_id;
                                    query += "&ticket_price=" + ticketPrice;
                                    query += "&total_price=" + totalPrice;
                                }
                                query += "&refr=";
                                query += "&booking_reference=";

                                // The query is handed to saveBusOrder, and the listener below runs
                                // when the request returns.
                                WebTaskFactory.saveBusOrder(ActivityBusDetail.this, new WebTask.WebTaskListener() {
                                    @Override
                                    public void onResult(WebJsonObject jsonObject) {
                                        // Cleared as soon as any result arrives, success or not,
                                        // so a further order attempt needs the payment method
                                        // chosen again.
                                        Popup.paymentMethod = "";
                                        try {

                                            // Contact details are kept in preferences with any
                                            // literal %20 turned back into spaces. This happens
                                            // before the status is checked, so failed orders still
                                            // save them.
                                            ManagerPreferences.saveString(getApplicationContext(), "contact_number", dataBusBooking.getPhone().replaceAll("%20", " "));
                                            ManagerPreferences.saveString(getApplicationContext(), "city", dataBusBooking.getCity().replaceAll("%20", " "));
                                            ManagerPreferences.saveString(getApplicationContext(), "address", dataBusBooking.getAddress().replaceAll("%20", " "));
                                            ManagerPreferences.saveString(getApplicationContext(), "email", dataBusBooking.getEmail().replaceAll("%20", " "));

                                            // Success is a plain text match on the serialized
                                            // response. It needs status to be exactly success,
                                            // with no spaces, and followed by another member. For
                                            // example {"status":"success","ARRAY_RESPONSE":[...]}
                                            // matches, while a response ending in
                                            // "status":"success"} does not.
                                            if (jsonObject.toString().contains("\"status\":\"success\",")) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // The pager moves to the next page without animation
                                                        // before the response is parsed, so a parse failure
                                                        // below still leaves the user on that page.
                                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                                                        try {
                                                            // Only the first element of ARRAY_RESPONSE is read.
                                                            // Its orderRefNumber is saved under orderID before
                                                            // the gateway choice is made.
                                                            WebJsonArray jsonData = jsonObject.getJSONArray("ARRAY_RESPONSE");
                                                            ManagerPreferences.saveString(ActivityBusDetail.this, "orderID", jsonData.getJSONObject(0).getString("orderRefNumber"));
                                                            String url = jsonData.getJSONObject(0).getString("gateway_url");
                                                            // A non-empty gateway_url opens ActivityEasypay on
                                                            // that URL. An empty one means the result is read
                                                            // from the embedded payment_response instead.
                                                            if (!TextUtils.isEmpty(url)) {
                                                                Log.i("redirectingCC", "true");
                                                                Intent intent = new Intent(ActivityBusDetail.this, ActivityEasypay.class);
                                                                intent.putExtra("url", url);
                                                                ActivityBusDetail.this.startActivity(intent);
                                                            } else {
                                                                WebJsonObject payment_response = jsonData.getJSONObject(0).getJSONObject("payment_response");
                                                                // Both ids default to na and keep that value unless
                                                                // payment_response is present.
                                                                String paymentOrderId = "na", paymentToken = "na";
                                                                if (payment_response != null) {
                                                                    paymentOrderId = payment_response.getString("paymentOrderId");
                                                                    paymentToken = payment_response.getString("paymentToken");
                                                                    // read only to make sure the response carries these fields
                                                                    jsonData.getJSONObject(0).getString("total_amount");
                                                                    jsonData.getJSONObject(0).getString("date");
                                                                }

                                                                // The Msg text of payment_response is passed to the
                                                                // fragment at index 3 through setData.
                                                                Log.i("payment_response", paymentOrderId + " " + paymentToken);
                                                                ((FragmentBusDetail6Confirmation) adapterBusDetailFragment.getItem(3)).setData(payment_response.getString("Msg"));
                                                            }
                                                        } catch (JSONException e) {
                                                            // A missing key or wrong type is only logged; the
                                                            // page has already advanced and no message reaches
                                                            // the user.
                                                            Log.e("jsonEx", e.toString());
                                                        }
                                                    }
                                                });

                                            } else {
                                                // Any other response is shown to the user as its raw
                                                // JSON text in a popup.
                                                Popup.show(ActivityBusDetail.this, jsonObject.toString());
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // A failed or cancelled request does nothing here, so the user
                                    // stays on page 2 with no message.
                                    @Override
                                    public void onError(String error) {
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }

                                }, query).execute("");
                            } else {
                                Popup.show(ActivityBusDetail.this, "Invalid Email Id or Phone");
                            }
                        } else {
                            Toast.makeText(ActivityBusDetail.this, "Enter Required Fields", Toast.LENGTH_SHORT).show();
                        }
                    } else if (paymentType.equalsIgnoreCase("cod")) {

                        // Cash on delivery checks the same four fields plus a non-blank email. It
                        // does not check the phone length or Popup.paymentMethod.
                        if (!"".equals(dataBusBooking.getName()) && !"".equals(dataBusBooking.getAddress()) && !"".equals(dataBusBooking.getPhone()) && !"".equals(dataBusBooking.getCity()) && !dataBusBooking.getEmail().trim().isEmpty()) {
                            if (CustomUtils.isValidEmail(dataBusBooking.getEmail())) {
                                String query = "&service_id=" + serviceId;
                                query += "&booking_type=4";
                                query += "&number_of_seats=" + String.valueOf(noOfSeats);
                                query += "&time_id=" + timeId;
                                query += "&date=" + date;
                                query += "&origin_city_id=" + origin_city_id;
                                query += "&arrival_city_id=" + destination_city_id;
                                if (ApplicationSuper.getSharedPrefrence().getDataUser(ActivityBusDetail.this) == null) {
                                    query += "&user_id=0";
                                } else {
                                    query += "&user_id=" + ApplicationSuper.getSharedPrefrence().getDataUser(ActivityBusDetail.this).getUserId();
                                }
                                query += "&name=" + CustomUtils.urlSafeString(dataBusBooking.getName());
                                query += "&email=" + CustomUtils.urlSafeString(dataBusBooking.getEmail());
                                query += "&phone=" + CustomUtils.urlSafeString(dataBusBooking.getPhone());
                                query += "&city=" + CustomUtils.urlSafeString(dataBusBooking.getCity());
                                query += "&address=" + CustomUtils.urlSafeString(dataBusBooking.getAddress());
                                // Unlike the online path, this query sends empty refrence,
                                // latitude and longitude fields, and it has no payment_type or
                                // payment_method.
                                query += "&refrence=";
                                query += "&latitude=";
                                query += "&longitude=";
                                query += "&seat_numbers_male=" + seatNumbers;
                                query += "&seat_numbers_female=";
                                // The same service 10 extras as the online path are appended.
                                if (serviceId.equals("10")) {
                                    query += "&service_id=100";
                                    query += "&deptime=" + deptime;
                                    query += "&schedule_id=" + schedule_id;
                                    query += "&route_id=" + route_id;
                                    query += "&ticket_price=" + ticketPrice;
                                    query += "&total_price=" + totalPrice;
                                }
                                WebTaskFactory.saveBusOrder(ActivityBusDetail.this, new WebTask.WebTaskListener() {
                                    @Override
                                    public void onResult(WebJsonObject jsonObject) {
                                        try {
                                            ManagerPreferences.saveString(getApplicationContext(), "contact_number", dataBusBooking.getPhone().replaceAll("%20", " "));
                                            ManagerPreferences.saveString(getApplicationContext(), "city", dataBusBooking.getCity().replaceAll("%20", " "));
                                            ManagerPreferences.saveString(getApplicationContext(), "address", dataBusBooking.getAddress().replaceAll("%20", " "));
                                            ManagerPreferences.saveString(getApplicationContext(), "email", dataBusBooking.getEmail().replaceAll("%20", " "));
                                            // The same text match decides success. Here the pager
                                            // only advances with animation; no order reference is
                                            // read and no gateway is opened.
                                            if (jsonObject.toString().contains("\"status\":\"success\",")) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                                    }
                                                });
                                            } else {
                                                Popup.show(ActivityBusDetail.this, jsonObject.toString());
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }

                                }, query).execute("");
                            } else {
                                Popup.show(ActivityBusDetail.this, "Invalid Email Id");
                            }
                        } else {
                            Toast.makeText(ActivityBusDetail.this, "Enter Required Fields", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached for an empty payment type or any type outside the five listed.
                        Toast.makeText(ActivityBusDetail.this, "Select Payment type.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Seat-count step, used by continue on every page except 2.
                    int noOfSeats = dataBusBooking.getSelectedSeats();

                    // The range is 1 to 5 inclusive. For example, 0 seats shows No Seat Selected
                    // and 6 shows Not More than 5 Seats.
                    if (noOfSeats > 0 && noOfSeats <= 5) {
                        pDialog = new ProgressDialog(ActivityBusDetail.this);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.setCancelable(true);
                        pDialog.setMessage(getResources().getString(R.string.label_loading));

                        // The flexi fare request is asynchronous. The jump to page 2 does not wait
                        // for it, so flexiFareData may still hold the zeros checkFlexiFare just
                        // set when page 2 is selected.
                        checkFlexiFare();
                        // Jumps straight to page 2 from whatever page is current.
                        viewPager.setCurrentItem(2, true);
                    } else {

                        if (noOfSeats == 0) {
                            Toast.makeText(v.getContext(), "No Seat Selected", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(v.getContext(), "Not More than 5 Seats", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is asked for the fragment at the new position, and every page is
                // assumed to be a FragmentSuper.
                FragmentSuper fgSuper = (FragmentSuper) adapterBusDetailFragment.getItem(position);
                // Entering page 3 collapses the app bar. The page is refreshed only while the
                // booking says its seating plan has not been downloaded.
                if (position == 3) {
                    collapseToolbar();
                    if (!dataBusBooking.getIsSeatingPlanDownloaded()) {
                        fgSuper.refreshData();
                    }
                }

                // Continue is hidden on page 0, shown on page 1, and left as it was on page 2.
                // Pages 1 and 2 refresh their fragment each time they are selected.
                if (viewPager.getCurrentItem() == 0) {
                    cont.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 1) {
                    cont.setVisibility(View.VISIBLE);
                    fgSuper.refreshData();
                } else if (viewPager.getCurrentItem() == 2) {
                    fgSuper.refreshData();
                }
                // Runs last, so on page 3 it overrides the continue visibility and sets the title
                // and back icon for the page just selected.
                performFabValidation(position, fgSuper.isValid());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the superclass, so results from the Facebook login flow reach the
        // callbacks registered on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads total, grand_total and actual_total as numeric strings and the fares string into
     * tcketPrice. For example, totals of 1500, 1550 and 1600 become slots 0, 1 and 2.
     */
    private void parseFlexiFare(WebJsonObject jsonObject) {
        try {
            // All three totals are parsed before any slot is written. A missing key therefore
            // leaves all three slots at their earlier values.
            double total = Double.parseDouble(jsonObject.getString("total"));
            double grandTotal = Double.parseDouble(jsonObject.getString("grand_total"));
            double actualTotal = Double.parseDouble(jsonObject.getString("actual_total"));

            // Set before the slots, so a fares value can be stored even when the slots keep zeros
            // from an earlier step.
            tcketPrice = jsonObject.getString("fares");

            flexiFareData[0] = total;
            flexiFareData[1] = grandTotal;
            flexiFareData[2] = actualTotal;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the static fare slots, then asks for flexi fares only for buses flagged with "1".
     * Other buses, or a null bus, keep all-zero slots.
     */
    private void checkFlexiFare() {
        DataBus busData = dataBusBooking.getDataBus();
        // A flexi fare of an earlier booking is not billed for these seats.
        flexiFareData = new double[]{0.0, 0.0, 0.0};

        if (busData != null && busData.getFlexiFare().equals("1")) {
            // The request carries service id, departure and arrival city ids, date, URL-safe
            // departure time, time id and the seat count as text. The result is written by
            // parseFlexiFare.
            WebTask task = WebTaskFactory.getFlexiFare(this, new WebTask.WebTaskListener() {
                @Override
                public void onResult(WebJsonObject jsonObject) {
                    Log.i("FlexiFareAPI", "" + jsonObject);
                    parseFlexiFare(jsonObject);

                }

                @Override
                public void onError(String error) {
                    Log.e("FlexiFareAPI", error);
                }

                @Override
                public void onCancelled() {

                }
            }, dataBusBooking.getBusServiceId(), dataBusBooking.getDepartureCityId(), dataBusBooking.getArrivalCityId(),
                    dataBusBooking.getDepartureDate(), CustomUtils.urlSafeString(dataBusBooking.getDepartureTime()), dataBusBooking.getTimeId(), "" + dataBusBooking.getSelectedSeats());
            // Runs without its own progress dialog, which lets the pager move to page 2 while the
            // fare request is still in flight.
            task.disableProgressDialog();
            task.execute();
        }

    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Collapses the app bar by feeding its behavior a fling as if already consumed by a scrolling
     * child.
     */
    public void collapseToolbar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // A positive vertical velocity of 10000 with consumed set to true makes
            // AppBarLayout.Behavior animate the bar to its collapsed offset.
            behavior.onNestedFling(rootLayout, appBarLayout, null, 0, 10000, true);
        }
    }

    /**
     * Returns true without checks on any page other than 0. On page 0 each required booking field
     * must be non-null and non-empty, and at least one seat must be selected.
     */
    public boolean bookingValidation() {
        boolean result = true;
        if (viewPager.getCurrentItem() == 0) {

            if (dataBusBooking.getBusServiceId() == null || dataBusBooking.getBusServiceId().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getBusServiceName() == null || dataBusBooking.getBusServiceName().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getDepartureCity() == null || dataBusBooking.getDepartureCity().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getDepartureCityId() == null || dataBusBooking.getDepartureCityId().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getArrivalCity() == null || dataBusBooking.getArrivalCity().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getArrivalCityId() == null || dataBusBooking.getArrivalCityId().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getDepartureDate() == null || dataBusBooking.getDepartureDate().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getTimeId() == null || dataBusBooking.getTimeId().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getFare() == null || dataBusBooking.getFare().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getFare() == null || dataBusBooking.getFare().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getSeats() == null || dataBusBooking.getSeats().length() <= 0) {
                result = false;
            }
            if (dataBusBooking.getDepartureTime() == null || dataBusBooking.getDepartureTime().length() <= 0) {
                result = false;
            }
            // The result guard ensures the service id has already been found non-null and
            // non-empty before equals is called. Services 10 and 100 also need arrival time,
            // schedule id and route id.
            if (result && (dataBusBooking.getBusServiceId().equals("10") || dataBusBooking.getBusServiceId().equals("100"))) {
                if (dataBusBooking.getArrivalTime() == null || dataBusBooking.getArrivalTime().length() <= 0) {
                    result = false;
                }
                if (dataBusBooking.getScheduleId() == null || dataBusBooking.getScheduleId().length() <= 0) {
                    result = false;
                }
                if (dataBusBooking.getRouteId() == null || dataBusBooking.getRouteId().length() <= 0) {
                    result = false;
                }
            }
            // Checked on its own, so a zero seat count fails even when every text field is filled.
            if (dataBusBooking.getSelectedSeats() == 0) {
                result = false;
            }
        }
        return result;
    }
}
