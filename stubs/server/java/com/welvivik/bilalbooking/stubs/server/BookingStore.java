// Stand-in replacement for the booking API server the app calls through web.WebTaskFactory, not the
// real one: the catalogue comes from catalogue.json next to this class, and users, wallets, orders
// and booked seats are kept in memory while the server runs. Each action method returns the reply
// in the shape web.WebParserFactory and the app's callers read.
package com.welvivik.bilalbooking.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BookingStore {

    /** A signed-up user with wallet credits and reward points. */
    public static class User {
        public final String id;
        public String firstname;
        public final String email;
        public String password;
        public int points;
        public double credits;

        User(String id, String firstname, String email, String password, int points, double credits) {
            this.id = id;
            this.firstname = firstname;
            this.email = email;
            this.password = password;
            this.points = points;
            this.credits = credits;
        }
    }

    /** A stored order: kind is "cinema", "bus" or "event"; item is the show, time or event id. */
    public static class Order {
        public final String ref, kind, item, date, userId, paymentMethod;
        public final List<String> seats;
        public final int count;
        public final double total;
        public final boolean paidFromWallet;
        public final Map<String, String> params;

        Order(String ref, String kind, String item, String date, String userId, String paymentMethod,
              List<String> seats, int count, double total, boolean paidFromWallet, Map<String, String> params) {
            this.ref = ref;
            this.kind = kind;
            this.item = item;
            this.date = date;
            this.userId = userId;
            this.paymentMethod = paymentMethod;
            this.seats = seats;
            this.count = count;
            this.total = total;
            this.paidFromWallet = paidFromWallet;
            this.params = params;
        }
    }

    /** A refused request; reply is sent as it is. */
    static class Refusal extends Exception {
        final JsonObject reply;

        Refusal(JsonObject reply) {
            super(reply.toString());
            this.reply = reply;
        }
    }

    private static class Show {
        String id, date, time, price;
        JsonObject movie, city, cinema, hall;
        boolean seededFull;
    }

    private final JsonObject seed;
    private final LocalDate today = LocalDate.now();
    private final Map<String, Show> shows = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    // "show:<show id>" or "bus:<time id>:<date>" to the seat ids taken by stored orders
    private final Map<String, Set<String>> booked = new HashMap<>();
    private int nextUserId = 100;
    private int nextOrder = 1001;

    public BookingStore() throws IOException {
        try (InputStream in = BookingStore.class.getResourceAsStream("catalogue.json")) {
            if (in == null)
                throw new IOException("catalogue.json not on the class path");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "user_id"), new User(str(u, "user_id"), str(u, "firstname"), str(u, "email"),
                    str(u, "password"), u.get("points").getAsInt(), u.get("credits").getAsDouble()));
        }
        // Show ids are numbered in catalogue order: movie, city, date, cinema, hall, time.
        int nextShow = 1001;
        for (JsonElement m : seed.getAsJsonArray("movies"))
            for (JsonElement c : seed.getAsJsonArray("cities"))
                for (JsonElement d : m.getAsJsonObject().getAsJsonArray("_dates"))
                    for (JsonObject cinema : cinemasIn(str(c.getAsJsonObject(), "city_id")))
                        for (JsonElement h : cinema.getAsJsonArray("halls"))
                            for (JsonElement s : m.getAsJsonObject().getAsJsonArray("_shows")) {
                                JsonObject entry = s.getAsJsonObject();
                                if (!str(entry, "hall_id").equals(str(h.getAsJsonObject(), "hall_id")))
                                    continue;
                                for (JsonElement t : entry.getAsJsonArray("times")) {
                                    Show show = new Show();
                                    show.id = String.valueOf(nextShow++);
                                    show.movie = m.getAsJsonObject();
                                    show.city = c.getAsJsonObject();
                                    show.cinema = cinema;
                                    show.hall = h.getAsJsonObject();
                                    show.date = day(d.getAsInt());
                                    show.time = t.getAsString();
                                    show.price = str(entry, "ticket_price");
                                    show.seededFull = entry.has("_house_full")
                                            && entry.getAsJsonArray("_house_full").contains(t);
                                    shows.put(show.id, show);
                                }
                            }
    }

    // ---- state read by tests ----

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email))
                return u;
        return null;
    }

    public synchronized double credits(String userId) {
        User u = users.get(userId);
        return u == null ? 0 : u.credits;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized Set<String> bookedCinemaSeats(String showId) {
        return new HashSet<>(taken("show:" + showId));
    }

    public synchronized Set<String> bookedBusSeats(String timeId, String date) {
        return new HashSet<>(taken("bus:" + timeId + ":" + date));
    }

    public String apiKey() {
        return str(seed, "api_key");
    }

    // ---- account ----

    synchronized JsonObject signUp(Map<String, String> p) {
        String email = p.get("email"), password = p.get("password"), name = p.get("firstname");
        if (isEmpty(email) || isEmpty(password) || isEmpty(name))
            return fail("Name, email and password are required.");
        if (userByEmail(email) != null)
            return fail("This email is already registered.");
        String id = String.valueOf(nextUserId++);
        users.put(id, new User(id, name, email, password, 0, 0));
        return obj("success", 1, "message", "Signup successful.", "user_id", id);
    }

    synchronized JsonObject signIn(Map<String, String> p) {
        User u = userByEmail(nvl(p.get("email")));
        if (u == null || !u.password.equals(p.get("password")))
            return fail("Invalid email or password.");
        return obj("success", 1, "message", "Login successful.", "user", userJson(u));
    }

    synchronized JsonObject updateUserInfo(Map<String, String> p) {
        User u = users.get(nvl(p.get("user_id")));
        if (u == null)
            return fail("User not found.");
        if (isEmpty(p.get("firstname")))
            return fail("Name is required.");
        u.firstname = p.get("firstname");
        return obj("success", 1, "message", "Profile updated.");
    }

    synchronized JsonObject updatePassword(Map<String, String> p) {
        User u = users.get(nvl(p.get("user_id")));
        if (u == null)
            return fail("User not found.");
        if (!u.password.equals(p.get("oldpassword")))
            return fail("Old password is incorrect.");
        if (isEmpty(p.get("newpassword")))
            return fail("New password is required.");
        u.password = p.get("newpassword");
        return obj("success", 1, "message", "Password changed.");
    }

    synchronized JsonObject myWallet(Map<String, String> p) throws Refusal {
        User u = user(p);
        return obj("message", "ok", "credits", money(u.credits));
    }

    /** Sets the balance to amount: the app sends the new balance (old balance minus the order). */
    synchronized JsonObject updateWallet(Map<String, String> p) throws Refusal {
        User u = user(p);
        double amount;
        try {
            amount = Double.parseDouble(nvl(p.get("amount")));
        } catch (NumberFormatException e) {
            return fail("Invalid amount.");
        }
        if (amount < 0)
            return fail("Invalid amount.");
        u.credits = amount;
        return obj("success", 1, "message", "Wallet updated.", "credits", money(u.credits));
    }

    synchronized JsonArray perks(String host) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("perks")) {
            JsonObject perk = copy(e.getAsJsonObject(), host);
            perk.addProperty("adddate", day(e.getAsJsonObject().get("_added").getAsInt()));
            list.add(perk);
        }
        return list;
    }

    synchronized JsonObject redeemPerk(Map<String, String> p) throws Refusal {
        User u = user(p);
        JsonObject perk = find(seed.getAsJsonArray("perks"), "perk_id", p.get("perk_id"));
        if (perk == null)
            throw new Refusal(error("Unknown perk."));
        int cost = Integer.parseInt(str(perk, "points"));
        if (u.points < cost)
            throw new Refusal(error("Not enough points."));
        u.points -= cost;
        return obj("success", 1, "message", str(perk, "name") + " redeemed.", "points", String.valueOf(u.points));
    }

    // ---- movies ----

    synchronized JsonObject allData(String host, String lat, String lng) {
        double[] here = null;
        try {
            double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
            if (la != 0 || ln != 0)
                here = new double[]{la, ln};
        } catch (RuntimeException ignored) {
            // no location sent: distances are measured from the city centre
        }
        JsonArray movieBanners = new JsonArray(), eventBanners = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("_in_banner").getAsBoolean())
                movieBanners.add(obj("movie_id", str(m, "movie_id"), "movie_name", str(m, "title"),
                        "banner", host + str(m, "banner")));
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("_in_banner").getAsBoolean())
                eventBanners.add(obj("event_id", str(ev, "event_id"), "event_name", str(ev, "title"),
                        "banner", host + str(ev, "banner")));
        }
        JsonArray upcoming = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("upcoming_movies")) {
            JsonObject u = copy(e.getAsJsonObject(), host);
            u.addProperty("release_date", day(e.getAsJsonObject().get("_release_in").getAsInt()));
            upcoming.add(u);
        }
        JsonArray movies = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("movies")) {
            JsonObject seedMovie = e.getAsJsonObject();
            JsonObject movie = copy(seedMovie, host);
            String release = day(seedMovie.get("_release_in").getAsInt());
            JsonArray dates = seedMovie.getAsJsonArray("_dates");
            movie.addProperty("release_date", release);
            movie.addProperty("date", release);
            movie.addProperty("update_date", day(0));
            movie.addProperty("close_date", day(dates.get(dates.size() - 1).getAsInt()));
            JsonArray cities = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                JsonArray showDates = new JsonArray();
                for (JsonElement d : dates) {
                    String date = day(d.getAsInt());
                    JsonArray cinemas = new JsonArray();
                    for (JsonObject cinema : cinemasIn(str(city, "city_id"))) {
                        JsonArray showList = new JsonArray();
                        for (Show s : shows.values())
                            if (s.movie == seedMovie && s.cinema == cinema && s.date.equals(date))
                                showList.add(obj("city_id", str(city, "city_id"), "city_name", str(city, "city_name"),
                                        "show_id", s.id, "house_full", houseFull(s) ? "1" : "0",
                                        "show_cenima_id", str(cinema, "cinema_id"), "cinema_name", str(cinema, "cinema_name"),
                                        "hall_id", str(s.hall, "hall_id"), "hall_name", str(s.hall, "hall_name"),
                                        "show_date", s.date, "show_time", s.time, "ticket_price", s.price));
                        if (showList.size() == 0)
                            continue;
                        double[] from = here != null ? here
                                : new double[]{city.get("lat").getAsDouble(), city.get("lng").getAsDouble()};
                        double km = distanceKm(from[0], from[1], cinema.get("lat").getAsDouble(), cinema.get("lng").getAsDouble());
                        cinemas.add(obj("cinema_id", str(cinema, "cinema_id"), "cinema_name", str(cinema, "cinema_name"),
                                "dist_cinema", String.format(Locale.US, "%.1fkm", km), "shows", showList));
                    }
                    showDates.add(obj("date", date, "cinemas", cinemas));
                }
                cities.add(obj("city_id", str(city, "city_id"), "city_name", str(city, "city_name"), "show_dates", showDates));
            }
            movie.add("cities", cities);
            movies.add(movie);
        }
        return obj("event", str(seed, "event"), "banner", obj("movie", movieBanners, "event", eventBanners),
                "upcoming_movies", upcoming, "movies", movies);
    }

    synchronized JsonObject cinemaSeatPlan(Map<String, String> p) throws Refusal {
        Show s = show(p.get("show_id"));
        List<List<String>> plan = cinemaPlan(s);
        if (plan == null)
            return obj("seat_plan", JsonNull.INSTANCE, "booked_seats", new JsonArray(), "rows", 0, "cols", 0);
        Set<String> taken = taken("show:" + s.id);
        JsonArray rows = new JsonArray(), bookedInOrder = new JsonArray();
        int cols = 0;
        for (List<String> row : plan) {
            JsonArray seats = new JsonArray();
            for (String id : row) {
                if (id == null) {
                    seats.add(obj("seat_type", "0"));
                } else {
                    seats.add(obj("seat_type", "1", "seat_id", id));
                    if (taken.contains(id))
                        bookedInOrder.add(id); // grid order: the app matches them with one cursor
                }
            }
            cols = Math.max(cols, row.size());
            rows.add(obj("seats", seats));
        }
        return obj("seat_plan", rows, "booked_seats", bookedInOrder, "rows", plan.size(), "cols", cols);
    }

    synchronized JsonArray saveCinema(Map<String, String> p, String host) throws Refusal {
        Show s = show(p.get("show_id"));
        if (houseFull(s))
            throw new Refusal(error("This show is house full."));
        List<List<String>> plan = cinemaPlan(s);
        List<String> seats = list(p.get("seat_numbers"));
        int count;
        if (plan != null) {
            if (seats.isEmpty())
                throw new Refusal(error("Choose your seats."));
            checkFree(seats, plan, taken("show:" + s.id));
            count = seats.size();
        } else {
            count = number(p.get("seats"));
        }
        int subtotal = Integer.parseInt(s.price) * count;
        double total = subtotal + (int) (subtotal * 0.05); // the app's 5% handling, cut to whole rupees
        Order o = place("cinema", s.id, s.date, p, seats, count, total);
        String msg = "Your booking " + o.ref + " is confirmed: " + count + " seat(s) for "
                + str(s.movie, "title") + " at " + str(s.cinema, "cinema_name") + ", " + s.date + " " + s.time
                + (seats.isEmpty() ? "" : " (" + String.join(",", seats) + ")") + ". Total Rs " + money(total) + ".";
        JsonArray reply = new JsonArray();
        reply.add(orderJson("done", "done", o, host, msg));
        return reply;
    }

    // ---- buses ----

    synchronized JsonArray transportServices(String host) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("bus_services"))
            list.add(copy(e.getAsJsonObject(), host));
        return list;
    }

    synchronized JsonArray departureCities(Map<String, String> p) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("bus_routes")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "service_id").equals(p.get("service_id")) && seen.add(str(r, "origin")))
                list.add(obj("origin_city_id", str(r, "origin"), "origin_city_name", busCity(str(r, "origin"))));
        }
        return list;
    }

    synchronized JsonArray destinationCities(Map<String, String> p) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("bus_routes")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "service_id").equals(p.get("service_id")) && str(r, "origin").equals(p.get("origin_city_id"))
                    && seen.add(str(r, "destination")))
                list.add(obj("destination_city_id", str(r, "destination"),
                        "destination_city_name", busCity(str(r, "destination"))));
        }
        return list;
    }

    synchronized JsonObject busTimes(Map<String, String> p, String host) {
        JsonArray times = new JsonArray();
        String date = p.get("date");
        // service 10's timetable is served under service id 100, the id the app asks it by
        String service = "100".equals(p.get("service_id")) ? "10"
                : "10".equals(p.get("service_id")) ? "" : p.get("service_id");
        JsonObject route = route(service, p.get("origin_city_id"), p.get("arrival_city_id"));
        if (route != null && busDateOk(date)) {
            for (JsonElement e : route.getAsJsonArray("times")) {
                JsonObject t = e.getAsJsonObject();
                JsonArray facilities = new JsonArray();
                for (JsonElement f : t.getAsJsonArray("facilities"))
                    facilities.add(copy(find(seed.getAsJsonArray("facilities"), "id", f.getAsString()), host));
                int free = 0;
                Set<String> taken = taken("bus:" + str(t, "time_id") + ":" + date);
                for (List<String> row : busLayout(t))
                    for (String id : row)
                        if (id != null && !taken.contains(id))
                            free++;
                JsonObject time = obj("time_id", str(t, "time_id"), "time", str(t, "time"), "fare", str(t, "fare"),
                        "seats", String.valueOf(free), "service_id", str(route, "service_id"), "facilities", facilities);
                // service 10's timings carry more: the app reads them for services 10 and 100
                if (t.has("schedule_id")) {
                    time.addProperty("schedule_id", str(t, "schedule_id"));
                    time.addProperty("route_id", str(route, "route_id"));
                    time.addProperty("arrtime", str(t, "arrtime"));
                }
                times.add(time);
            }
        }
        return obj("times", times);
    }

    synchronized JsonObject busSeats(Map<String, String> p) {
        JsonObject t = timing(p.get("time_id"));
        if (t == null || !busDateOk(p.get("date")))
            return obj("total_seats", "", "available_seats", "", "seatplan", obj("seatplan", new JsonArray()));
        Set<String> taken = taken("bus:" + str(t, "time_id") + ":" + p.get("date"));
        JsonArray rows = new JsonArray();
        List<String> free = new ArrayList<>();
        int total = 0;
        for (List<String> row : busLayout(t)) {
            JsonArray seats = new JsonArray();
            for (String id : row) {
                seats.add(obj("seat_id", id == null ? "0" : id, "seat_name", id == null ? "" : id));
                if (id != null) {
                    total++;
                    if (!taken.contains(id))
                        free.add(id); // a booked seat is one left out of available_seats
                }
            }
            rows.add(seats);
        }
        return obj("total_seats", String.valueOf(total), "available_seats", String.join(",", free),
                "seatplan", obj("seatplan", rows));
    }

    synchronized JsonObject flexiFares(Map<String, String> p) throws Refusal {
        JsonObject t = timing(p.get("time_id"));
        if (t == null)
            throw new Refusal(error("Unknown departure."));
        double[] f = busFares(t, number(p.get("no_of_seats")));
        return obj("total", money(f[0]), "grand_total", money(f[1]), "actual_total", money(f[2]), "fares", money(f[3]));
    }

    synchronized JsonObject saveBusOrder(Map<String, String> p, String host) throws Refusal {
        JsonObject t = timing(p.get("time_id"));
        String date = p.get("date");
        if (t == null || !busDateOk(date))
            throw new Refusal(error("Unknown departure."));
        List<String> seats = list(p.get("seat_numbers_male"));
        seats.addAll(list(p.get("seat_numbers_female")));
        if (seats.isEmpty())
            throw new Refusal(error("Choose your seats."));
        checkFree(seats, busLayout(t), taken("bus:" + str(t, "time_id") + ":" + date));
        double[] f = busFares(t, seats.size());
        double total = f[1] > 0 ? f[1] : f[2]; // flexi fare when the service has one
        Order o = place("bus", str(t, "time_id"), date, p, seats, seats.size(), total);
        JsonObject route = routeOf(t);
        String msg = "Your booking " + o.ref + " is confirmed: " + busCity(str(route, "origin")) + " to "
                + busCity(str(route, "destination")) + ", " + date + " " + str(t, "time") + ", seat(s) "
                + String.join(",", seats) + ". Total Rs " + money(total) + ".";
        JsonArray data = new JsonArray();
        data.add(orderJson(null, null, o, host, msg));
        return obj("status", "success", "message", "Order saved.", "ARRAY_RESPONSE", data);
    }

    // ---- events ----

    synchronized JsonObject events(String host) {
        JsonArray ticketed = new JsonArray(), free = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("events"))
            ticketed.add(eventJson(e.getAsJsonObject(), host));
        for (JsonElement e : seed.getAsJsonArray("free_events"))
            free.add(eventJson(e.getAsJsonObject(), host));
        return obj("careem", str(seed, "careem"), "events", ticketed, "free_events", free);
    }

    synchronized JsonObject eventBooking(Map<String, String> p, String host) throws Refusal {
        JsonObject ev = find(seed.getAsJsonArray("events"), "event_id", p.get("event_id"));
        if (ev == null)
            ev = find(seed.getAsJsonArray("free_events"), "event_id", p.get("event_id"));
        if (ev == null)
            throw new Refusal(error("Unknown event."));
        String date = nvl(p.get("date"));
        if (!eventJson(ev, "").getAsJsonArray("event_dates").contains(new JsonPrimitive(date)))
            throw new Refusal(error("The event does not take place on " + date + "."));
        int tickets = number(p.get("tickets"));
        double amount;
        try {
            amount = Double.parseDouble(nvl(p.get("amount")));
        } catch (NumberFormatException e) {
            throw new Refusal(error("Invalid amount."));
        }
        Order o = place("event", str(ev, "event_id"), date, p, Collections.<String>emptyList(), tickets, amount);
        String msg = "Your booking " + o.ref + " is confirmed: " + tickets + " pass(es) for " + str(ev, "title")
                + " on " + date + ". Total Rs " + money(amount) + ".";
        JsonArray data = new JsonArray();
        data.add(orderJson(null, null, o, host, msg));
        return obj("status", "Done", "code", o.ref.substring(2), "orderNo", o.ref,
                "payment_response", obj("paymentOrderId", o.ref, "paymentToken", "T" + o.ref, "Msg", msg),
                "ARRAY_RESPONSE", data);
    }

    // ---- payment page ----

    synchronized Order order(String ref) {
        for (Order o : orders)
            if (o.ref.equals(ref))
                return o;
        return null;
    }

    // ---- helpers ----

    /** Stores the order; an order paid with MYWALLET is taken from the user's wallet. */
    private Order place(String kind, String item, String date, Map<String, String> p, List<String> seats,
                        int count, double total) throws Refusal {
        if (count < 1)
            throw new Refusal(error("Choose at least one seat or pass."));
        total = Math.round(total * 100) / 100.0;
        String method = nvl(p.get("payment_method"));
        boolean wallet = method.equals("MYWALLET");
        if (wallet) {
            User u = users.get(nvl(p.get("user_id")));
            if (u == null)
                throw new Refusal(error("Sign in to pay from your wallet."));
            if (u.credits < total)
                throw new Refusal(error("Your wallet balance (Rs " + money(u.credits) + ") does not cover Rs " + money(total) + "."));
            u.credits -= total;
        }
        String key = kind.equals("cinema") ? "show:" + item : "bus:" + item + ":" + date;
        if (!seats.isEmpty())
            taken(key).addAll(seats);
        Order o = new Order("BM" + nextOrder++, kind, item, date, nvl(p.get("user_id")), method,
                new ArrayList<>(seats), count, total, wallet, new LinkedHashMap<>(p));
        orders.add(o);
        return o;
    }

    /** One order element; card payments get the server's payment page as gateway_url. */
    private JsonObject orderJson(String firstKey, String firstValue, Order o, String host, String msg) {
        JsonObject j = firstKey == null ? new JsonObject() : obj(firstKey, firstValue);
        j.addProperty("orderRefNumber", o.ref);
        j.addProperty("gateway_url", o.paymentMethod.equals("CC_PAYMENT_METHOD") ? host + "/pay?order=" + o.ref : "");
        j.addProperty("total_amount", money(o.total));
        j.addProperty("date", o.date);
        j.add("payment_response", obj("paymentOrderId", o.ref, "paymentToken", "T" + o.ref, "Msg", msg));
        return j;
    }

    private JsonObject eventJson(JsonObject seedEvent, String host) {
        JsonObject ev = copy(seedEvent, host);
        JsonArray dates = new JsonArray(), cities = new JsonArray();
        for (JsonElement d : seedEvent.getAsJsonArray("_dates"))
            dates.add(day(d.getAsInt()));
        for (JsonElement c : seedEvent.getAsJsonArray("_cities")) {
            JsonObject city = find(seed.getAsJsonArray("cities"), "city_id", c.getAsString());
            cities.add(obj("id", str(city, "city_id"), "name", str(city, "city_name")));
        }
        ev.add("event_dates", dates);
        ev.add("cities", cities);
        return ev;
    }

    /** {total, grand_total, actual_total, fare per seat}: actual adds 5% handling, grand takes the flexi discount off it. */
    private double[] busFares(JsonObject timing, int seats) {
        JsonObject service = find(seed.getAsJsonArray("bus_services"), "service_id", str(routeOf(timing), "service_id"));
        int fare = Integer.parseInt(str(timing, "fare"));
        double total = fare * seats;
        double actual = total * 1.05;
        if (!"1".equals(str(service, "flexifare")))
            return new double[]{0, 0, actual, fare};
        double off = service.get("_flexi_discount_percent").getAsDouble() / 100;
        double perSeat = Math.round(fare * (1 - off));
        return new double[]{total, perSeat * seats * 1.05, actual, perSeat};
    }

    private void checkFree(List<String> seats, List<List<String>> plan, Set<String> taken) throws Refusal {
        Set<String> all = new HashSet<>();
        for (List<String> row : plan)
            all.addAll(row);
        for (String seat : seats) {
            if (seat == null || !all.contains(seat))
                throw new Refusal(error("Unknown seat " + seat + "."));
            if (taken.contains(seat))
                throw new Refusal(error("Seat " + seat + " is already booked."));
        }
        if (new HashSet<>(seats).size() != seats.size())
            throw new Refusal(error("A seat is listed twice."));
    }

    private boolean houseFull(Show s) {
        if (s.seededFull)
            return true;
        List<List<String>> plan = cinemaPlan(s);
        if (plan == null)
            return false;
        int seats = 0;
        for (List<String> row : plan)
            for (String id : row)
                if (id != null)
                    seats++;
        return taken("show:" + s.id).size() >= seats;
    }

    /** Rows of seat ids (null for a gap): row letter plus the seat's number in its row, e.g. "C4". */
    private List<List<String>> cinemaPlan(Show s) {
        if (s.hall.get("seat_plan").isJsonNull())
            return null;
        List<List<String>> rows = new ArrayList<>();
        JsonArray lines = seed.getAsJsonObject("seat_plans").getAsJsonArray(str(s.hall, "seat_plan"));
        for (int r = 0; r < lines.size(); r++) {
            List<String> row = new ArrayList<>();
            int n = 0;
            for (char c : lines.get(r).getAsString().toCharArray())
                row.add(c == '1' ? "" + (char) ('A' + r) + (++n) : null);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Plan rows of a bus (each drawn by the app as a column, front to back); seats are numbered
     * across the bus, front row first, so "1".."4" are the front row.
     */
    private List<List<String>> busLayout(JsonObject timing) {
        JsonArray lines = seed.getAsJsonObject("bus_layouts").getAsJsonArray(str(timing, "layout"));
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++)
            rows.add(new ArrayList<>(Collections.nCopies(lines.get(i).getAsString().length(), (String) null)));
        int n = 0;
        for (int pos = 0; pos < rows.get(0).size(); pos++)
            for (int i = 0; i < lines.size(); i++)
                if (lines.get(i).getAsString().charAt(pos) == '1')
                    rows.get(i).set(pos, String.valueOf(++n));
        return rows;
    }

    private boolean busDateOk(String date) {
        try {
            LocalDate d = LocalDate.parse(nvl(date));
            return !d.isBefore(today) && !d.isAfter(today.plusDays(seed.get("bus_days_ahead").getAsInt()));
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private JsonObject route(String service, String origin, String destination) {
        for (JsonElement e : seed.getAsJsonArray("bus_routes")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "service_id").equals(service) && str(r, "origin").equals(origin)
                    && str(r, "destination").equals(destination))
                return r;
        }
        return null;
    }

    private JsonObject routeOf(JsonObject timing) {
        for (JsonElement e : seed.getAsJsonArray("bus_routes"))
            if (e.getAsJsonObject().getAsJsonArray("times").contains(timing))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject timing(String timeId) {
        for (JsonElement e : seed.getAsJsonArray("bus_routes")) {
            JsonObject t = find(e.getAsJsonObject().getAsJsonArray("times"), "time_id", timeId);
            if (t != null)
                return t;
        }
        return null;
    }

    private String busCity(String id) {
        return str(find(seed.getAsJsonArray("bus_cities"), "id", id), "name");
    }

    private List<JsonObject> cinemasIn(String cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("cinemas"))
            if (str(e.getAsJsonObject(), "city_id").equals(cityId))
                list.add(e.getAsJsonObject());
        return list;
    }

    private Show show(String id) throws Refusal {
        Show s = shows.get(nvl(id));
        if (s == null)
            throw new Refusal(error("Unknown show."));
        return s;
    }

    private User user(Map<String, String> p) throws Refusal {
        User u = users.get(nvl(p.get("user_id")));
        if (u == null)
            throw new Refusal(error("Unknown user."));
        return u;
    }

    private Set<String> taken(String key) {
        return booked.computeIfAbsent(key, k -> new HashSet<>());
    }

    private static JsonObject userJson(User u) {
        return obj("user_id", u.id, "firstname", u.firstname, "email", u.email, "points", String.valueOf(u.points));
    }

    private String day(int offset) {
        return today.plusDays(offset).toString(); // yyyy-MM-dd
    }

    /** The seed object without its _ keys; /img/ and /video/ paths become URLs on this server. */
    private static JsonObject copy(JsonObject seedObj, String host) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seedObj.entrySet()) {
            if (e.getKey().startsWith("_"))
                continue;
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && (v.getAsString().startsWith("/img/") || v.getAsString().startsWith("/video/")))
                v = new JsonPrimitive(host + v.getAsString());
            out.add(e.getKey(), v.deepCopy());
        }
        return out;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value))
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement)
                o.add(k, (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty(k, (Number) v);
            else
                o.addProperty(k, (String) v);
        }
        return o;
    }

    static JsonObject error(String message) {
        return obj("error", message);
    }

    static JsonObject fail(String message) {
        return obj("success", 0, "message", message);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : nvl(commaList).split(","))
            if (!s.trim().isEmpty())
                out.add(s.trim());
        return out;
    }

    private static int number(String s) throws Refusal {
        try {
            return Integer.parseInt(nvl(s).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(error("Invalid number: " + s));
        }
    }

    static String money(double v) {
        v = Math.round(v * 100) / 100.0;
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }
}
