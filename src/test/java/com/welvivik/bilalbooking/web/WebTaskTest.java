/*
 * Runs WebTask tasks built by WebTaskFactory against a local booking server, and checks what the
 * WebParserFactory parsers put into the app's shared ManagerData. The call helper builds a task
 * around a Reply listener, executes it and waits until a callback arrives. On success the parser
 * runs inside onResult, so the ManagerData lists are filled by the time call returns and the test
 * reads them. Because ManagerData is app-wide, each parse replaces what an earlier call left; the
 * empty-route check depends on that. Error tests check both the message passed to onError and the
 * dialog that shows it.
 */
package com.welvivik.bilalbooking.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.data.DataBus;
import com.welvivik.bilalbooking.data.DataBusCity;
import com.welvivik.bilalbooking.data.DataBusTiming;
import com.welvivik.bilalbooking.data.DataEvent;
import com.welvivik.bilalbooking.data.DataFreeEvent;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.DataShow;
import com.welvivik.bilalbooking.data.DataUpcomingMovie;
import com.welvivik.bilalbooking.data.FacilitiesData;
import com.welvivik.bilalbooking.data.ManagerData;
import com.welvivik.bilalbooking.host.PhoneHost;
import com.welvivik.bilalbooking.stubs.server.BookingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/** WebTask, built by WebTaskFactory, against the running booking API replacement. */
@RunWith(RobolectricTestRunner.class)
public class WebTaskTest {

    /**
     * Set to null by the test that stops it, so tearDown doesn't stop it again.
     */
    private BookingServer server;
    /**
     * A bare Activity serves as the context for the tasks and their popups.
     */
    private Activity activity;
    /**
     * The app-wide data the parsers fill and the assertions read.
     */
    private ManagerData data;

    @Before
    public void setUp() throws Exception {
        server = PhoneHost.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        data = ApplicationSuper.getDataManager();
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    @Test
    public void allDataReplyFillsMoviesCitiesDatesCinemasShowsBannersAndUpcoming() {
        Reply r = call(l -> WebTaskFactory.getAllData(activity, l, "31.5204", "74.3587"),
                o -> WebParserFactory.parseMovies(activity, o));
        assertNull(r.error);
        List<String> titles = new ArrayList<>();
        for (DataMovie m : data.getMoviesList())
            titles.add(m.getTitle());
        assertEquals(Arrays.asList("The Silver Kite", "Monsoon Road", "Night Train North"), titles);
        // The first show of the first cinema on the first date in the first city must carry a time
        // and a price.
        DataShow show = data.getMoviesList().get(0).getCities().get(0).getDates().get(0)
                .getCinemas().get(0).getShowsList().get(0);
        assertTrue(show.getShowTime() != null && show.getTicketPrice() != null);
        assertFalse(data.citiesList.isEmpty() || data.datesList.isEmpty() || data.cinemasList.isEmpty());
        assertEquals(2, data.getMoviesBannerList().size());
        assertEquals(2, data.getEventBannerList().size());
        List<String> upcoming = new ArrayList<>();
        for (DataUpcomingMovie m : data.getUpcomingMoviesList())
            upcoming.add(m.getTitle());
        assertEquals(Arrays.asList("Desert Star", "Harbour Lights"), upcoming);
    }

    @Test
    public void busRepliesFillServicesCitiesTimingsAndFacilities() throws Exception {
        Reply services = call(l -> WebTaskFactory.getTransportServices(activity, l),
                o -> WebParserFactory.parseTransportServicesData(activity, o));
        // get_transport_services answers with a bare array: WebTask wraps it.
        assertEquals(2, services.result.getJSONArray(WebTask.ARRAY_RESPONSE).length());
        List<String> names = new ArrayList<>();
        for (DataBus bus : data.getBusesList())
            names.add(bus.getBusName());
        assertEquals(Arrays.asList("Bilal Travels", "Green Line Coaches"), names);

        // Each step sends query parameters with a leading "&"; arrival cities are asked for
        // service 10 from origin city 1.
        call(l -> WebTaskFactory.getBusDepartureCities(activity, l, "&service_id=10"),
                o -> WebParserFactory.parseDepartureCitiesData(activity, o));
        assertEquals(Arrays.asList("Lahore", "Islamabad"), cities(data.getBusDepartureCitiesList()));
        call(l -> WebTaskFactory.getBusArrivalCities(activity, l, "&service_id=10&origin_city_id=1"),
                o -> WebParserFactory.parseArrivalCitiesData(activity, o));
        assertEquals(Arrays.asList("Islamabad", "Faisalabad", "Multan"), cities(data.getBusArrivalCitiesList()));

        // The timing query uses today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        call(l -> WebTaskFactory.getBusServiceTiming(activity, l,
                "&date=" + today + "&service_id=100&origin_city_id=1&arrival_city_id=3"),
                o -> WebParserFactory.parseBusTimingData(activity, o));
        List<String> times = new ArrayList<>();
        for (DataBusTiming t : data.getBusTimingsList())
            times.add(t.getBusTime() + " " + t.getBusFare());
        assertEquals(Arrays.asList("07:00 AM 1500", "10:30 AM 1500", "11:00 PM 1800"), times);
        // The parser also fills its own static busTimingList, which must hold the same three
        // timings.
        assertEquals(3, WebParserFactory.busTimingList.size());
        List<String> facilities = new ArrayList<>();
        for (FacilitiesData f : data.getFacilitiesList())
            facilities.add(f.getname());
        assertEquals(Arrays.asList("AC", "WiFi", "Snacks", "Charging"), facilities);

