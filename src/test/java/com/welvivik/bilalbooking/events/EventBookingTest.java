/*
 * Robolectric end-to-end tests that drive the event booking flow from the main screen's event
 * lists through the detail screen's ViewPager pages. Each test starts a booking server and a ride
 * server, fixes the device location, and clears the app's static payment method so no choice
 * carries over between tests. Tests tap rows, spinners and the continue button through the helpers
 * at the bottom, then check page indexes, shown text, toasts and popups. They also check the
 * orders the booking server stored and the ride requests the ride server received. Every helper
 * step waits with PhoneHost.idleUntil before returning, so the next assertion sees the app's
 * reaction to the step.
 */
package com.welvivik.bilalbooking.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEasypay;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.host.PhoneHost;
import com.welvivik.bilalbooking.stubs.server.BookingServer;
import com.welvivik.bilalbooking.stubs.server.BookingStore;
import com.welvivik.bilalbooking.stubs.server.RideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class EventBookingTest {

    // Place coordinates of the Places stand-in's list (places.txt)
    private static final double FORT_LAT = 31.5884, FORT_LNG = 74.3154, STADIUM_LAT = 31.5134, STADIUM_LNG = 74.3335;

    /**
     * Its store() holds the orders placed during a test; tests read the first order back to check
     * item, count, total, payment method and reference.
     */
    private BookingServer server;
    /**
     * Records each ride request the app sends (rides()) and computes the fare it will answer with,
     * so a test can predict the estimate text.
     */
    private RideServer rides;

    /**
     * Servers start before the location is set, so whatever the app requests on launch finds them
     * up.
     */
    @Before
    public void setUp() throws Exception {
        server = PhoneHost.startServer();
        rides = RideServer.start();
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        // static in the app, so a payment chosen in another test's booking would outlive it
        Popup.paymentMethod = "";
    }

    /**
     * Stops the servers in the reverse order setUp started them.
     */
    @After
    public void tearDown() {
        rides.stop();
        server.stop();
    }

    /**
     * Ticketed row 1 is the Karachi event and free row 0 is the Islamabad fair; the ids ending in
     * 2 to 4 are the ticket rows of the detail page.
     */
    @Test
    public void e2_ticketedAndFreeEventsOpenWithTheirDetails() {
        ActivityEventDetail ticketed = openEvent(R.id.ticketed_events_recycler_view, 1);
        assertEquals("Beach Park, Karachi", text(ticketed, R.id.text_view_event_detail_venue));
        assertEquals("Platinum", text(ticketed, R.id.text_view_event_detail_ticket_type3));
        assertEquals("8000", text(ticketed, R.id.text_view_event_detail_ticket_price4));
        // Only the third ticket has a discount, and it shows in the third row
        assertEquals("0", text(ticketed, R.id.text_view_event_detail_ticket_discount2));
        assertEquals("200", text(ticketed, R.id.text_view_event_detail_ticket_discount3));
        assertEquals("0", text(ticketed, R.id.text_view_event_detail_ticket_discount4));
        assertEquals("4 hours", text(ticketed, R.id.text_view_event_detail_duration));
        assertEquals("Five bands on an open-air stage by the sea.", text(ticketed, R.id.text_view_event_detail_detail));

        ActivityEventDetail free = openEvent(R.id.free_events_recycler_view, 0);
        assertEquals("Convention Hall, Islamabad", text(free, R.id.text_view_event_detail_venue));
        assertEquals("3 days", text(free, R.id.text_view_event_detail_duration));
        assertEquals("Publishers, readings and a children's corner.", text(free, R.id.text_view_event_detail_detail));
    }

    /**
     * Without a pass type, continue refuses with a toast and stays on venue page 1. Once the type
     * is picked, continue skips ride page 2, because the ride box is unticked, and lands on
     * summary page 3. The summary reads 2 x 1500 = 3000, and the total adds 50 more, giving 3050.
     */
    @Test
    public void e3_cityDatePassesAndPassTypeBookTheTicketPicked() {
        ActivityEventDetail detail = openEvent(R.id.ticketed_events_recycler_view, 0);
        next(detail);
        pick(detail, R.id.spinner_event_detail_2_city, "Lahore");
        // firstDate is read only after the city is picked, because the date choices depend on the
        // city.
        pick(detail, R.id.spinner_event_detail_2_date, firstDate(detail));
        pick(detail, R.id.spinner_event_detail_2_passes, "2");
        next(detail);
        assertEquals("Select Required Fields", ShadowToast.getTextOfLatestToast());
        assertEquals(1, page(detail));

        pick(detail, R.id.spinner_event_detail_2_passestype, "Family / Rs 1500");
        next(detail);
        assertEquals(3, page(detail));
        assertEquals("Family", detail.getDataEventBooking().getEventTicket().getTicketType());
        assertEquals("3000 (2 x 1500)", text(detail, R.id.text_view_event_detail_summary_amount));
        assertEquals("3050", text(detail, R.id.text_view_event_detail_summary_total_amount));
    }

    /**
     * The date spinner is filled from the chosen city, so it is counted only after the pick.
     */
    @Test
    public void freeEventOffersItsCityAndDatesOnTheVenuePage() {
        ActivityEventDetail free = openEvent(R.id.free_events_recycler_view, 0);
        next(free);
        pick(free, R.id.spinner_event_detail_2_city, "Islamabad");
        // The prompt and the fair's three days
        assertEquals(4, ((Spinner) free.findViewById(R.id.spinner_event_detail_2_date)).getCount());
    }

    /**
     * Ticking the ride box before continuing makes the flow stop on ride page 2. The expected fare
     * comes from RideServer.fare for the same coordinates as the two places picked. The expected
     * total is then 2 x 500 + 50 + fare; a fare of 300, for example, gives 1350.
     */
    @Test
    public void e4_rideEstimatedAddedToTheTotalAndBookedAfterTheOrder() {
        ActivityEventDetail detail = openEvent(R.id.ticketed_events_recycler_view, 0);
        chooseVenue(detail, "Lahore", "2", "General / Rs 500");
        detail.findViewById(R.id.checkBoxCareem).performClick();
        next(detail);
        assertEquals(2, page(detail));

        pickPlace(detail, R.id.autoCompletePickUpTextView, "Fort", "Lahore Fort, Lahore, Pakistan");
        pickPlace(detail, R.id.autoCompleteDropOffTextView, "Gaddafi", "Gaddafi Stadium, Lahore, Pakistan");
        pick(detail, R.id.spinner_careem_now_later, "NOW");
        TextView estimate = detail.findViewById(R.id.button_careem_estimate_fare);
        estimate.performClick();
        // The estimate arrives asynchronously, so the test waits for the button's text to change
        // rather than reading it at once.
        PhoneHost.idleUntil("the estimate", () -> estimate.getText().toString().startsWith("Estimate:"));
        int fare = RideServer.fare(FORT_LAT, FORT_LNG, STADIUM_LAT, STADIUM_LNG);
        assertEquals("Estimate: PKR " + fare, estimate.getText().toString());

        next(detail);
        assertEquals(3, page(detail));
        assertEquals("PKR " + fare, text(detail, R.id.text_view_event_detail_summary_careem));
        int total = 2 * 500 + 50 + fare;
        assertEquals(String.valueOf(total), text(detail, R.id.text_view_event_detail_summary_total_amount));

        // Credit card payment, then contact page 4, then the order; the ride is requested only
        // after the order is placed.
        detail.findViewById(R.id.creditLinearLayout).performClick();
        next(detail);
        fillInfo(detail, "sara@example.com");
        next(detail);
        PhoneHost.idleUntil("the ride popup", () -> "Your Careem ride has been Booked".equals(popupText()));

        // The stored order total must include the fare, proving the ride estimate reached the
        // amount sent to the server.
        BookingStore.Order order = server.store().orders().get(0);
        assertEquals(total, order.total, 0);
        List<RideServer.Ride> booked = rides.rides();
        assertEquals(1, booked.size());
        JsonObject ride = booked.get(0).request;
        assertEquals("NOW", ride.get("booking_type").getAsString());
        assertEquals("Lahore Fort, Lahore, Pakistan", ride.getAsJsonObject("pickup_details").get("nickname").getAsString());
        assertEquals(STADIUM_LAT, ride.getAsJsonObject("dropoff_details").get("latitude").getAsDouble(), 1e-9);
        assertEquals("SURGE1", ride.get("surge_confirmation_id").getAsString());
        // The ride's customer uuid is "BookMe" plus the order reference from its third character
        // on; a reference "BK123" would give "BookMe123".
        assertEquals("BookMe" + order.ref.substring(2), ride.getAsJsonObject("customer_details").get("uuid").getAsString());
    }

    /**
     * The second payment option opens a dialog whose OK must be tapped before continue accepts it;
     * the stored order then carries the method "OTC".
     */
    @Test
    public void e5_orderPlacedConfirmedAndShared() {
        ActivityEventDetail detail = openEvent(R.id.ticketed_events_recycler_view, 1);
        chooseVenue(detail, "Karachi", "1", "Gold / Rs 2500");
        next(detail);
        // 2500 for the pass, 100 handling, 10 off per pass
        assertEquals("2590", text(detail, R.id.text_view_event_detail_summary_total_amount));
        detail.findViewById(R.id.jazzCashLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        next(detail);
        fillInfo(detail, "sara@example.com");
        next(detail);
        // Placing the order is asynchronous; page 5 is the confirmation page.
        PhoneHost.idleUntil("the confirmation", () -> page(detail) == 5);

        BookingStore.Order order = server.store().orders().get(0);
        assertEquals("22", order.item);
        assertEquals(1, order.count);
        assertEquals(2590, order.total, 0);
        assertEquals("OTC", order.paymentMethod);
        assertEquals("Confirmation", text(detail, R.id.title_text));
        assertTrue(text(detail, R.id.orderNo).startsWith("Your booking " + order.ref + " is confirmed"));

        // The share button starts a chooser; the real ACTION_SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        detail.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    /**
     * With the box ticked, a second continue without an estimate shows the estimate error and
     * stays on page 2. Back from page 2 returns to venue page 1. Unticking the box sends continue
     * straight to page 3, and back from page 3 also skips the ride page and lands on 1.
     */
    @Test
    public void ridePageOnlyWhenTickedAndOnlyOnceEstimated() {
        ActivityEventDetail detail = openEvent(R.id.ticketed_events_recycler_view, 0);
        chooseVenue(detail, "Lahore", "1", "VIP / Rs 3000");
        View box = detail.findViewById(R.id.checkBoxCareem);
        box.performClick();
        next(detail);
        next(detail);
        assertEquals(2, page(detail));
        assertEquals(detail.getString(R.string.events_error_ride_estimate), ShadowToast.getTextOfLatestToast());

        // A later ride shows its time again after "now" hid it
        pick(detail, R.id.spinner_careem_now_later, "NOW");
        pick(detail, R.id.spinner_careem_now_later, "LATER");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_layout_careem_later_date_time).getVisibility());

        detail.findViewById(R.id.button_back).performClick();
        assertEquals(1, page(detail));
        box.performClick();
        next(detail);
        assertEquals(3, page(detail));
        detail.findViewById(R.id.button_back).performClick();
        assertEquals(1, page(detail));
    }

    /**
     * The detail screen is built through an ActivityController, unlike in openEvent, so the test
     * can pause, stop and destroy it while the estimate is still pending.
     */
    @Test
    public void anEstimateAnsweredAfterTheUserLeftCrashesNothing() throws Exception {
        ActivityMain main = PhoneHost.launch();
        RecyclerView list = main.findViewById(R.id.ticketed_events_recycler_view);
        PhoneHost.idleUntil("the event rows", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ActivityController<ActivityEventDetail> screen = Robolectric.buildActivity(ActivityEventDetail.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivityEventDetail detail = screen.get();
        chooseVenue(detail, "Lahore", "1", "General / Rs 500");
        detail.findViewById(R.id.checkBoxCareem).performClick();
        next(detail);
        pickPlace(detail, R.id.autoCompletePickUpTextView, "Fort", "Lahore Fort, Lahore, Pakistan");
        pickPlace(detail, R.id.autoCompleteDropOffTextView, "Gaddafi", "Gaddafi Stadium, Lahore, Pakistan");
        pick(detail, R.id.spinner_careem_now_later, "NOW");
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions from any thread are collected instead of ending the run; the
        // previous handler is restored in finally so later tests keep it.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The request waits its turn until the user has left
        CountDownLatch left = new CountDownLatch(1);
        // This task holds AsyncTask's serial executor until the latch opens, so tasks queued on
        // that executor after it cannot run before the screen is destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { left.await(); } catch (InterruptedException e) { } });
        detail.findViewById(R.id.button_careem_estimate_fare).performClick();
        screen.pause().stop().destroy();
        left.countDown();
        try {
            // Stops waiting on the first crash or once the estimate is stored; the second wait
            // then lets the reply's follow-up work run on the main looper.
            PhoneHost.idleUntil("the estimate", () -> !crashes.isEmpty() || detail.getDataEventBooking().getCareemEstimate() != null);
            PhoneHost.idleUntil("its page", () -> true);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        // Comparing with an empty list makes a failure print the collected exceptions.
        assertEquals(new ArrayList<>(), crashes);
    }

    /**
     * Continue on summary page 3 without a payment type shows a toast. On contact page 4, continue
     * with empty fields shows a toast, and a malformed email shows a popup; neither stores an
     * order. Once the email is valid, the order is stored, a payment screen opens with a url
     * ending in the order reference, and the pager moves to confirmation page 5.
     */
    @Test
    public void orderNeedsPaymentAndContactDetailsAndCardOrdersOpenThePaymentPage() {
        ActivityEventDetail detail = openEvent(R.id.ticketed_events_recycler_view, 0);
        chooseVenue(detail, "Lahore", "1", "General / Rs 500");
        next(detail);
        next(detail);
        assertEquals("Select Payment Type", ShadowToast.getTextOfLatestToast());
        assertEquals(3, page(detail));

        detail.findViewById(R.id.creditLinearLayout).performClick();
        next(detail);
        next(detail);
        assertEquals("Enter Required Fields", ShadowToast.getTextOfLatestToast());
        fillInfo(detail, "sara.example.com");
        next(detail);
        assertEquals("Invalid Email Id", popupText());
        assertTrue(server.store().orders().isEmpty());

        ((EditText) detail.findViewById(R.id.event_detail_edit_text_email)).setText("sara@example.com");
        next(detail);
        ActivityEasypay payment = PhoneHost.startNext(detail, ActivityEasypay.class);
        String ref = server.store().orders().get(0).ref;
        assertTrue(payment.getIntent().getStringExtra("url").endsWith("/pay?order=" + ref));
        assertEquals(5, page(detail));
    }

    /**
     * The login button starts an activity; PhoneHost.loginPermissions reads the requested
     * permissions back from that intent, compared here as a set so their order does not matter.
     */
    @Test
    public void facebookLoginOnTheContactPageAsksForProfileEmailAndBirthday() throws Exception {
        ActivityEventDetail detail = openEvent(R.id.ticketed_events_recycler_view, 0);
        chooseVenue(detail, "Lahore", "1", "General / Rs 500");
        next(detail);
        detail.findViewById(R.id.creditLinearLayout).performClick();
        next(detail);
        detail.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email", "user_birthday")), PhoneHost.loginPermissions(login));
    }

    // ---- the user's steps ----

    /** Taps row n of the ticketed or free events on the Events tab; returns the detail screen. */
    private static ActivityEventDetail openEvent(int listId, int row) {
        // Each call launches a fresh main screen, so tests never share one.
        ActivityMain main = PhoneHost.launch();
        RecyclerView list = main.findViewById(listId);
        // Waits until the adapter is set and more than row rows are laid out, since
        // getChildAt(row) counts laid-out rows only.
        PhoneHost.idleUntil("the event rows", () -> list.getAdapter() != null && list.getChildCount() > row);
        list.getChildAt(row).performClick();
        // Returns the detail activity that the row's click started.
        return PhoneHost.startNext(main, ActivityEventDetail.class);
    }

    /** From the detail page: city, the first date, passes and pass type on the venue page. */
    private static void chooseVenue(ActivityEventDetail detail, String city, String passes, String passType) {
        // The first continue moves from detail page 0 to venue page 1, where the spinners live.
        next(detail);
        pick(detail, R.id.spinner_event_detail_2_city, city);
        // The city goes first, since the date choices are filled from it.
        pick(detail, R.id.spinner_event_detail_2_date, firstDate(detail));
        pick(detail, R.id.spinner_event_detail_2_passes, passes);
        pick(detail, R.id.spinner_event_detail_2_passestype, passType);
    }

    /**
     * Fills all five contact fields; only the email varies, so one test can check its validation.
     */
    private static void fillInfo(ActivityEventDetail detail, String email) {
        ((EditText) detail.findViewById(R.id.event_detail_edit_text_name)).setText("Sara Khan");
        ((EditText) detail.findViewById(R.id.event_detail_edit_text_contact_number)).setText("03001234567");
        ((EditText) detail.findViewById(R.id.event_detail_edit_text_email)).setText(email);
        ((EditText) detail.findViewById(R.id.event_detail_edit_text_city)).setText("Lahore");
        ((EditText) detail.findViewById(R.id.event_detail_edit_text_address)).setText("1 Mall Road");
    }

    private static void next(ActivityEventDetail detail) {
        // Continue is the single button that moves between pages, validating the current one
        // first.
        detail.findViewById(R.id.continue_btn).performClick();
        // The condition is already true, so this only serves as a settle step after the tap.
        PhoneHost.idleUntil("the tap", () -> true);
    }

    /**
     * Matches items by toString and selects the first match. It fails with an AssertionError
     * naming the label when the label is absent, so a missing option shows up clearly instead of
     * leaving the spinner unchanged.
     */
    private static void pick(ActivityEventDetail detail, int spinnerId, String label) {
        Spinner spinner = detail.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                // Settles after the selection so the spinner's listener and whatever it fills have
                // run before the next pick.
                PhoneHost.idleUntil("the pick", () -> true);
                return;
            }
        throw new AssertionError(label + " is not offered");
    }

    /** Types into a place field and taps the suggestion naming the place. */
    private static void pickPlace(ActivityEventDetail detail, int fieldId, String typed, String place) {
        AutoCompleteTextView field = detail.findViewById(fieldId);
        field.requestFocus();
        field.setText(typed);
        // The suggestions come back asynchronously; the test waits until the adapter holds at
        // least one.
        PhoneHost.idleUntil("suggestions for " + typed, () -> field.getAdapter().getCount() > 0);
        // The list drops down and lays out its rows by itself only in a window the system shows,
        // which Robolectric's windows are not
        field.showDropDown();
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView rows = dropDown.getListView();
        // Rows are measured at the field's width with unconstrained height, then laid out, so the
        // popup list has row views for performItemClick to use.
        rows.measure(View.MeasureSpec.makeMeasureSpec(field.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
        ListAdapter suggestions = field.getAdapter();
        // Searches the adapter, not the laid-out rows, and clicks by adapter position.
        for (int i = 0; i < suggestions.getCount(); i++)
            if (suggestions.getItem(i).toString().equals(place)) {
                dropDown.performItemClick(i);
                PhoneHost.idleUntil("the place details", () -> true);
                return;
            }
        // Reached when no suggestion's text equals the place exactly.
        throw new AssertionError(place + " is not suggested");
    }

    // ---- reading the screen ----

    private static String firstDate(ActivityEventDetail detail) {
        // Position 0 is the prompt, so position 1 is the first real date; a spinner with fewer
        // than two items would throw here.
        return ((Spinner) detail.findViewById(R.id.spinner_event_detail_2_date)).getItemAtPosition(1).toString();
    }

    /**
     * In these tests, 0 is the event detail page, 1 the venue page, 2 the ride page, 3 the summary
     * and payment page, 4 the contact page and 5 the confirmation page.
     */
    private static int page(ActivityEventDetail detail) {
        return ((ViewPager) detail.findViewById(R.id.view_pager_event_detail)).getCurrentItem();
    }

    private static String text(ActivityEventDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no dialog has been shown or the latest one has no standard message view.
     */
    private static String popupText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
