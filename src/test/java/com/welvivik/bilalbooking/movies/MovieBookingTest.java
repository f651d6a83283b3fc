/*
 * Drives the movie booking screens end to end under Robolectric, from the Movies tab to a placed
 * order, against a local booking server. Each test starts that server and fixes the phone's
 * location in setUp, then taps through ActivityMovieDetail's pager: page 0 holds the shows, 1 the
 * seat plan, 2 the seat preference, 3 the order form and 4 the confirmation. Assertions read
 * screen texts, toasts, dialogs and the orders the server's store recorded. The private helpers at
 * the end find views by page, by seat position or by text prefix. They also advance the main
 * looper; waitUntil polls in 50 ms steps so that replies, redraws and image loads land before
 * anything is read.
 */
package com.welvivik.bilalbooking.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEasypay;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.adapters.AdapterMovieDetailFragment;
import com.welvivik.bilalbooking.data.DataShow;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.data.ShowCinema;
import com.welvivik.bilalbooking.data.ShowCity;
import com.welvivik.bilalbooking.data.ShowDate;
import com.welvivik.bilalbooking.host.PhoneHost;
import com.welvivik.bilalbooking.stubs.server.BookingServer;
import com.welvivik.bilalbooking.stubs.server.BookingStore;
import com.welvivik.bilalbooking.views.SeatGrid;
import com.welvivik.bilalbooking.web.WebJsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs M2 to M6: from the Movies tab to a placed order, against the replacement server; and A8 on the movie form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MovieBookingTest {

    /**
     * Each test gets the server it started in setUp; tests read its store to check orders, and one
     * stops it midway so the next fetch fails.
     */
    private BookingServer server;

    @Before
    public void setUp() throws Exception {
        server = PhoneHost.startServer();
        // The show page assertions expect Lahore as the first city, so the location is set before
        // any screen opens.
        PhoneHost.setLocation(31.52, 74.35, "Lahore");
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that has already stopped the server in its
        // body.
        server.stop();
    }

    @Test
    public void upcomingMovieOpensItsDetails() {
        ActivityMain main = moviesTab();
        ((RecyclerView) main.findViewById(R.id.recycler_view_movies1)).getChildAt(0).performClick();
        // Takes the detail activity that the tap on the first upcoming row (recycler_view_movies1)
        // started.
        ActivityMovieDetail detail = PhoneHost.startNext(main, ActivityMovieDetail.class);
        System.gc(); // while the banner downloads: its loader must outlive a collection
        // The "mov" extra tells the detail screen what kind of movie it shows; an upcoming row
        // passes "coming".
        assertEquals("coming", detail.getIntent().getStringExtra("mov"));

        ImageView banner = detail.findViewById(R.id.image_view_event_detail_thumbnail);
        // The check asks for a BitmapDrawable whose bitmap is 160 wide, so an image of another
        // kind or size can't end the wait early.
        waitUntil("the banner", () -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 160);
        // The release date is expected 14 days after today, so the server's data is relative to
        // the day of the run; all nine texts go into one list so a failure shows every one of
        // them.
        assertEquals(Arrays.asList("Movie Detail", "Desert Star", "7.0", LocalDate.now().plusDays(14).toString(),
                        "118 min", "Adventure", "Ali Raza, Fatima Shah", "Northline Pictures",
                        "A caravan crosses the Thar to find a lost well."),
                Arrays.asList(text(detail, R.id.title_text), text(detail, R.id.text_view_movie_detail_reward_points),
                        text(detail, R.id.text_view_movie_detail_imdb_rating), text(detail, R.id.text_view_movie_detail_release_date),
                        text(detail, R.id.text_view_movie_detail_duration), text(detail, R.id.text_view_movie_detail_genre),
                        text(detail, R.id.text_view_movie_detail_cast), text(detail, R.id.text_view_movie_detail_producer),
                        text(detail, R.id.text_view_movie_detail_synopsis)));
    }

    @Test
    public void currentMovieListsDatesCitiesCinemasAndShows() {
        // Returns with page 0 loaded: the city spinner is shown and the cinema list has more than
        // one child.
        ActivityMovieDetail detail = openNowShowing();
        View shows = page(detail, 0);
        assertEquals("Show Times", text(detail, R.id.title_text));
        LocalDate today = LocalDate.now();
        List<String> texts = PhoneHost.texts(shows);
        // Date cells show the two-digit day of month (see day). Show buttons put time and price on
        // two lines with a space before the newline, e.g. "13:00 \nRs 500".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                day(today), day(today.plusDays(1)), day(today.plusDays(2)), "Lahore",
                "Gulberg Cinema", "16:00 \nRs 300", "Mall Road Cinema", "13:00 \nRs 500", "19:30 \nRs 500")));
        // A sold-out show is a disabled button whose text starts "House\nFull"; withText finds it
        // by that prefix.
        Button full = (Button) withText(shows, "House\nFull");
        assertFalse(full.isEnabled());

        // a tapped date is highlighted alone, also when the strip redraws it in new rows (as a strip of
        // more dates than its pool keeps does)
        RecyclerView strip = shows.findViewById(R.id.recycler_view_calender);
        // No recycled holders of view type 0 are kept, so each redraw binds a fresh row; the
        // highlight then has to come from bound state, not from a reused view.
        strip.getRecycledViewPool().setMaxRecycledViews(0, 0);
        strip.getChildAt(1).findViewById(R.id.date).performClick();
        // Lets the posted redraw run before the colours are read.
        idle();
        // White text marks the selected date: only the tapped second cell may have it, and the
        // first must not.
        int white = detail.getResources().getColor(R.color.white);
        assertEquals(white, ((Button) strip.getChildAt(1).findViewById(R.id.date)).getCurrentTextColor());
        assertFalse(white == ((Button) strip.getChildAt(0).findViewById(R.id.date)).getCurrentTextColor());

        // another city lists its own cinemas
        ((Spinner) shows.findViewById(R.id.spinner1)).setSelection(1);
        // Selecting position 1 (Karachi) reloads the list; the test polls until a row starting
        // "Clifton" appears.
        waitUntil("Karachi's cinemas", () -> withText(shows.findViewById(R.id.list), "Clifton") != null);
        texts = PhoneHost.texts(shows.findViewById(R.id.list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Clifton Cinema", "Karachi", "14:00 \nRs 550")));
        // Mall Road is a Lahore cinema, so its absence shows the list was replaced rather than
        // added to.
        assertFalse(texts.contains("Mall Road Cinema"));

        shows.findViewById(R.id.play).performClick();
        VideoView video = shows.findViewById(R.id.video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Only the path is checked, so the server's host and port don't matter.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/video/movie1_trailer.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void aCityOrDateWithoutShowsListsNoCinemas() {
        ActivityMovieDetail detail = openNowShowing();
        View shows = page(detail, 0);
        ListView list = shows.findViewById(R.id.list);
        RecyclerView strip = shows.findViewById(R.id.recycler_view_calender);
        // The city list is the booking data's own, edited in place, so the date taps below see the
        // removed days.
        List<ShowCity> cities = detail.getDataMovieBooking().getMovie().getCities();
        cities.get(0).getDates().remove(1); // Lahore: nothing on the second day
        cities.get(1).getDates().remove(0); // Karachi: nothing on the first day

        strip.getChildAt(1).findViewById(R.id.date).performClick();
        // Checked before any idling, so the adapter has to be emptied at once by the click.
        assertEquals(0, list.getAdapter().getCount());
        idle();

        strip.getChildAt(0).findViewById(R.id.date).performClick();
        // The first day still exists for Lahore, so its cinemas come back.
        waitUntil("Lahore's cinemas", () -> withText(list, "Mall Road") != null);
        ((Spinner) shows.findViewById(R.id.spinner1)).setSelection(1);
        // Karachi's first day was removed, so its list must be empty although that date is still
        // selected.
        waitUntil("Karachi's empty list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void pickedSeatsMakeTheBillAndZeroOrSixAreRefused() {
        ActivityMovieDetail detail = openNowShowing();
        // The 13:00 show is at Mall Road for Rs 500; tapping it opens the seat plan on page 1.
        withText(page(detail, 0), "13:00").performClick();
        View seating = seatPlan(detail);
        assertEquals("Book Your Ticket", text(detail, R.id.title_text));
        assertEquals("The Silver Kite", text(seating, R.id.movie));
        assertEquals("Mall Road Cinema", text(seating, R.id.cinema));

        // Continue with no seat picked is refused with a toast.
        seating.findViewById(R.id.continue_btn).performClick();
        assertEquals("Select Seat", ShadowToast.getTextOfLatestToast());

        // In this plan row index 2 is lettered C and column 1 is seat 2, so these two taps pick C2
        // and C3.
        seat(seating, 2, 1).performClick();
        seat(seating, 2, 2).performClick();
        // The ticket price shows one seat and handling is 25 per seat: 2 × 500 + 2 × 25 = 1050.
        assertEquals(Arrays.asList("C2,C3", "500.0", "50.0", "1050.0"), Arrays.asList(text(seating, R.id.seatNo),
                text(seating, R.id.ticket_price), text(seating, R.id.handling_charges), text(seating, R.id.total_charges)));
        assertEquals(2, detail.getDataMovieBooking().getSelectedSeats());

        for (int column = 0; column < 4; column++)
            seat(seating, 1, column).performClick();
        // Seat ids are listed in the order tapped, not in seat order.
        assertEquals("C2,C3,B1,B2,B3,B4", text(seating, R.id.seatNo));
        // The bill still counts all six seats, 6 × 500 + 6 × 25 = 3150; only Continue holds the
        // cap of five.
        assertEquals("3150.0", text(seating, R.id.total_charges));
        seating.findViewById(R.id.continue_btn).performClick();
        assertEquals("Not more than 5 seats", ShadowToast.getTextOfLatestToast());
        // The refused Continue leaves the pager on the seat plan.
        assertEquals(1, pager(detail).getCurrentItem());
    }

    @Test
    public void decimalPriceIsBilled_anotherShowKeepsNoSeatsOfTheFirst() {
        ActivityMovieDetail detail = openNowShowing();
        // Every show of every city, date and cinema gets the price "500.50" before any seat plan
        // is opened.
        for (ShowCity city : detail.getDataMovieBooking().getMovie().getCities())
            for (ShowDate date : city.getDates())
                for (ShowCinema cinema : date.getCinemas())
                    for (DataShow show : cinema.getShowsList())
                        show.setTicketPrice("500.50");
        View info = pickTwoSeatsAndContinue(detail);
        // The per-seat price is shown as a double, so the trailing zero is dropped.
        assertEquals("500.5", text(page(detail, 1), R.id.ticket_price));
        info.findViewById(R.id.creditLinearLayout).performClick();
        // With card payment chosen the total is shown with two decimals: 2 × 500.5 + 2 × 25 =
        // 1051.00.
        assertEquals("1051.00", text(info, R.id.total_charges));

        // back to the shows; the next show's plan can't be fetched: none of the seats picked stay
        detail.findViewById(R.id.button_back).performClick();
        // A second back step returns from the order form to the show list.
        detail.findViewById(R.id.button_back).performClick();
        idle();
        // With the server down, fetching the next show's seat plan fails.
        server.stop();
        withText(page(detail, 0), "19:30").performClick();
        // The fetch failure is shown as a dialog; the poll needs both the dialog and its message.
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null && alertMessage().equals("No Internet connectivity"));
        // C2 and C3 from the earlier show must be gone, so Continue gives the same toast as with
        // nothing picked.
        page(detail, 1).findViewById(R.id.continue_btn).performClick();
        assertEquals("Select Seat", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager(detail).getCurrentItem());
    }

    @Test
    public void seatPlanRowWithoutSeatsIsLeftOutAndBookedIdsMatchWhole() throws Exception {
        // A plain Activity is enough to give the grid a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The middle row has no "seats" array and is left out, so the grid has two rows. In the
        // last row C2 has no seat_type.
        WebJsonArray plan = new WebJsonArray("[{\"seats\":[{\"seat_type\":\"1\",\"seat_id\":\"A12\"},{\"seat_type\":\"1\",\"seat_id\":\"A1\"}]},"
                + "{\"row\":\"B\"},{\"seats\":[{\"seat_id\":\"C2\"},{\"seat_type\":\"1\",\"seat_id\":\"C1\"}]}]");
        // "A1" is passed as booked; "A12" starts with it, so A12 staying selectable shows booked
        // ids match only whole.
        SeatGrid grid = new SeatGrid(2, activity, plan, new WebJsonArray("[\"A1\"]"), null);
        // With no listener set, taps must still toggle the selection.
        grid.setSeatGridListener(null);
        assertEquals(2, grid.getGridView().getChildCount());
        // All four cells are tapped; only the selectable ones end up in the selection.
        for (int row = 0; row < 2; row++)
            for (int column = 0; column < 2; column++)
                seatOf(grid.getGridView(), row, column).performClick();
        assertEquals(Arrays.asList("A12", "C1"), grid.getSelectedSeats()); // A1 booked, C2 without type a gap
    }

    @Test
    public void showWithoutSeatPlanGoesThroughThePreferencePage() {
        ActivityMovieDetail detail = openNowShowing();
        // The 16:00 show at Gulberg Cinema has no seat plan, so the pager goes to the preference
        // page instead.
        withText(page(detail, 0), "16:00").performClick();
        waitUntil("the preference page", () -> pager(detail).getCurrentItem() == 2);
        View prefs = page(detail, 2);
        assertEquals("Seat Preference", text(detail, R.id.title_text));
        assertEquals(Arrays.asList("The Silver Kite", "Gulberg Cinema", LocalDate.now().toString(), "16:00"),
                Arrays.asList(text(prefs, R.id.movie), text(prefs, R.id.cinema), text(prefs, R.id.date), text(prefs, R.id.time)));

        ((EditText) prefs.findViewById(R.id.seat_box)).setText("3");
        // A seat count without a preference is refused, and the pager stays on page 2.
        prefs.findViewById(R.id.continue_btn).performClick();
        assertEquals("Select Seat Preferences", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager(detail).getCurrentItem());

        // button22 picks the preference that the assertion below reads back as "Middle".
        prefs.findViewById(R.id.button22).performClick();
        prefs.findViewById(R.id.continue_btn).performClick();
        idle();
        assertEquals("Place Order", text(detail, R.id.title_text));
        // The seat count comes from the text box, 3.
        assertEquals(3, detail.getDataMovieBooking().getSelectedSeats());
        assertEquals("Middle", detail.getDataMovieBooking().getSeatPrefs());
    }

    @Test
    public void orderIsConfirmedAndItsSeatsAreBookedWhenThePlanIsFetchedAgain() {
        ActivityMovieDetail detail = openNowShowing();
        View info = pickTwoSeatsAndContinue(detail);
        // An 11-digit number, which the form accepts; the refusal test uses 10 digits.
        fillInfo(info, "03001234567");
        info.findViewById(R.id.easypaisaLinearLayout).performClick();
        idle();
        // Picking this payment opens a dialog; its ok button confirms the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        // Shown without decimals once this method is confirmed, unlike the card total's two
        // decimals.
        assertEquals("1050", text(info, R.id.total_charges));
        info.findViewById(R.id.continue_btn).performClick();
        // The order is placed asynchronously, so the test polls for the confirmation title.
        waitUntil("the confirmation", () -> text(detail, R.id.title_text).equals("Confirmation"));

        // The order recorded by the server; its ref is part of the confirmation text below.
        BookingStore.Order order = server.store().orders().get(0);
        assertEquals(Arrays.asList("C2", "C3"), order.seats);
        assertEquals("OTC_PAYMENT_METHOD", order.paymentMethod);
        assertEquals("sara@example.com", order.params.get("email"));
        assertEquals("Your booking " + order.ref + " is confirmed: 2 seat(s) for The Silver Kite at Mall Road Cinema, "
                        + LocalDate.now() + " 13:00 (C2,C3). Total Rs 1050.", text(page(detail, 4), R.id.orderNo));

        // the same show again: C2 and C3 are booked and can't be taken, the form is prefilled
        detail.findViewById(R.id.button_back).performClick();
        // Back on the confirmation page finishes the activity instead of stepping back a page.
        assertTrue(detail.isFinishing());
        // A new detail screen fetches the seat plan again from the same server, which now has C2
        // and C3 booked.
        ActivityMovieDetail again = openNowShowing();
        withText(page(again, 0), "13:00").performClick();
        View seating = seatPlan(again);
        // A booked seat is drawn with booking2x.
        assertEquals(R.drawable.booking2x, shadowOf(((ImageView) seat(seating, 2, 1)).getDrawable()).getCreatedFromResId());
        seat(seating, 2, 1).performClick();
        // Tapping the booked C2 adds nothing; C4 at row 2, column 3 is the only seat picked.
        seat(seating, 2, 3).performClick();
        assertEquals("C4", text(seating, R.id.seatNo));
        seating.findViewById(R.id.continue_btn).performClick();
        idle();
        // The name field is filled in with the name given for the first order.
        assertEquals("Sara Khan", text(page(again, 3), R.id.movie_detail_edit_text_name));
    }

    @Test
    public void cardPaymentOpensThePaymentPageOfTheOrder() {
        ActivityMovieDetail detail = openNowShowing();
        View info = pickTwoSeatsAndContinue(detail);
        fillInfo(info, "03001234567");
        info.findViewById(R.id.creditLinearLayout).performClick();
        info.findViewById(R.id.continue_btn).performClick();
        // Continuing with card payment starts ActivityEasypay rather than the confirmation page.
        ActivityEasypay pay = PhoneHost.startNext(detail, ActivityEasypay.class);

        BookingStore.Order order = server.store().orders().get(0);
        assertEquals("CC_PAYMENT_METHOD", order.paymentMethod);
        // The payment page of the order, built from the server's port and the order's ref.
        String url = "http://127.0.0.1:" + server.port() + "/pay?order=" + order.ref;
        assertEquals(url, pay.getIntent().getStringExtra("url"));
        // The WebView must have loaded exactly the URL passed in the intent.
        assertEquals(url, shadowOf((android.webkit.WebView) pay.findViewById(R.id.easy_pay)).getLastLoadedUrl());
    }

    @Test
    public void orderFormRefusesMissingFieldsBadPhoneAndAWithdrawnPaymentChoice() {
        ActivityMovieDetail detail = openNowShowing();
        View info = pickTwoSeatsAndContinue(detail);
        // Empty fields are refused with a toast before the phone or payment is checked.
        info.findViewById(R.id.continue_btn).performClick();
        assertEquals("Enter Required Fields", ShadowToast.getTextOfLatestToast());

        // Ten digits, one short, so the phone check fails.
        fillInfo(info, "0300123456");
        info.findViewById(R.id.easypaisaLinearLayout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        info.findViewById(R.id.continue_btn).performClick();
        idle();
        // This refusal comes as a dialog message, not a toast.
        assertEquals("Invalid Email Id or Phone", alertMessage());

        // JazzCash picked, then its dialog left with Back: no payment method, no order
        ((EditText) info.findViewById(R.id.movie_detail_edit_text_contact_number)).setText("03001234567");
        info.findViewById(R.id.jazzCashLL).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back closes the dialog without confirming, so no payment method is set.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());
        info.findViewById(R.id.continue_btn).performClick();
        idle();
        assertEquals("Select Payment Method", alertMessage());
        // None of the refused attempts reached the server.
        assertTrue(server.store().orders().isEmpty());
    }

    @Test
    public void signedInUserPaysFromTheWalletOnceItsBalanceIsKnown() {
        DataUser user = new DataUser();
        user.setUserId("1");
        user.setUserEmail("ali@example.com");
        // The user with id "1" is saved before the screen opens, so the booking runs as signed in.
        ApplicationSuper.getSharedPrefrence().setDataUser(RuntimeEnvironment.getApplication(), user);
        ActivityMovieDetail detail = openNowShowing();
        View info = pickTwoSeatsAndContinue(detail);
        // the balance is fetched on the first visit; the wallet is offered from the next one
        assertEquals(View.VISIBLE, info.findViewById(R.id.jazzCashLL).getVisibility());
        // The fetched balance is saved in preferences under "balance"; the test polls until it is
        // there.
        waitUntil("the balance", () -> ManagerPreferences.loadString(detail, "balance") != null);
        detail.findViewById(R.id.button_back).performClick();
        // Going back to the seat plan and continuing again revisits the form with the balance
        // known.
        page(detail, 1).findViewById(R.id.continue_btn).performClick();
        idle();
        // With a known balance both options are hidden.
        assertEquals(View.GONE, info.findViewById(R.id.jazzCashLL).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.creditLinearLayout).getVisibility());

        fillInfo(info, "03001234567");
        // With the balance known, codLinearLayout is the option that records the order as
        // MYWALLET.
        info.findViewById(R.id.codLinearLayout).performClick();
        info.findViewById(R.id.continue_btn).performClick();
        waitUntil("the confirmation", () -> text(detail, R.id.title_text).equals("Confirmation"));
        assertEquals("MYWALLET", server.store().orders().get(0).paymentMethod);
        // The order's 1050 is taken from the user's 2000 credits on the server.
        assertEquals(2000 - 1050, server.store().credits("1"), 0.001);
    }

    @Test
    public void facebookButtonStartsTheLoginWhoseCancelReachesTheForm() throws Exception {
        ActivityMovieDetail detail = openNowShowing();
        View info = pickTwoSeatsAndContinue(detail);
        info.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // The login intent must ask for exactly these three permissions.
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email", "user_birthday")), PhoneHost.loginPermissions(login));

        // Passing a cancelled result back to the detail screen runs the login callback, which
        // shows the toast.
        shadowOf(detail).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled by user!", ShadowToast.getTextOfLatestToast());
    }

    // ---- driving helpers ----

    private static ActivityMain moviesTab() {
        ActivityMain main = PhoneHost.launch();
        ((ViewPager) main.findViewById(R.id.view_pager_main)).setCurrentItem(0, false);
        // Both movie rows, now showing (recycler_view_movies) and upcoming
        // (recycler_view_movies1), must have loaded before any tap.
        waitUntil("the movie rows", () ->
                ((RecyclerView) main.findViewById(R.id.recycler_view_movies)).getChildCount() > 0
                        && ((RecyclerView) main.findViewById(R.id.recycler_view_movies1)).getChildCount() > 0);
        return main;
    }

    /** Taps the first "now showing" movie and waits for its show list. */
    private static ActivityMovieDetail openNowShowing() {
        ActivityMain main = moviesTab();
        ((RecyclerView) main.findViewById(R.id.recycler_view_movies)).getChildAt(0).performClick();
        ActivityMovieDetail detail = PhoneHost.startNext(main, ActivityMovieDetail.class);
        // Page 0 is ready once its spinner is shown and the cinema list holds more than one child.
        waitUntil("the show list", () -> ((Spinner) page(detail, 0).findViewById(R.id.spinner1)).isShown()
                && ((ListView) page(detail, 0).findViewById(R.id.list)).getChildCount() > 1);
        return detail;
    }

    /**
     * Shared path to the order form: the 13:00 show at Mall Road, seats C2 and C3, a bill of 1050.
     */
    private static View pickTwoSeatsAndContinue(ActivityMovieDetail detail) {
        withText(page(detail, 0), "13:00").performClick();
        View seating = seatPlan(detail);
        seat(seating, 2, 1).performClick();
        seat(seating, 2, 2).performClick();
        seating.findViewById(R.id.continue_btn).performClick();
        // Lets the page switch run before the title is read.
        idle();
        assertEquals("Place Order", text(detail, R.id.title_text));
        return page(detail, 3);
    }

    /**
     * Fills all five fields; only the phone changes, so callers can make it valid or invalid.
     */
    private static void fillInfo(View info, String phone) {
        ((EditText) info.findViewById(R.id.movie_detail_edit_text_name)).setText("Sara Khan");
        ((EditText) info.findViewById(R.id.movie_detail_edit_text_contact_number)).setText(phone);
        ((EditText) info.findViewById(R.id.movie_detail_edit_text_email)).setText("sara@example.com");
        ((EditText) info.findViewById(R.id.movie_detail_edit_text_city)).setText("Lahore");
        ((EditText) info.findViewById(R.id.movie_detail_edit_text_address)).setText("12 Mall Road");
    }

    private static View seatPlan(ActivityMovieDetail detail) {
        View seating = page(detail, 1);
        // The plan is drawn once seating_layout has a child.
        waitUntil("the seat plan", () -> ((ViewGroup) seating.findViewById(R.id.seating_layout)).getChildCount() > 0);
        return seating;
    }

    /** The seat image at a row and column of the drawn plan. */
    private static View seat(View seating, int row, int column) {
        // The drawn grid is the first child of seating_layout.
        return seatOf((ViewGroup) ((ViewGroup) seating.findViewById(R.id.seating_layout)).getChildAt(0), row, column);
    }

    private static View seatOf(ViewGroup grid, int row, int column) {
        // Each row is a ViewGroup of cells, and each cell holds the seat image as its first child.
        return ((ViewGroup) ((ViewGroup) grid.getChildAt(row)).getChildAt(column)).getChildAt(0);
    }

    private static ViewPager pager(ActivityMovieDetail detail) {
        return detail.findViewById(R.id.view_pager_movie_detail);
    }

    private static View page(ActivityMovieDetail detail, int index) {
        // Reads the view of the fragment the adapter returns for that index; the index follows the
        // page order in the overview.
        return ((AdapterMovieDetailFragment) pager(detail).getAdapter()).getItem(index).getView();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first shown TextView whose text starts with the prefix. */
    private static View withText(View view, String prefix) {
        // A hidden view and everything under it are skipped, so text on a page that isn't shown
        // never matches.
        if (!view.isShown())
            return null;
        // Matches by prefix: "13:00" finds "13:00 \nRs 500".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix))
            return view;
        // Searches depth first in child order and returns the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String day(LocalDate date) {
        // Two digits with a leading zero: the 5th gives "05".
        return String.format("%02d", date.getDayOfMonth());
    }

    private static String alertMessage() {
        // Reads the message of the newest dialog; it needs a dialog to have been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets the phone's time run (posted and delayed work, Picasso's batches) until the condition holds. */
    private static void waitUntil(String what, BooleanSupplier done) {
        PhoneHost.idleUntil(what, () -> {
            // Each poll advances the main looper's clock by 50 ms before testing, so delayed work
            // gets its turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private static void idle() {
        // Runs only the work that is already due, without moving time forward as waitUntil does.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