        // A route with no departures leaves both timing lists and the facilities empty.
        call(l -> WebTaskFactory.getBusServiceTiming(activity, l,
                "&date=" + today + "&service_id=100&origin_city_id=1&arrival_city_id=4"),
                o -> WebParserFactory.parseBusTimingData(activity, o));
        assertTrue(data.getBusTimingsList().isEmpty() && WebParserFactory.busTimingList.isEmpty()
                && data.getFacilitiesList().isEmpty());
    }

    @Test
    public void eventsReplyFillsTicketedAndFreeEvents() {
        call(l -> WebTaskFactory.getEvents(activity, l), o -> WebParserFactory.parseEvents(activity, o));
        List<String> ticketed = new ArrayList<>();
        for (DataEvent e : data.getTicketedEventsList())
            ticketed.add(e.getTitle() + " @ " + e.getVenue());
        assertEquals(2, ticketed.size());
        // Only the title is fixed; the venue comes from the server's data.
        assertTrue(ticketed.get(0), ticketed.get(0).startsWith("Lahore Food Festival @ "));
        assertFalse(data.getTicketedEventsList().get(0).getTicketList().isEmpty());
        List<String> free = new ArrayList<>();
        for (DataFreeEvent e : data.getFreeEventsList())
            free.add(e.getEventId());
        assertEquals(Arrays.asList("31", "32"), free);
    }

    @Test
    public void errorReplyAndConnectionFailureReachOnErrorWithAPopup() {
        // Show "999" makes the server reply with an error, and no parser is passed.
        Reply refused = call(l -> WebTaskFactory.getCinemaSeatingPlan(activity, l, "999"), null);
        assertEquals("Unknown show.", refused.error);
        assertNull(refused.result);
        assertEquals("Unknown show.", popupMessage());

        server.stop();
        // Cleared so tearDown skips the server that is already stopped.
        server = null;
        Reply failed = call(l -> WebTaskFactory.getTransportServices(activity, l), null);
        assertNull(failed.result);
        // The error text begins with the app's connection error string, while the popup shows its
        // own fixed message.
        assertTrue(failed.error, failed.error.startsWith(activity.getString(R.string.error_connection)));
        assertEquals("No Internet connectivity", popupMessage());
    }

    private static String popupMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> cities(List<DataBusCity> list) {
        List<String> names = new ArrayList<>();
        for (DataBusCity c : list)
            names.add(c.getCityName());
        return names;
    }

    /** Runs the task the factory makes and waits for its listener, which parses as the callers do. */
    private static Reply call(Function<WebTask.WebTaskListener, WebTask> factory, Consumer<WebJsonObject> parse) {
        Reply reply = new Reply(parse);
        factory.apply(reply).execute("");
        // Waits for any one of the three callbacks to set done.
        PhoneHost.idleUntil("the reply", () -> reply.done);
        PhoneHost.idleUntil("the popups", () -> true);
        return reply;
    }

    /**
     * Records what the task delivers; the fields are volatile because they are written in
     * callbacks and read by the polling test.
     */
    private static class Reply implements WebTask.WebTaskListener {
        final Consumer<WebJsonObject> parse;
        volatile WebJsonObject result;
        volatile String error;
        volatile boolean done;

        Reply(Consumer<WebJsonObject> parse) {
            this.parse = parse;
        }

        @Override
        public void onResult(WebJsonObject json) {
            // Parsing runs before done is set, so the waiting test never sees a reply whose data
            // isn't parsed yet.
            if (parse != null)
                parse.accept(json);
            result = json;
            done = true;
        }

        @Override
        public void onError(String message) {
            // On error, result stays null, which the error test asserts.
            error = message;
            done = true;
        }

        @Override
        public void onCancelled() {
            // A cancel sets only done, so result and error both stay null.
            done = true;
        }
    }
}
