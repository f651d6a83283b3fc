/*
 * Robolectric tests of the bus booking flow against a stub booking server. The flow runs from the
 * Buses tab search and the departure list through the seat grid, the bill and the flexi-fare
 * discount, then passenger details, the payment choice and saving the order, up to the
 * confirmation and share pages. Helpers chain into one path: searchAndContinue opens
 * ActivityBusDetail, selectFirstDeparture loads the 07:00 AM seat plan, and toInfoPage picks seats
 * 3 and 4 and fetches the flexi fare. bookEarlier calls the server API directly to occupy seats,
 * as another customer would. ActivityBusDetail.flexiFareData is static and shared between tests,
 * so setUp resets it and some tests set it themselves.
 */
package com.welvivik.bilalbooking.buses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityBusDetail;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.data.FacilitiesData;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail3Seating;
import com.welvivik.bilalbooking.fragments.main.FragmentMainBuses;
import com.welvivik.bilalbooking.host.PhoneHost;
import com.welvivik.bilalbooking.stubs.server.BookingServer;
import com.welvivik.bilalbooking.stubs.server.BookingStore;
import com.welvivik.bilalbooking.views.SeatGrid;
import com.welvivik.bilalbooking.web.WebJsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BusBookingTest {

    private BookingServer server;
    /**
     * The same yyyy-MM-dd form is used as the date spinner item, in the server requests and in the
     * expected row texts.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        server = PhoneHost.startServer();
        // Puts the phone in Lahore before any screen opens, matching the departure city the tests
        // pick.
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        // static in the app, so it outlives the activity; cleared so each test waits for its own fetch
        ActivityBusDetail.flexiFareData = new double[]{0, 0, 0};
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** On the Buses tab: Bilal Travels, Lahore to Islamabad, today; then Continue. */
    private ActivityBusDetail searchAndContinue() {
        ActivityMain main = PhoneHost.launch();
        // The Buses tab's view is found through its fragment. It stays null if no
        // FragmentMainBuses is attached, and the next line then fails.
        View buses = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentMainBuses)
                buses = f.getView();
        pick(buses, R.id.spinner_bus_departure_city, "Lahore");
        pick(buses, R.id.spinner_bus_arrival_city, "Islamabad");
        pick(buses, R.id.spinner_bus_departure_date, today);
        // Continue needs the timings for the chosen route and date, which arrive asynchronously
        // after the selections.
        PhoneHost.idleUntil("the timings", () -> ApplicationSuper.getDataManager().getBusTimingsList().size() > 0);
        buses.findViewById(R.id.continue_btn).performClick();
        return PhoneHost.startNext(main, ActivityBusDetail.class);
    }

    private static void pick(View root, int spinnerId, String item) {
        Spinner spinner = root.findViewById(spinnerId);
        // Requires an index above 0, so an item found only at index 0 never counts as loaded.
        PhoneHost.idleUntil(item + " in its spinner", () -> position(spinner, item) > 0);
        spinner.setSelection(position(spinner, item));
        PhoneHost.idleUntil("the selection", () -> true);
    }

    private static int position(Spinner spinner, String item) {
        // Returns -1 while the adapter is still null or does not hold the item yet, which keeps
        // the wait above polling.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (item.equals(spinner.getAdapter().getItem(i)))
                return i;
        return -1;
    }

    /** Select on the first departure (07:00 AM, time 501), then waits for its seat grid. */
    private static ViewGroup selectFirstDeparture(ActivityBusDetail detail) {
        RecyclerView rows = detail.findViewById(R.id.rvTimings);
        // Waits until at least one departure row is laid out before clicking its Select button.
        PhoneHost.idleUntil("the departures", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.select).performClick();
        ViewGroup seating = detail.findViewById(R.id.seating_layout);
        PhoneHost.idleUntil("the seat grid", () -> seating.getChildCount() > 0);
        // The seat grid is the first child of the seating layout once the plan has been fetched.
        return (ViewGroup) seating.getChildAt(0);
    }

    /** The seat at a plan row (drawn as a column) and its place along it; coach_41 numbers the front 1..4. */
    private static ImageView seat(ViewGroup grid, int planRow, int place) {
        // Plan row picks a column of the grid, place picks a cell within it, and the cell's first
        // child is the seat image that takes clicks.
        return (ImageView) ((ViewGroup) ((ViewGroup) grid.getChildAt(planRow)).getChildAt(place)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void continueListsTheDeparturesWithFaresAndFacilities() {
        ActivityBusDetail detail = searchAndContinue();
        RecyclerView rows = detail.findViewById(R.id.rvTimings);
        // Three departures are expected, and at least two rows must be laid out because the second
        // row is read below.
        PhoneHost.idleUntil("the departures", () -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 1);

        View first = rows.getChildAt(0);
        // Route, service, date, departure time and fare come first among the row's texts.
        assertEquals(Arrays.asList("Lahore to Islamabad", "Bilal Travels", today, "07:00 AM", "1500"),
                PhoneHost.texts(first).subList(0, 5));
        RecyclerView facilities = first.findViewById(R.id.recycler_view_facilities);
        assertTrue(PhoneHost.texts(facilities).containsAll(Arrays.asList("AC", "WiFi")));
        assertNotNull(((ImageView) facilities.getChildAt(0).findViewById(R.id.image_view_item_bus_thumbnail)).getDrawable());
        // a facility without an image, bound to the row that showed another's icon, shows the placeholder
        ImageView icon = facilities.getChildAt(0).findViewById(R.id.image_view_item_bus_thumbnail);
        PhoneHost.idleUntil("the icon", () -> {
            // Each poll advances the main looper by 50 ms, so Picasso's batched deliveries can
            // land before the icon is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Picasso's batches
            return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.default_img;
        });
        // A facility with only a name and no image replaces the first one, reusing the row that
        // already showed an icon.
        FacilitiesData blanket = new FacilitiesData();
        blanket.setname("Blanket");
        ApplicationSuper.getDataManager().getFacilitiesList().set(0, blanket);
        facilities.getAdapter().notifyItemChanged(0, "rebind");
        PhoneHost.idleUntil("the rebind", () -> "Blanket".equals(text(facilities.getChildAt(0), R.id.text_view_item_bus_title)));
        // The rebound row shows the default_img placeholder, not the previous facility's icon.
        assertEquals(R.drawable.default_img, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("10:30 AM", text(rows.getChildAt(1), R.id.time));

        rows.getChildAt(1).findViewById(R.id.select).performClick();
        PhoneHost.idleUntil("the seats page", () -> detail.viewPager.getCurrentItem() == 1);
        // Selecting the second departure opens the seats page for time id 502, where the 07:00 AM
        // bus is 501.
        assertEquals("502", detail.getDataBusBooking().getTimeId());
    }

    /** Books seats on the server as another customer's order would. */
    private void bookEarlier(String timeId, String seats) throws Exception {
        // The same API key the app sends, read from the app's resources.
        String key = RuntimeEnvironment.getApplication().getString(R.string.data_api_key);
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api?save_bus_seats_order&time_id=" + timeId
                + "&date=" + today + "&seat_numbers_male=" + seats + "&payment_method=OTC&api_key=" + key).openStream()) {
            // Reading the whole response makes sure the server has handled the booking before the
            // test goes on.
            in.readAllBytes();
        }
    }

    /** The view of the booking page of the given type. */
    private static View page(ActivityBusDetail detail, Class<?> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        // Null when no attached fragment is of the given type.
        return null;
    }

    @Test
    public void seatsPickedWithTheBillThenFlexiFare() throws Exception {
        // Seats 1 and 2 of the 07:00 AM bus are taken before the screen loads its plan.
        bookEarlier("501", "1,2");
        ActivityBusDetail detail = searchAndContinue();
        ViewGroup grid = selectFirstDeparture(detail);
        View seats = page(detail, FragmentBusDetail3Seating.class);
        View cont = detail.findViewById(R.id.continue_btn);

        seat(grid, 0, 0).performClick(); // seat 1, booked earlier
        seat(grid, 1, 0).performClick(); // seat 2, booked earlier
        cont.performClick();
        assertEquals("No Seat Selected", ShadowToast.getTextOfLatestToast());
        // With no seat selected, the bill stays hidden.
        assertTrue(seats.findViewById(R.id.bill).getVisibility() != View.VISIBLE);

        // Six free seats, each given as {plan row, place}.
        int[][] six = {{3, 0}, {4, 0}, {0, 1}, {1, 1}, {3, 1}, {4, 1}}; // seats 3 to 8
        for (int[] s : six)
            seat(grid, s[0], s[1]).performClick();
        cont.performClick();
        // Six seats exceed the limit of five, and the pager stays on the seats page.
        assertEquals("Not More than 5 Seats", ShadowToast.getTextOfLatestToast());
        assertEquals(1, detail.viewPager.getCurrentItem());

        // Clicking a selected seat again deselects it, leaving seats 3 and 4.
        for (int i = 2; i < 6; i++)
            seat(grid, six[i][0], six[i][1]).performClick(); // seats 5 to 8 let go
        assertEquals(View.VISIBLE, seats.findViewById(R.id.bill).getVisibility());
        // Two seats at 1500 make 3000, and 150 is added for a total of 3150.
        assertEquals(Arrays.asList("3,4", "1500.0", "150.0", "3150.0"), PhoneHost.texts(seats.findViewById(R.id.bill)));

        cont.performClick();
        // Continue starts the flexi-fare fetch, and its result lands in the static array.
        PhoneHost.idleUntil("the flexi fare", () -> ActivityBusDetail.flexiFareData[1] > 0);
        assertEquals(2, detail.viewPager.getCurrentItem());
        detail.findViewById(R.id.creditLinearLayout).performClick();
        // A discount of 315 (10% of 3150) leaves 2835 to pay.
        assertEquals(Arrays.asList("1350", "Actual Total", "3150.0", "Discount", "315.0", "Amount to be Paid", "2835.0"),
                PhoneHost.texts(detail.findViewById(R.id.summary_view)));
    }

    @Test
    public void decimalFareIsBilled_aSeatOfAnEarlierDepartureIsNotKept() {
        ActivityBusDetail detail = searchAndContinue();
        // The fare is changed in the shared data before the seat plan opens, so the bill uses
        // 1500.50.
        ApplicationSuper.getDataManager().getTimeObjFromTime("07:00 AM").setBusFare("1500.50");
        ViewGroup grid = selectFirstDeparture(detail);
        seat(grid, 3, 0).performClick();
        // The decimal fare is shown as 1500.5, not rounded to a whole number.
        assertEquals(Arrays.asList("3", "1500.5"), PhoneHost.texts(detail.findViewById(R.id.bill)).subList(0, 2));
        detail.findViewById(R.id.continue_btn).performClick();
        detail.findViewById(R.id.creditLinearLayout).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.summary_view).getVisibility());

        // back to the seats, one picked, back to the departures; the next one's plan can't be fetched
        detail.onBackPressed();
        // Going back to the seats page builds a new grid, and the test waits for it.
        PhoneHost.idleUntil("a new seat grid", () -> ((ViewGroup) detail.findViewById(R.id.seating_layout)).getChildCount() > 0);
        seat((ViewGroup) ((ViewGroup) detail.findViewById(R.id.seating_layout)).getChildAt(0), 3, 0).performClick();
        detail.onBackPressed();
        // With the server down, the next departure's seat plan fetch fails and an error popup
        // appears.
        server.stop();
        ((RecyclerView) detail.findViewById(R.id.rvTimings)).getChildAt(1).findViewById(R.id.select).performClick();
        PhoneHost.idleUntil("the error", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        detail.findViewById(R.id.continue_btn).performClick();
        // The seat picked on the earlier departure is not kept, so Continue finds no seat and the
        // pager stays at page 1.
        assertEquals("No Seat Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, detail.viewPager.getCurrentItem());
    }

    @Test
    public void aFlexiFareOfAnEarlierOrderIsNotBilledAgain() {
        // Index 1 holds the discounted 2835 and index 2 the 3150 total of that two-seat order.
        ActivityBusDetail.flexiFareData = new double[]{3000, 2835, 3150}; // left by an earlier order of two seats
        ActivityBusDetail detail = searchAndContinue();
        seat(selectFirstDeparture(detail), 3, 0).performClick();
        server.stop(); // this time the flexi fare can't be fetched
        detail.findViewById(R.id.continue_btn).performClick();
        detail.findViewById(R.id.creditLinearLayout).performClick();
        // One seat is billed at 1575.0, half the 3150 of two seats, with no part of the earlier
        // 2835 applied.
        assertEquals("1575.0", detail.getDataBusBooking().getTotalPrice());
    }

    @Test
    public void seatGridTakesRowsOfAnyLengthAndSeatsWithoutName_anEmptyPlanIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Plan rows hold 2, 3 and 1 seats, and only seat 1 has a seat_name.
        SeatGrid grid = new SeatGrid(activity, new WebJsonObject("{\"total_seats\":\"6\",\"seatplan\":{\"seatplan\":["
                + "[{\"seat_id\":\"1\",\"seat_name\":\"1\"},{\"seat_id\":\"2\"}],[{\"seat_id\":\"3\"},{\"seat_id\":\"4\"},{\"seat_id\":\"5\"}],"
                + "[{\"seat_id\":\"6\"}]]}}"), "1,2,3,4,5,6".split(","), "buses", null);
        // A null listener must not stop clicks from selecting seats.
        grid.setSeatGridListener(null);
        int[][] all = {{0, 0}, {0, 1}, {1, 0}, {1, 1}, {1, 2}, {2, 0}};
        for (int[] s : all)
            seat(grid.getGridView(), s[0], s[1]).performClick();
        // Selected seats come back in the order they were clicked.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), grid.getSelectedSeats());
        // A plan with zero seats is refused when the grid is built.
        assertThrows(IllegalArgumentException.class, () -> new SeatGrid(activity,
                new WebJsonObject("{\"total_seats\":\"0\",\"seatplan\":{\"seatplan\":[]}}"), new String[0], "buses", null));
    }

    /** From the Buses tab to the info page with seats 3 and 4 of the 07:00 AM bus, the flexi fare fetched. */
    private ActivityBusDetail toInfoPage() {
        ActivityBusDetail detail = searchAndContinue();
        ViewGroup grid = selectFirstDeparture(detail);
        seat(grid, 3, 0).performClick();
        seat(grid, 4, 0).performClick();
        detail.findViewById(R.id.continue_btn).performClick();
        // Returns only once the flexi fare has arrived, so the info page's totals are ready.
        PhoneHost.idleUntil("the flexi fare", () -> ActivityBusDetail.flexiFareData[1] > 0);
        return detail;
    }

    /**
     * City and address are always filled with the same values, while name, phone and email vary
     * per test.
     */
    private static void type(ActivityBusDetail detail, String name, String phone, String email) {
        ((EditText) detail.findViewById(R.id.bus_detail_edit_text_name)).setText(name);
        ((EditText) detail.findViewById(R.id.bus_detail_edit_text_contact_number)).setText(phone);
        ((EditText) detail.findViewById(R.id.bus_detail_edit_text_email)).setText(email);
        ((EditText) detail.findViewById(R.id.bus_detail_edit_text_city)).setText("Lahore");
        ((EditText) detail.findViewById(R.id.bus_detail_edit_text_address)).setText("Mall Road");
    }

    @Test
    public void orderSavedAndConfirmedThenShared() {
        ActivityBusDetail detail = toInfoPage();
        type(detail, "Ali Khan", "03001234567", "ali@example.com");
        detail.findViewById(R.id.easypaisaLinearLayout).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        // From the payment method dialog, the mw option is chosen and confirmed.
        methods.findViewById(R.id.mw).performClick();
        methods.findViewById(R.id.ok).performClick();
        PhoneHost.idleUntil("the summary", () -> detail.findViewById(R.id.summary_view).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.continue_btn).performClick();
        // The confirmation is page 3, and the order number text is filled only after the server
        // answers.
        PhoneHost.idleUntil("the confirmation", () -> detail.viewPager.getCurrentItem() == 3
                && text(detail.getWindow().getDecorView(), R.id.orderNo).length() > 0);
        BookingStore.Order order = server.store().orders().get(0);
        // The order booked seats 3 and 4 of departure 501 on today's date.
        assertEquals(new HashSet<>(Arrays.asList("3", "4")), server.store().bookedBusSeats("501", today));
        assertEquals("MA_PAYMENT_METHOD", order.paymentMethod);
        assertEquals("Ali Khan", order.params.get("name"));
        // The discounted 2835, not 3150, is what the order is saved with.
        assertEquals(2835.0, order.total, 0.001);
        assertEquals("2835.0", order.params.get("total_price")); // the discounted total shown
        // Bilal Travels is service 10: the order repeats service_id (10, then 100, the value the server
        // keeps) and carries the schedule, route and departure time of the timing bus_times gave for 100
        assertEquals(Arrays.asList("100", "9501", "13", "07:00 AM"), Arrays.asList(order.params.get("service_id"),
                order.params.get("schedule_id"), order.params.get("route_id"), order.params.get("deptime")));
        // The arrival time comes from the timing the server gave for the departure.
        assertEquals("11:30 AM", detail.getDataBusBooking().getArrivalTime());
        assertTrue(text(detail.getWindow().getDecorView(), R.id.orderNo).startsWith("Your booking " + order.ref + " is confirmed"));
        assertEquals("Confirmation", text(detail.getWindow().getDecorView(), R.id.title_text));

        detail.findViewById(R.id.button_share).performClick();
        // Share starts a chooser that wraps the actual ACTION_SEND intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void orderRefusedUntilComplete_takenSeatChangedThenPaidByCard() throws Exception {
        ActivityBusDetail detail = toInfoPage();
        View cont = detail.findViewById(R.id.continue_btn);
        cont.performClick();
        // Checks run in order: payment type first, then the required fields, then the email and
        // phone.
        assertEquals("Select Payment type.", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.creditLinearLayout).performClick();
        cont.performClick();
        assertEquals("Enter Required Fields", ShadowToast.getTextOfLatestToast());
        type(detail, "Ali", "0300123", "ali@example.com");
        cont.performClick();
        PhoneHost.idleUntil("the popup", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // The seven-digit phone is refused, while the eleven-digit number used next passes.
        assertEquals("Invalid Email Id or Phone", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        type(detail, "Ali", "03001234567", "ali@example.com");
        // Seat 4 is taken on the server after it was picked on screen, so saving the order is
        // refused.
        bookEarlier("501", "4"); // someone else takes seat 4 meanwhile
        cont.performClick();
        PhoneHost.idleUntil("the refusal", () -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).contains("already booked"));
        // Only the earlier booking's order exists, because the refused order was not stored.
        assertEquals(1, server.store().orders().size());

        detail.onBackPressed();
        ViewGroup seating = detail.findViewById(R.id.seating_layout);
        PhoneHost.idleUntil("a new seat grid", () -> seating.getChildCount() > 0);
        ViewGroup grid = (ViewGroup) seating.getChildAt(0);
        // The new grid's seat 5 is picked to replace the seat that was taken.
        seat(grid, 0, 1).performClick(); // seat 5
        cont.performClick();
        PhoneHost.idleUntil("the info page", () -> detail.viewPager.getCurrentItem() == 2);
        detail.findViewById(R.id.creditLinearLayout).performClick();
        cont.performClick();
        // A card payment opens ActivityEasypay, whose url extra carries the new order's reference.
        Intent pay = PhoneHost.startNext(detail, com.welvivik.bilalbooking.activities.ActivityEasypay.class).getIntent();
        assertTrue(pay.getStringExtra("url").contains("/pay?order=" + server.store().orders().get(1).ref));
        // The booked set holds 4, taken by the earlier order, and 5.
        assertEquals(new HashSet<>(Arrays.asList("4", "5")), server.store().bookedBusSeats("501", today));
    }
}
