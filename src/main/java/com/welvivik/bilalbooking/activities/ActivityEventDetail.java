/*
 * Drives a six-page event booking wizard held in a pager that cannot be swiped, so pages change
 * only through the continue button, the back button and the system back key. onCreate loads the
 * event into a DataEventBooking. The continue handler reads that booking, five profile values from
 * ManagerPreferences and the static Popup.paymentMethod. On page 4 it posts the order through
 * WebTaskFactory.saveEventOrder. On a success reply it may post a ride order built by
 * createPostParams, then moves to the confirmation page and may open ActivityEasypay for a gateway
 * payment. onBackPressed mirrors the forward skips, so pages 1 to 3 are walked in the same order
 * both ways.
 */
package com.welvivik.bilalbooking.activities;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.adapters.AdapterEventDetailFragment;
import com.welvivik.bilalbooking.data.DataCareemBooking;
import com.welvivik.bilalbooking.data.DataEvent;
import com.welvivik.bilalbooking.data.DataEventBooking;
import com.welvivik.bilalbooking.data.DataEventTicket;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail4Summary;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail6Confirmation;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetailCareem;
import com.welvivik.bilalbooking.utils.BGimageLayout;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.views.NonSwipeableViewPager;
import com.welvivik.bilalbooking.web.CareemWebTask;
import com.welvivik.bilalbooking.web.WebJsonArray;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Activity hosting the booking steps. Its pager, adapter and booking object are all set up in
 * onCreate, and every handler below assumes they already exist.
 */
public class ActivityEventDetail extends ActivitySuper
{
    /**
     * Its current index drives every decision in the button handlers and in performFabValidation.
     * Index 5 is the confirmation page.
     */
    NonSwipeableViewPager viewPager;
    /**
     * Booking state for this screen, created once per onCreate. The handlers read the payment
     * type, amount, passes, date, ride flag and ride booking from this one object.
     */
    DataEventBooking dataEventBooking;
    /**
     * Supplies the step fragments by index. The handlers cast its items by position (2 ride page,
     * 3 summary, 5 confirmation, all FragmentSuper), so the adapter's page order must match these
     * casts.
     */
    AdapterEventDetailFragment adapterEventDetailFragment;
    /**
     * cont either advances or submits, depending on the current page. back is routed through
     * onBackPressed.
     */
    Button cont,back;
    int colorVibrant, colorVibrantDark, colorVibrantLight,colorText;
    TextView title;
    /**
     * rootLayout and appBarLayout are looked up in onCreate and used only by collapseToolbar.
     * behavior is refreshed there on each call.
     */
    CoordinatorLayout rootLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    AppBarLayout.Behavior behavior;
    ImageView imageViewEventThumbnail;
    /**
     * Root layout that receives the event's background image when the event has one.
     */
    BGimageLayout mainLayout;
    LinearLayout bg;

    /**
     * Returns the booking created in onCreate, the same instance that the continue and back
     * handlers read and change. It is null until onCreate has run.
     */
    public DataEventBooking getDataEventBooking() {
        return dataEventBooking;
    }

    /**
     * Runs from onPageSelected. It does not read the index or isValid arguments; only the pager's
     * current item decides the header text and button state.
     */
    @Override
    public void performFabValidation(int index, boolean isValid) {

        // Index 5 is the confirmation page. Continue is hidden there and back shows the home icon.
        // Any other index restores the "Events" title and the back icon.
        if (viewPager.getCurrentItem() == 5)
        {
            title.setText("Confirmation");
            cont.setVisibility(View.GONE);
            back.setBackgroundResource(R.drawable.home);


        }
        else
        {
            title.setText("Events");

            back.setBackgroundResource(R.drawable.back);

        }
    }


