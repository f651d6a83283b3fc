/*
 * Robolectric tests for the splash start and the main screen's three pages: movies at 0, buses at
 * 1 and events at 2, which is where the screen opens. Each test starts a booking server, stopped
 * in tearDown, and empties the static bus timing list so timings from an earlier test cannot
 * count. Tests cover location handling at start, the side menu and login state, the title
 * following the page, pull-to-refresh on the movie and event lists, and the bus search cascade.
 * Two tests destroy the screen while a request is held back, to check that a late reply causes no
 * crash. Helpers wait for spinner entries and for RecyclerView layout, and trigger a refresh
 * through the layout's listener.
 */
package com.welvivik.bilalbooking.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityLogin;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.activities.ActivitySplash;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.host.PhoneHost;
import com.welvivik.bilalbooking.stubs.server.BookingServer;
import com.welvivik.bilalbooking.utils.SharedPreference;
import com.welvivik.bilalbooking.web.WebParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;


/** Jobs S1, S2, S3, M1, B1 and E1: the start and the main screen with its three pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reassigned inside a test that restarts the server, so tearDown stops the one running at the
     * end.
     */
    private BookingServer server;
    private Application app;
    private SharedPreference prefs;

    @Before
    public void setUp() throws Exception {
        server = PhoneHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // Stored preferences the app writes at start: current city, movie list and logged-in user.
        prefs = ApplicationSuper.getSharedPrefrence();
        // A fresh process: the static timing list as the app starts with it.
        WebParserFactory.busTimingList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With a location fix, the start stores the geocoded city and three movies, and the main pager
     * opens on page 1, titled Buses.
     */
    @Test
    public void s1_startGeocodesFetchesAndOpensTheBusesPage() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        assertEquals("Lahore", prefs.getCurrentCity(main));
        assertEquals(3, prefs.loadMovieList(main).size());
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals("Buses", title(main));
    }

    /**
     * Both location providers are turned off so the splash asks to enable location. The negative
     * button still opens the main screen, with the default city text and the three movies loaded.
     */
    @Test
    public void s1_locationOffShowsTheSettingsDialogAndCancelGoesOn() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.locations_enable_message), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ActivityMain main = PhoneHost.startNext(splash, ActivityMain.class);
        assertEquals("No name defined", prefs.getCurrentCity(main));
        assertEquals(3, ApplicationSuper.getDataManager().getMoviesList().size());
        assertEquals("Buses", title(main));
    }

    /**
     * A Rawalpindi fix is stored as Islamabad. A second fix with no locality still builds the main
     * screen when it is created directly.
     */
    @Test
    public void rawalpindiIsStoredAsIslamabadAndANoLocalityFixStillStarts() {
        PhoneHost.setLocation(33.5651, 73.0169, "Rawalpindi");
        ActivityMain main = PhoneHost.launch();
        assertEquals("Islamabad", prefs.getCurrentCity(main));
        PhoneHost.setLocation(33.5651, 73.0169, null);
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals("Buses", title(main));
    }

    @Test
    public void aFirstStartWhoseFetchFailsStillBuildsThePages() {
        // The server is stopped before launch, so every request of the start fails.
        server.stop();
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        // the splash's fetch fails too, and still opens the main screen
        ActivityMain main = PhoneHost.launch();
        // The pages are built asynchronously even after a failed fetch, so the test waits for the
        // pager's adapter.
        PhoneHost.idleUntil("the pages", () -> pager(main).getAdapter() != null);
        assertEquals("Buses", title(main));
    }

    /**
     * Each of the five menu items opens a view intent and closes the menu. The site is the first
     * link's text up to its first '/'; "example.org/about" would give "example.org", and the next
     * two links must share it. layout1 only closes the menu. Storing a user and delivering
     * RESULT_OK for the login intent flips the menu to the logged-in state, and layout10 logs out
     * and clears the stored user.
     */
    @Test
    public void s2_menuLinksLoginAndLogout() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        View menu = main.findViewById(R.id.menu_bar);
        List<String> links = new ArrayList<>();
        for (int item : new int[]{R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout6, R.id.layout7}) {
            // The menu is reopened before each item because every tap closes it.
            main.findViewById(R.id.ic_menu).performClick();
            assertTrue(menu.isShown());
            main.findViewById(item).performClick();
            assertFalse(menu.isShown());
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            links.add(view.getData().getHost() + view.getData().getPath());
        }
        String site = links.get(0).substring(0, links.get(0).indexOf('/'));
        assertEquals(Arrays.asList(site + "/about", site + "/contact-us", site + "/faq"), links.subList(0, 3));
        assertTrue(links.get(3).startsWith("www.facebook.com/") && links.get(4).startsWith("twitter.com/"));
        main.findViewById(R.id.ic_menu).performClick();
        main.findViewById(R.id.layout1).performClick();
        assertFalse(menu.isShown());

        main.findViewById(R.id.ic_menu).performClick();
        assertEquals(Arrays.asList(true, false, false), menuState(main));
        main.findViewById(R.id.login).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        DataUser user = new DataUser();
        user.setUserId("1");
        user.setUserName("Ali");
        user.setUserEmail("ali@example.com");
        // The user is stored before the result arrives, because the main screen reads the login
        // state from preferences when the result comes back.
        prefs.setDataUser(main, user);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(false, true, true), menuState(main));
        assertTrue(main.findViewById(R.id.layout10).isShown());
        main.findViewById(R.id.layout10).performClick();
        assertNull(prefs.getDataUser(main));
        assertEquals(Arrays.asList(true, false, false), menuState(main));
    }

    @Test
    public void s3_titleFollowsThePage() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        List<String> titles = new ArrayList<>();
        // Visits movies, events, then buses, so the last title also shows that returning to page 1
        // resets it.
        for (int page : new int[]{0, 2, 1}) {
            pager(main).setCurrentItem(page);
            PhoneHost.idleUntil("the page", () -> true);
            titles.add(title(main));
        }
        assertEquals(Arrays.asList("Movies", "Events", "Buses"), titles);
    }

    /**
     * The movies page shows two banners, three now-showing rows and two upcoming rows. The
     * upcoming list is cleared, then a pull must bring it back to two and leave three now showing
     * and two banners, not doubled.
     */
    @Test
    public void m1_moviesPageShowsBannersNowShowingAndUpcomingAndRefreshes() throws Exception {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        pager(main).setCurrentItem(0);
        View page = page(main, 0);
        assertEquals(2, ((ViewPager) page.findViewById(R.id.item_image_pager)).getAdapter().getCount());
        assertTrue(page.findViewById(R.id.indicator).isShown());
        RecyclerView now = page.findViewById(R.id.recycler_view_movies);
        RecyclerView upcoming = page.findViewById(R.id.recycler_view_movies1);
        assertEquals(Arrays.asList(3, 2), rows(now, upcoming));

        // A pull fetches everything again: what was gone comes back, and nothing shows twice.
        ApplicationSuper.getDataManager().getUpcomingMoviesList().clear();
        pull(page.findViewById(R.id.swipe_refresh_layout));
        assertEquals(Arrays.asList(3, 2), rows(now, upcoming));
        assertEquals(2, ApplicationSuper.getDataManager().getMoviesBannerList().size());
    }

    @Test
    public void b1_busSearchCascadesToTimingsAndSaysWhenThereAreNone() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        View page = page(main, 1);
        Spinner service = page.findViewById(R.id.spinner_bus_service);
        PhoneHost.idleUntil("the bus services", () -> service.getSelectedItem() != null);
        assertEquals("Bilal Travels", service.getSelectedItem());
        search(page, "Lahore", "Islamabad");
        // Waits for at least three so the exact-list assertion afterwards reports any extra
        // entries.
        PhoneHost.idleUntil("the timings", () -> timings().size() >= 3);
        assertEquals(Arrays.asList("07:00 AM", "10:30 AM", "11:00 PM"), timings());
        assertTrue(page.findViewById(R.id.continue_btn).isEnabled());

        search(page, null, "Multan");
        PhoneHost.idleUntil("a popup", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Timing Not Available!", message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertFalse(page.findViewById(R.id.continue_btn).isEnabled());
    }

    @Test
    public void b1_aMainScreenRebuiltFromStoredDataStillSearches() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        PhoneHost.launch();
        // The system brings the main screen back in a new process, without the splash
        ApplicationSuper.resetDataManager();
        View page = page(Robolectric.buildActivity(ActivityMain.class).setup().get(), 1);
        assertEquals("Bilal Travels", ((Spinner) page.findViewById(R.id.spinner_bus_service)).getSelectedItem());
        search(page, "Lahore", "Islamabad");
        PhoneHost.idleUntil("the timings", () -> timings().size() == 3);
    }

    /**
     * Like the event estimate test: the screen is destroyed while the timing request is held
     * behind a blocking task, and any exception on any thread is collected.
     */
    @Test
    public void timingsAnsweredAfterTheUserLeftCrashNothing() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        PhoneHost.launch();
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
        View page = page(screen.get(), 1);
        select(page.findViewById(R.id.spinner_bus_departure_city), "Lahore");
        select(page.findViewById(R.id.spinner_bus_arrival_city), "Multan");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The request waits its turn until the user has left
        CountDownLatch left = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { left.await(); } catch (InterruptedException e) { } });
        // The date is picked last, after both cities are set, so it is the pick that sends the
        // timing request.
        select(page.findViewById(R.id.spinner_bus_departure_date), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        screen.pause().stop().destroy();
        left.countDown();
        try {
            // No timings: the reply turns Continue off
            PhoneHost.idleUntil("the timings", () -> !crashes.isEmpty() || !page.findViewById(R.id.continue_btn).isEnabled());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void busContinueRefusesWithoutTimingsOrWithAFieldMissing() {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        View page = page(main, 1);
        page.findViewById(R.id.continue_btn).performClick();
        assertEquals("Timing not Available", ShadowToast.getTextOfLatestToast());

        search(page, "Lahore", "Islamabad");
        // Checks the static list directly, since this test asserts only that the timings arrived,
        // not their order.
        PhoneHost.idleUntil("the timings", () -> WebParserFactory.busTimingList.size() == 3);
        select(page.findViewById(R.id.spinner_bus_departure_city), "Islamabad");
        page.findViewById(R.id.continue_btn).performClick();
        assertEquals("All Fields Required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The events page shows two banners, two ticketed rows and two free rows. One list is cleared
     * and emptied on screen, then a pull on the other list's layout restores both; this is done
     * once in each direction.
     */
    @Test
    public void e1_eventsPageShowsBannersTicketedAndFreeEventsAndRefreshes() throws Exception {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        ActivityMain main = PhoneHost.launch();
        pager(main).setCurrentItem(2);
        View page = page(main, 2);
        assertEquals(2, ((ViewPager) page.findViewById(R.id.item_image_pager)).getAdapter().getCount());
        RecyclerView ticketed = page.findViewById(R.id.ticketed_events_recycler_view);
        RecyclerView free = page.findViewById(R.id.free_events_recycler_view);
        PhoneHost.idleUntil("the events", () -> free.getAdapter() != null);
        assertEquals(Arrays.asList(2, 2), rows(ticketed, free));

        // Either pull refetches both lists and redraws both.
        ApplicationSuper.getDataManager().getFreeEventsList().clear();
        free.getAdapter().notifyDataSetChanged();
        // Waits until the emptied list has actually removed its rows, so the later count of two
        // proves the pull redrew it.
        PhoneHost.idleUntil("the free list to empty", () -> free.getChildCount() == 0);
        pull(page.findViewById(R.id.ticketed_events_swipe_refresh_layout));
        assertEquals(Arrays.asList(2, 2), rows(ticketed, free));
        ApplicationSuper.getDataManager().getTicketedEventsList().clear();
        ticketed.getAdapter().notifyDataSetChanged();
        PhoneHost.idleUntil("the ticketed list to empty", () -> ticketed.getChildCount() == 0);
        pull(page.findViewById(R.id.free_events_swipe_refresh_layout));
        assertEquals(Arrays.asList(2, 2), rows(ticketed, free));
    }

    @Test
    public void e1_aPullAfterTheFirstFetchFailedShowsTheEvents() throws Exception {
        PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
        PhoneHost.launch();
        // As above, and the server is gone until after the first pull
        ApplicationSuper.resetDataManager();
        server.stop();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        pager(main).setCurrentItem(2);
        View page = page(main, 2);
        pull(page.findViewById(R.id.free_events_swipe_refresh_layout));
        // Restarted between the pulls: the second pull, on the other layout, must fill both lists.
        server = PhoneHost.startServer();
        pull(page.findViewById(R.id.ticketed_events_swipe_refresh_layout));
        assertEquals(Arrays.asList(2, 2), rows(page.findViewById(R.id.ticketed_events_recycler_view),
                page.findViewById(R.id.free_events_recycler_view)));
    }

    // ---- helpers ----

    private static ViewPager pager(ActivityMain main) {
        return main.findViewById(R.id.view_pager_main);
    }

    private static View page(ActivityMain main, int position) {
        // Returns the view of the fragment the adapter gives for the position; this is null if
        // that fragment has no view yet.
        return ((FragmentPagerAdapter) pager(main).getAdapter()).getItem(position).getView();
    }

    private static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether login, my account and wallet show. */
    private static List<Boolean> menuState(ActivityMain main) {
        // The order is login, my account, wallet; logged out is true, false, false.
        return Arrays.asList(main.findViewById(R.id.login).isShown(), main.findViewById(R.id.myAccount).isShown(),
                main.findViewById(R.id.layout11).isShown());
    }

    /** The rows each list draws, once it has laid them out. */
    private static List<Integer> rows(RecyclerView... lists) {
        // Waits until no list has pending adapter updates or a layout request, so the child counts
        // below reflect the current data.
        PhoneHost.idleUntil("the rows", () -> {
            for (RecyclerView list : lists)
                if (list.hasPendingAdapterUpdates() || list.isLayoutRequested())
                    return false;
            return true;
        });
        List<Integer> rows = new ArrayList<>();
        // Counts laid-out child views, that is, rows drawn, not adapter items.
        for (RecyclerView list : lists)
            rows.add(list.getChildCount());
        return rows;
    }

    /** A pull on the list: what SwipeRefreshLayout does once the finger is lifted past the threshold. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is kept in a private field, so it is read by reflection; a renamed
        // field makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, so the wait below ends only once the app itself turns
        // it off after its fetch.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        PhoneHost.idleUntil("the refresh", () -> !layout.isRefreshing());
    }

    private static List<String> timings() {
        List<String> times = new ArrayList<>();
        // Reads the data manager's timing list in order, keeping only the time text.
        for (com.welvivik.bilalbooking.data.DataBusTiming t : ApplicationSuper.getDataManager().getBusTimingsList())
            times.add(t.getBusTime());
        return times;
    }

    /** Picks the departure city (unless null), the arrival city and today, each once it is offered. */
    private static void search(View page, String from, String to) {
        Spinner departure = page.findViewById(R.id.spinner_bus_departure_city);
        Spinner arrival = page.findViewById(R.id.spinner_bus_arrival_city);
        Spinner date = page.findViewById(R.id.spinner_bus_departure_date);
        if (from != null)
            select(departure, from);
        select(arrival, to);
        // Today's date is formatted at the call, matching the yyyy-MM-dd entries the date spinner
        // offers.
        select(date, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * Selects the entry once the spinner offers it, as a tap on it would: the spinner tells its
     * listener on the next layout. (Robolectric's setSelection(int) would tell it a second time.)
     */
    private static void select(Spinner spinner, String entry) {
        // An entry is counted as offered only above position 0, so index 0 is never selected. The
        // wait covers spinners filled asynchronously after an earlier pick.
        PhoneHost.idleUntil(entry + " to be offered", () -> position(spinner, entry) > 0);
        // The false argument selects without animation; the listener hears of the change on the
        // next layout, and the wait that follows lets that happen.
        spinner.setSelection(position(spinner, entry), false);
        PhoneHost.idleUntil(entry + " to be selected", () -> entry.equals(spinner.getSelectedItem()));
    }

    private static int position(Spinner spinner, String entry) {
        // Returns -1 when the adapter is not set yet or no item equals the entry. The comparison
        // uses entry.equals(item), so it matches only when the adapter's items are the strings
        // themselves.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (entry.equals(spinner.getAdapter().getItem(i)))
                return i;
        return -1;
    }
}