    @Override
    public void onBackPressed()
    {
        // Example with six pages: back on page 2 goes to 1, and back on page 4 goes to 3. On page
        // 0 or page 5 the key falls through to the superclass handling instead.
        int currentItem = viewPager.getCurrentItem();

        // Step back one page unless the first or last page is shown
        if (currentItem != 0 && currentItem != adapterEventDetailFragment.getCount() - 1)
        {
            // The cast assumes the adapter puts FragmentEventDetail4Summary at index 3. That
            // fragment is told to update its UI before the pager leaves it.
            if(currentItem==3)
            {
                ((FragmentEventDetail4Summary) adapterEventDetailFragment.getItem(currentItem)).updateUIOnBackPress();
            }
            // Without a ride, the summary steps back over the ride page to the venue page.
            viewPager.setCurrentItem(currentItem - (currentItem == 3 && !dataEventBooking.getCareemCheck() ? 2 : 1), true);
        }
        else
        {
            // Reached on the first and the last page, so leaving the wizard from there is left to
            // the superclass.
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_event_detail);

        // Initializes the Facebook SDK with the application context each time this screen is
        // created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        title=findViewById(R.id.title_text);
        cont=findViewById(R.id.continue_btn);
        back=findViewById(R.id.button_back);
        bg=findViewById(R.id.bg_img);
        mainLayout = findViewById(R.id.activity_event_detail_layout);

        // The on-screen back button applies the same paging rules as the system back key,
        // including the skip over the ride page.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rootLayout = findViewById(R.id.aaaa);
        appBarLayout = findViewById(R.id.abc);

        // The "eventId" extra picks the ticketed or the free event. The rest of onCreate assumes
        // the data manager returns an event for it.
        String eventID = getIntent().getStringExtra("eventId");

        dataEventBooking = new DataEventBooking();
        // The ticketed events are checked first. Only a null result for this id makes the code
        // fall back to the free event with the same id.
        DataEvent event = ApplicationSuper.getDataManager().getTicketedEvent(eventID);
        if (event == null) {
            // A free event has the same fields and its cities, without tickets.
            event = new Gson().fromJson(new Gson().toJson(ApplicationSuper.getDataManager().getFreeEvent(eventID)), DataEvent.class);
            // An empty ticket list is set, so code that reads the tickets finds zero tickets
            // instead of whatever the JSON copy left there.
            event.setTicketList(new ArrayList<DataEventTicket>());
            // The cities list is taken from the free event object itself, not from the JSON copy.
            event.setEventCitiesList(ApplicationSuper.getDataManager().getFreeEvent(eventID).getEventCitiesList());
        }
        // From here on, the handlers reach the event only through dataEventBooking.
        dataEventBooking.setEvent(event);

        dataEventBooking.getEvent().getBackground();
        // The image is loaded only when the background address is non-null and non-empty.
        // Otherwise the layout keeps its default look.
        if(dataEventBooking.getEvent().getBackground() != null && dataEventBooking.getEvent().getBackground().length() > 0) {
            Picasso.with(this)
                    .load(dataEventBooking.getEvent().getBackground())
                    .into(mainLayout);
        }

        viewPager = findViewById(R.id.view_pager_event_detail);
        // With a limit of 5, all pages from index 0 to 5 stay created while any one of them is
        // shown. Each page therefore keeps the state entered on it while the user moves between
        // steps.
        viewPager.setOffscreenPageLimit(5);

        // Returning true consumes every touch on the pager, so a swipe never changes the page.
        // Only the buttons and the back key move between steps.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // The adapter is created with the event title and the support fragment manager, and it
        // then owns the step fragments.
        adapterEventDetailFragment = new AdapterEventDetailFragment(ActivityEventDetail.this, getSupportFragmentManager(), dataEventBooking.getEvent().getTitle());
        viewPager.setAdapter(adapterEventDetailFragment);
        // Continue dispatches on the current page. Page 4 submits the order, page 3 checks that a
        // payment method is set, page 1 validates its form, page 2 confirms the ride, and any
        // other page simply advances.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The payment type is read once per click, and both order paths compare against
                // this copy.
                final String paymentType = dataEventBooking.getPaymentType();
                dataEventBooking.getTotalAmount();
                // The local getString(String) overload turns a null preference into "", so the
                // isEmpty checks below always get a string.
                String name=getString(ManagerPreferences.loadString(getApplicationContext(),"name"));
                String number=getString(ManagerPreferences.loadString(getApplicationContext(),"contact_number"));
                String email=getString(ManagerPreferences.loadString(getApplicationContext(),"email"));
                String city=getString(ManagerPreferences.loadString(getApplicationContext(),"city"));
                String address=getString(ManagerPreferences.loadString(getApplicationContext(),"address"));

                // Page 4 submits the order. The codes ep, mw, cc and jc need a payment method
                // chosen in the popup, cod does not, and any other payment type does nothing here.
                // paymentType must not be null, because equalsIgnoreCase is called on it.
                if(viewPager.getCurrentItem() == 4)
                {

                    if(paymentType.equalsIgnoreCase("ep") || paymentType.equalsIgnoreCase("mw") ||
                            paymentType.equalsIgnoreCase("cc") || paymentType.equalsIgnoreCase("jc"))
                    {
                        // Popup.paymentMethod is a static value set by the payment popup. A null
                        // or empty value means no method has been chosen yet.
                        if(!TextUtils.isEmpty(Popup.paymentMethod))
                        {
                            // All five profile values must be non-empty before the email format is
                            // checked.
                            if(!name.isEmpty() && !address.isEmpty() && !number.isEmpty() && !city.isEmpty() && !email.isEmpty())
                            {
                                if (CustomUtils.isValidEmail(email))
                                {

                            // With no stored user data, the user is sent as user id "0".
                            String userId = "";
                            if (ApplicationSuper.getSharedPrefrence().getDataUser(ActivityEventDetail.this) == null) {
                                userId = "0";
                            } else {
                                userId = "" + ApplicationSuper.getSharedPrefrence().getDataUser(ActivityEventDetail.this).getUserId();
                            }

                            // Builds a form-style string in which each pair starts with "&".
                            // Free-text values pass through urlSafeString, while the event id,
                            // date, user id, payment type and payment method are appended as they
                            // are. cnic is the literal "cnic", and refr and booking_reference are
                            // sent empty.
                            String params = "&event_id=" + dataEventBooking.getEvent().getEventId();
                            params += "&date=" + dataEventBooking.getEventDate();
                            params += "&tickets=" + CustomUtils.urlSafeString(dataEventBooking.getEventPasses());
                            params += "&amount=" + CustomUtils.urlSafeString(dataEventBooking.getAmount());
                            params += "&name=" + CustomUtils.urlSafeString(name);
                            params += "&user_id=" + userId;
                            params += "&email=" + CustomUtils.urlSafeString(email);
                            params += "&phone=" + CustomUtils.urlSafeString(number);
                            params += "&address=" + CustomUtils.urlSafeString(address);
                            params += "&cnic=" + "cnic";
                            params += "&city=" + CustomUtils.urlSafeString(city);
                            params += "&payment_type=" + paymentType;
                            params += "&payment_method=" + Popup.paymentMethod;
                            params += "&refr=";
                            params += "&booking_reference=";

                            // The order fields go in as the factory's third argument, so execute
                            // only gets an empty string. onResult receives the reply as a
                            // WebJsonObject.
                            WebTaskFactory.saveEventOrder(ActivityEventDetail.this, new WebTask.WebTaskListener() {
                                @Override
                                public void onResult(final WebJsonObject result) {
                                    // The chosen method is cleared as soon as any reply arrives,
                                    // success or not, so a later order needs a new choice in the
                                    // popup.
                                    Popup.paymentMethod="";
                                    try {
                                        // Success is recognised only when the serialized reply
                                        // contains "status":"Done" directly followed by a comma,
                                        // so another key must follow status in the text. Any other
                                        // reply is shown by the else branch.
                                        if (result.toString().contains("\"status\":\"Done\",")) {


                                            // The fragment update, page change and activity launch
                                            // below run on the main thread, whatever thread
                                            // delivers the reply.
                                            ActivityEventDetail.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try
                                                    {
                                                        // Index 5 is the confirmation page, and it shows
                                                        // payment_response.Msg. If that key is missing, the
                                                        // exception is logged and the page keeps whatever
                                                        // text it had before.
                                                        ((FragmentEventDetail6Confirmation) adapterEventDetailFragment.getItem(5)).setData(result.getJSONObject("payment_response").getString("Msg"));
                                                    } catch (JSONException e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                    // A ride is booked only when the user opted into
                                                    // one, and only after the event order has succeeded.
                                                    if(dataEventBooking.getCareemCheck())
                                                    {
                                                        // If the reply has no "code" key, the code stays ""
                                                        // and createPostParams then sends an empty uuid.
                                                        String code = "";
                                                        try
                                                        {
                                                            code = result.getString("code");
                                                        }
                                                        catch (JSONException e)
                                                        {
                                                            e.printStackTrace();
                                                        }

                                                        // The ride order is sent as the JSON text from
                                                        // createPostParams, passed to execute, with an empty
                                                        // string as the factory argument.
                                                        WebTaskFactory.saveCareemOrder(ActivityEventDetail.this, new CareemWebTask.WebTaskListener() {
                                                            @Override
                                                            public void onResult(final WebJsonObject result)
                                                            {

                                                                try
                                                                {
                                                                    // A booking_id key in the ride reply is the success
                                                                    // signal. Any other reply is shown raw after the
                                                                    // error prefix.
                                                                    if(result.has("booking_id"))
                                                                    {
                                                                        ActivityEventDetail.this.runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {

                                                                                try
                                                                                {
                                                                                    Popup.show(ActivityEventDetail.this, "Your Careem ride has been Booked");
                                                                                }
                                                                                catch (Exception e)
                                                                                {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                    else
                                                                    {
                                                                        Popup.show(ActivityEventDetail.this, "ERROR CAREEM BOOKING " +result.toString());

                                                                    }
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                }


                                                            }

                                                            @Override
                                                            public void onCancelled() {

                                                            }

                                                            @Override
                                                            public void onError(String errorCode) {

                                                            }
                                                        }, "").execute(createPostParams(code).toString());



                                                    }

                                                    // Moves from page 4 to the confirmation page without
                                                    // animation. It does not wait for the ride reply,
                                                    // which arrives later as a popup.
                                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);


                                                    try
                                                    {
                                                        // ARRAY_RESPONSE holds the gateway answer, and only
                                                        // the first element's gateway_url is used. A missing
                                                        // array, an empty array or a missing key throws and
                                                        // is caught below, and the user stays on the
                                                        // confirmation page.
                                                        WebJsonArray array = result.getJSONArray("ARRAY_RESPONSE");
                                                        Log.i("array_response",array.toString());

                                                        String redirectionURL = array.getJSONObject(0).getString("gateway_url");
                                                        Log.i("gateway_url",redirectionURL);
                                                        // An empty URL means no redirect. A non-empty one
                                                        // opens ActivityEasypay and passes the address in
                                                        // the "url" extra.
                                                        if(!TextUtils.isEmpty(redirectionURL))
                                                        {
                                                            Log.i("redirectingCC","true");
                                                            Intent intent = new Intent(ActivityEventDetail.this,ActivityEasypay.class);
                                                            intent.putExtra("url",redirectionURL);
                                                            startActivity(intent);
                                                        }

                                                    } catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                        } else {

                                            // A reply without the success marker is shown to the
                                            // user as its full JSON text.
                                            Popup.show(ActivityEventDetail.this, result.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onError(String errorCode) {

                                }
                            }, params).execute("");

                                }else
                                {
                                    // The profile values are all present, but the email fails
                                    // CustomUtils.isValidEmail.
                                    Popup.show(ActivityEventDetail.this, "Invalid Email Id");

                                }


                            }
                            else
                            {

                                // At least one of name, address, number, city or email is empty.
                                Toast.makeText(ActivityEventDetail.this, "Enter Required Fields", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // No payment method was chosen in the popup. The message is the same
                            // one used for missing fields.
                            Toast.makeText(ActivityEventDetail.this, "Enter Required Fields", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(paymentType.equalsIgnoreCase("cod"))
                    {
                        // Cash on delivery needs no popup choice, only the five profile values and
                        // a valid email.
                        if(!name.isEmpty() && !address.isEmpty() && !number.isEmpty() && !city.isEmpty() && !email.isEmpty())
                        {
                            if (CustomUtils.isValidEmail(email))
                            {
                                // A cash-on-delivery order sends user_id "0" for a guest, as the
                                // card path does, and sends no payment_method, refr or
                                // booking_reference fields.
                                String params = "&event_id=" + dataEventBooking.getEvent().getEventId();
                                params += "&date=" + dataEventBooking.getEventDate();
                                params += "&tickets=" + CustomUtils.urlSafeString(dataEventBooking.getEventPasses());
                                params += "&amount=" + CustomUtils.urlSafeString(dataEventBooking.getAmount());
                                // The stored user is looked up twice, once for the null check and
                                // once for its id. A guest yields "0".
                                params += "&user_id=" + (ApplicationSuper.getSharedPrefrence().getDataUser(ActivityEventDetail.this) == null ? "0" : ApplicationSuper.getSharedPrefrence().getDataUser(ActivityEventDetail.this).getUserId());
                                params += "&name=" + CustomUtils.urlSafeString(name);
                                params += "&email=" + CustomUtils.urlSafeString(email);
                                params += "&phone=" + CustomUtils.urlSafeString(number);
                                params += "&address=" + CustomUtils.urlSafeString(address);
                                params += "&cnic=" + "cnic";
                                params += "&city=" + CustomUtils.urlSafeString(city);
                                params += "&payment_type=" + "cod";

                                // Same order call as the card path with the cash fields. On
                                // success it stores an order number instead of setting a
                                // confirmation message.
                                WebTaskFactory.saveEventOrder(ActivityEventDetail.this, new WebTask.WebTaskListener() {
                                    @Override
                                    public void onResult(final WebJsonObject result) {

                                        try {
                                            // Applies the same substring test for success as the
                                            // card path, including the required trailing comma.
                                            if (result.toString().contains("\"status\":\"Done\",")) {
                                                ActivityEventDetail.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                            // The reply is read as a DataEvent only to get its
                                                            // order number, which is saved under "orderIDevent"
                                                            // and logged.
                                                            DataEvent data = new Gson().fromJson(""+result.toString(), DataEvent.class);

                                                            ManagerPreferences.saveString(ActivityEventDetail.this, "orderIDevent", data.getOrderNo());
                                                            Log.i("orderrefnum", data.getOrderNo());

                                                            // The ride is booked the same way as in the card
                                                            // path. Only the popup text differs.
                                                            if(dataEventBooking.getCareemCheck())
                                                            {
                                                                String code = "";
                                                                try
                                                                {
                                                                    code = result.getString("code");
                                                                }
                                                                catch (JSONException e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                                WebTaskFactory.saveCareemOrder(ActivityEventDetail.this, new CareemWebTask.WebTaskListener() {
                                                                    @Override
                                                                    public void onResult(final WebJsonObject result)
                                                                    {

                                                                        try
                                                                        {
                                                                            if(result.has("booking_id"))
                                                                            {
                                                                                ActivityEventDetail.this.runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {

                                                                                        try
                                                                                        {
                                                                                            Popup.show(ActivityEventDetail.this, "Your Careem ride booking has been requested");
                                                                                        }
                                                                                        catch (Exception e)
                                                                                        {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                            else
                                                                            {
                                                                                Popup.show(ActivityEventDetail.this, "ERROR CAREEM BOOKING " +result.toString());

                                                                            }
                                                                        }
                                                                        catch (Exception e)
                                                                        {
                                                                            e.printStackTrace();
                                                                        }


                                                                    }

                                                                    @Override
                                                                    public void onCancelled() {

                                                                    }

                                                                    @Override
                                                                    public void onError(String errorCode) {

                                                                    }
                                                                }, "").execute(createPostParams(code).toString());


                                                            }

                                                            // Unlike the card path, this move to the
                                                            // confirmation page is animated, and no confirmation
                                                            // message or gateway redirect is set.
                                                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                                    }
                                                });

                                            } else {
                                                Popup.show(ActivityEventDetail.this, result.toString());

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }

                                    @Override
                                    public void onError(String errorCode) {

                                    }
                                }, params).execute("");


                            }else
                            {
                                Popup.show(ActivityEventDetail.this,"Invalid Email Id");

                            }

                        }
                        else
                        {

                            Toast.makeText(ActivityEventDetail.this, "Enter Required Fields", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if (viewPager.getCurrentItem() == 3)
                {
                    // Check that they have selected Payment method yet
                    if(TextUtils.isEmpty(Popup.paymentMethod))
                    {
                        Toast.makeText(ActivityEventDetail.this,"Select Payment Type", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Page 3 moves to page 4 once a method is set. The method is read from the
                        // static Popup field, not from the page.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
                else if (viewPager.getCurrentItem() == 1)
                {

                    // Page 1 moves on only when its fragment reports valid input.
                    // Without a ride, it skips the ride page.
                    if(((FragmentSuper) adapterEventDetailFragment.getItem(viewPager.getCurrentItem())).isValid())
                    {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + (dataEventBooking.getCareemCheck() ? 1 : 2), true);
                    }
                    else
                    {
                        // The form on page 1 failed its own isValid check, so the pager stays
                        // where it is.
                        Toast.makeText(ActivityEventDetail.this, "Select Required Fields", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (viewPager.getCurrentItem() == 2)
                {
                    // The ride page moves on once a fare is estimated, and saves the ride to book.
                    if(((FragmentEventDetailCareem) adapterEventDetailFragment.getItem(2)).shouldValidate())
                    {
                        ((FragmentSuper) adapterEventDetailFragment.getItem(2)).saveCareem();
                        // Saves the ride and goes to page 3 by absolute index, not by offset.
                        viewPager.setCurrentItem(3, true);
                    }
                    else
                    {
                        // No fare estimate yet, so the user stays on the ride page.
                        Toast.makeText(ActivityEventDetail.this, R.string.events_error_ride_estimate, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Page 0, and any index not handled above, advances by one with no check.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });

        // Runs on every page change made by the setCurrentItem calls above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {

                // Every selected item is cast to FragmentSuper, so each step fragment must extend
                // it.
                FragmentSuper fragmentSuper = (FragmentSuper) adapterEventDetailFragment.getItem(position);

                // Pages 2 and 3 call refreshData each time they are selected, including when they
                // are reached by going back from a later page.
                if (position == 2)
                {
                    fragmentSuper.refreshData();
                }

                if (position == 3)
                {
                    fragmentSuper.refreshData();
                }

                // Updates the header and buttons for the newly selected page.
                performFabValidation(position, fragmentSuper.isValid());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the JSON body for the ride order from the booking's ride data and the stored profile,
     * with nested objects for pickup, drop-off and customer. The caller sends its toString. A
     * JSONException skips the remaining puts in that try block, but the partly filled object is
     * still returned.
     */
    public WebJsonObject createPostParams (String code)
    {

        // getCareemBooking must return a non-null object here, because every getter below is
        // called on it without a check.
        DataCareemBooking dataCareemBooking = dataEventBooking.getCareemBooking();

        Map<String, Object> params = new HashMap<String, Object>();
        WebJsonObject jsonObject = new WebJsonObject();

        params.put("product_id",dataCareemBooking.getProduct_id());
        params.put("driver_notes", "");
        params.put("booking_type", dataCareemBooking.getBookingType());
        params.put("pickup_time", dataCareemBooking.getPickupTime());
        params.put("promo_code", dataCareemBooking.getPromoCode());
        params.put("surge_confirmation_id", dataCareemBooking.getSurge_confirmation_id());

        try
        {
            // driver_notes is always the empty string. The other top-level fields come straight
            // from the ride data.
            jsonObject.put("product_id",dataCareemBooking.getProduct_id());
            jsonObject.put("driver_notes", "");
            jsonObject.put("booking_type", dataCareemBooking.getBookingType());
            jsonObject.put("pickup_time", dataCareemBooking.getPickupTime());
            jsonObject.put("promo_code", dataCareemBooking.getPromoCode());
            jsonObject.put("surge_confirmation_id", dataCareemBooking.getSurge_confirmation_id());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        WebJsonObject jsonObjectPickup = new WebJsonObject();
        WebJsonObject jsonObjectDropOff = new WebJsonObject();
        WebJsonObject jsonObjectPersonal = new WebJsonObject();

        try {
            // Pickup and drop-off each carry a longitude, a latitude and a nickname label.
            jsonObjectPickup.put("longitude", dataCareemBooking.getPickupLong());
            jsonObjectPickup.put("latitude", dataCareemBooking.getPickupLat());
            jsonObjectPickup.put("nickname", dataCareemBooking.getPickupLabel());

            jsonObjectDropOff.put("longitude", dataCareemBooking.getDropoffLong());
            jsonObjectDropOff.put("latitude", dataCareemBooking.getDropoffLat());
            jsonObjectDropOff.put("nickname", dataCareemBooking.getDropoffLabel());

            // Example: a code of "A12" gives the uuid "BookMeA12". A null or empty code gives "".
            if(!TextUtils.isEmpty(code))
            {
                jsonObjectPersonal.put("uuid", "BookMe"+code);
            }
            else
            {
                jsonObjectPersonal.put("uuid","");
            }

            // The profile values pass through getString(String), so a missing preference is sent
            // as "".
            jsonObjectPersonal.put("name", getString(ManagerPreferences.loadString(getApplicationContext(), "name")));
            jsonObjectPersonal.put("email", getString(ManagerPreferences.loadString(getApplicationContext(), "email")));
            jsonObjectPersonal.put("phone_number", getString(ManagerPreferences.loadString(getApplicationContext(), "contact_number")));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // pickup_details
        params.put("pickup_details",(jsonObjectPickup.toString()));

        // dropoff_details
        params.put("dropoff_details",(jsonObjectDropOff.toString()));

        // customer_details
        params.put("customer_details",(jsonObjectPersonal.toString()));

        try {
            // The nested objects are added as JSON objects, so the sent text has them nested
            // rather than as quoted strings.
            jsonObject.put("pickup_details", jsonObjectPickup);
            jsonObject.put("dropoff_details",jsonObjectDropOff);
            jsonObject.put("customer_details",jsonObjectPersonal);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        // Returned as an object. Both order paths call toString on it before execute.
        return jsonObject;
    }

    /**
     * Collapses the app bar by sending its CoordinatorLayout behavior a fling that is already
     * marked consumed. With consumed set to true and a positive velocity, AppBarLayout.Behavior
     * animates the bar to its collapsed offset instead of flinging. Nothing happens when the bar's
     * layout params carry no behavior.
     */
    public void collapseToolbar() {
        behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(
                    rootLayout,
                    appBarLayout,
                    null,
                    0,
                    10000,
                    true);
        }
    }

    /**
     * Overloads Activity.getString(int) for String input. Null becomes "", and any other value,
     * including "", is returned unchanged.
     */
    public String getString(String in)
    {
        if(in == null)
        {
            in = "";
            return in ;
        }
        else
        {
            return in;
        }
    }
}
