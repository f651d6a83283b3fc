/*
 * Persists app data in one private SharedPreferences file named by PREFS_NAME, with one key per
 * item. Lists of data objects are written with Gson as a JSON array string. They are read back by
 * parsing that string into an array of the element type and copying it into a new ArrayList. The
 * add, clear and lookup methods are built on the matching load and store pair: each reads the
 * whole stored list, works on it in memory and, when it changes something, writes the whole list
 * back. Flags, a timestamp, the user record and plain strings are stored under their own keys.
 */
package com.welvivik.bilalbooking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvivik.bilalbooking.data.DMainEventBanner;
import com.welvivik.bilalbooking.data.DMainMovieBanner;
import com.welvivik.bilalbooking.data.DataBus;
import com.welvivik.bilalbooking.data.DataBusCity;
import com.welvivik.bilalbooking.data.DataEvent;
import com.welvivik.bilalbooking.data.DataFreeEvent;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.DataPerks;
import com.welvivik.bilalbooking.data.DataUpcomingMovie;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.FacilitiesData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state of its own. Static and instance methods both go straight to the same preferences
 * file, so every instance sees the same data.
 */
public class SharedPreference {

    /**
     * Key names inside the PREFS_NAME file. A store method and its load method must use the same
     * constant, or the load finds nothing.
     */
    public static final String PREFS_KEY_BUS_ARRIVAL_CITY_LIST = "bus_arrival_city_list";
    public static final String PREFS_KEY_BUS_DEPARTURE_CITY_LIST = "bus_departure_city_list";
    public static final String PREFS_KEY_BUS_LIST = "bus_list";
    public static final String PREFS_KEY_CAREEM_ESTIMATE = "careem_estimate";
    public static final String PREFS_KEY_CLAIM_PERK_LIST = "claim_perks_ist";
    public static final String PREFS_KEY_CURRENT_CITY = "current_city";
    public static final String PREFS_KEY_DATA_MANAGER = "dataManager";
    public static final String PREFS_KEY_EASYPAY_URL = "easypay_url";
    public static final String PREFS_KEY_EVENT_BANNER_LIST = "event_banner_list";
    public static final String PREFS_KEY_FACILITY_LIST = "facility_list";
    public static final String PREFS_KEY_FREE_EVENT_LIST = "free_event_list";
    public static final String PREFS_KEY_LOG_ALTERNATIVE = "log_alternative";
    public static final String PREFS_KEY_MOVIE_BANNER_LIST = "movie_banner_list";
    public static final String PREFS_KEY_MOVIE_LIST = "movie_list";
    public static final String PREFS_KEY_PERK_LIST = "perk_list";
    public static final String PREFS_KEY_TICKETED_EVENT_LIST = "ticketed_event_list";
    public static final String PREFS_KEY_TIMESTAMP_LAST_UPDATE = "timestamp_last_update";
    public static final String PREFS_KEY_UPCOMING_MOVIE_LIST = "upcoming_movie_list";
    public static final String PREFS_KEY_USER_DATA = "user_data";
    /**
     * Name of the preferences file used by every method. Changing it makes all previously saved
     * data invisible to this class.
     */
    public static final String PREFS_NAME = "BOOKME PREFRENCE";
    public static final String PREFS_KEY_EVENT_CAREEM_CHECK = "event_careem_check";
    public static final String PREFS_KEY_EVENT_CHECK = "event_check";

    /********************************************************************** Static methods **********************************************************************/
    ////////////////////    Movie Methods ///////////////////////////

    public static void clearLogin(Context c) {
        // Removes only the user record key, so getDataUser returns null afterwards. apply writes
        // to disk asynchronously, whereas the commit used by the other setters blocks until the
        // write is done.
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(PREFS_KEY_USER_DATA);
        editor.apply();
    }

    /**
     * Static reader paired with the instance method setDataLastUpdate, which writes the same key.
     */
    public static long getDataLastUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Default: 5 hours and 1 minute before now
        return sp.getLong(PREFS_KEY_TIMESTAMP_LAST_UPDATE, System.currentTimeMillis() - 18060000L);
    }

    /**
     * Returns the value written by setEventCheck, or false if that has never run.
     */
    public static boolean getEventCheck(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFS_KEY_EVENT_CHECK, false);
    }

    /**
     * Returns the second event flag written by setEventCareemCheck, or false if it was never set.
     */
    public static boolean getEventCareemCheck(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFS_KEY_EVENT_CAREEM_CHECK, false);
    }

    /**
     * Overwrites the whole stored movie list with a JSON array of the given items. commit blocks
     * until written, so a load right afterwards sees the new list.
     */
    public void storeMovieList(Context c, List<DataMovie> dataMovies) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String movies = gson.toJson(dataMovies);
        // Writes the full JSON to the log on every store, so a long list produces an equally long
        // log entry.
        Log.i("storeMovie", movies);
        editor.putString(PREFS_KEY_MOVIE_LIST, movies);
        editor.commit();
    }

    /**
     * Facility counterpart of storeMovieList. An empty list is stored as an empty JSON array,
     * which keeps the key present.
     */
    public void storefacilitiesList(Context c, List<FacilitiesData> facilitiesData) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String facility = gson.toJson(facilitiesData);
        editor.putString(PREFS_KEY_FACILITY_LIST, facility);
        editor.commit();
    }

    /**
     * Replaces the upcoming movie list under its own key, separate from the current movie list.
     */
    public void storeUpcomingMovieList(Context c, List<DataUpcomingMovie> dataUpcomingMovies) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String movies = gson.toJson(dataUpcomingMovies);
        editor.putString(PREFS_KEY_UPCOMING_MOVIE_LIST, movies);
        editor.commit();
    }

    public void storeMoviesBannerList(Context c, List<DMainMovieBanner> dMainMovieBanners) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String movies = gson.toJson(dMainMovieBanners);
        editor.putString(PREFS_KEY_MOVIE_BANNER_LIST, movies);
        editor.commit();
    }

    public void storeEventBannerList(Context c, List<DMainEventBanner> dMainEventBanners) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String events = gson.toJson(dMainEventBanners);
        editor.putString(PREFS_KEY_EVENT_BANNER_LIST, events);
        editor.commit();
    }

    /**
     * Returns null only when the key has never been written. After clearMovieList the key holds an
     * empty array, so the result is an empty list instead.
     */
    public ArrayList<DataMovie> loadMovieList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_MOVIE_LIST)) {
            String json = sp.getString(PREFS_KEY_MOVIE_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            // Parsing into DataMovie[] gives Gson the concrete element type, which a List class
            // literal would not carry because of generic type erasure.
            DataMovie[] dataMovies = gson.fromJson(json, DataMovie[].class);
            Log.i("movieJSON", json);
            // Copying into an ArrayList gives callers a resizable list they can clear or extend.
            // Changes to it are not saved until a store method is called with it.
            List<DataMovie> dataMoviesList = Arrays.asList(dataMovies);
            return new ArrayList<>(dataMoviesList);
        } else return null;
    }

    /**
     * Same shape as loadMovieList for the movie banner key: null when never stored, otherwise a
     * freshly parsed resizable list.
     */
    public ArrayList<DMainMovieBanner> loadMoviesBannerList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_MOVIE_BANNER_LIST)) {
            String json = sp.getString(PREFS_KEY_MOVIE_BANNER_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DMainMovieBanner[] dMainMovieBanners = gson.fromJson(json, DMainMovieBanner[].class);
            List<DMainMovieBanner> dMainMovieBannersList = Arrays.asList(dMainMovieBanners);
            return new ArrayList<>(dMainMovieBannersList);
        } else return null;
    }

    /**
     * Same shape as loadMovieList for the event banner key.
     */
    public ArrayList<DMainEventBanner> loadEventBannerList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_EVENT_BANNER_LIST)) {
            String json = sp.getString(PREFS_KEY_EVENT_BANNER_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DMainEventBanner[] dMainEventBanners = gson.fromJson(json, DMainEventBanner[].class);
            List<DMainEventBanner> dMainEventBannersList = Arrays.asList(dMainEventBanners);
            return new ArrayList<>(dMainEventBannersList);
        } else return null;
    }

    /**
     * Same shape as loadMovieList for the upcoming movie key. Both clearUpcomingMovieList and
     * getUpcomingMovie read through it.
     */
    public ArrayList<DataUpcomingMovie> loadUpcomingMovieList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_UPCOMING_MOVIE_LIST)) {
            String json = sp.getString(PREFS_KEY_UPCOMING_MOVIE_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataUpcomingMovie[] dataUpcomingMovies = gson.fromJson(json, DataUpcomingMovie[].class);
            List<DataUpcomingMovie> upcomingMovieList = Arrays.asList(dataUpcomingMovies);
            return new ArrayList<>(upcomingMovieList);
        } else return null;
    }

    /**
     * Clears by storing an empty list rather than removing the key, so later loads return an empty
     * list, not null. If nothing was ever stored, it writes nothing and loads keep returning null.
     */
    public void clearMovieList(Context c) {
        ArrayList<DataMovie> dataMovieArrayList = loadMovieList(c);
        if (dataMovieArrayList != null) {
            dataMovieArrayList.clear();
            storeMovieList(c, dataMovieArrayList);
        }
    }

    /**
     * Same empty-list overwrite as clearMovieList, applied to the upcoming movie key.
     */
    public void clearUpcomingMovieList(Context c) {
        ArrayList<DataUpcomingMovie> dataUpcomingMovieArrayList = loadUpcomingMovieList(c);
        if (dataUpcomingMovieArrayList != null) {
            dataUpcomingMovieArrayList.clear();
            storeUpcomingMovieList(c, dataUpcomingMovieArrayList);
        }
    }

    /**
     * Same empty-list overwrite as clearMovieList, applied to the facility key via
     * loadFacilityList.
     */
    public void clearFacilityList(Context c) {
        ArrayList<FacilitiesData> dataFacilitiesArrayList = loadFacilityList(c);
        if (dataFacilitiesArrayList != null) {
            dataFacilitiesArrayList.clear();
            storefacilitiesList(c, dataFacilitiesArrayList);
        }
    }

    /**
     * Parses the whole stored list on each call and scans it in order, returning the first movie
     * whose getMovieId equals id. With duplicate ids, later entries are never returned. null means
     * either no stored list or no match.
     */
    public DataMovie getMovie(Context c, String id) {
        ArrayList<DataMovie> dataMovieArrayList = loadMovieList(c);
        if (dataMovieArrayList != null) {
            for (DataMovie movie : dataMovieArrayList) {
                if (movie.getMovieId().equals(id))
                    return movie;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as getMovie, over the upcoming movie list.
     */
    public DataUpcomingMovie getUpcomingMovie(Context c, String id) {
        ArrayList<DataUpcomingMovie> dataUpcomingMovieArrayList = loadUpcomingMovieList(c);
        if (dataUpcomingMovieArrayList != null) {
            for (DataUpcomingMovie movie : dataUpcomingMovieArrayList) {
                if (movie.getMovieId().equals(id))
                    return movie;
            }
        }
        return null;
    }

    //////////////////////       Ticketed Event Methods             /////////////////////////

    public void addToTicketedEventList(Context c, DataEvent dataEvent) {
        // Appends by loading, adding and storing the whole list, so each call costs a full parse
        // and a full write. A missing key starts a new list. Duplicates are not checked, so adding
        // the same event twice stores it twice.
        List<DataEvent> dataEvents = loadTicketedEventList(c);
        if (dataEvents == null)
            dataEvents = new ArrayList<>();
        dataEvents.add(dataEvent);
        storeTicketedEventList(c, dataEvents);
    }

    public void storeTicketedEventList(Context c, List<DataEvent> dataEvents) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String events = gson.toJson(dataEvents);
        editor.putString(PREFS_KEY_TICKETED_EVENT_LIST, events);
        editor.commit();
    }

    public ArrayList<DataEvent> loadTicketedEventList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_TICKETED_EVENT_LIST)) {
            String json = sp.getString(PREFS_KEY_TICKETED_EVENT_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataEvent[] dataEvents = gson.fromJson(json, DataEvent[].class);
            // Arrays.asList returns a fixed-size view. Copying it into an ArrayList is what lets
            // addToTicketedEventList call add on the loaded list without an
            // UnsupportedOperationException.
            List<DataEvent> dataEventList = Arrays.asList(dataEvents);
            return new ArrayList<>(dataEventList);
        } else return null;
    }

    /**
     * Leaves the key in place holding an empty array; does nothing when the key was never written.
     */
    public void clearTicketedEventList(Context c) {
        ArrayList<DataEvent> dataEventArrayList = loadTicketedEventList(c);
        if (dataEventArrayList != null) {
            dataEventArrayList.clear();
            storeTicketedEventList(c, dataEventArrayList);
        }
    }

    /**
     * First-match scan by getEventId over the ticketed event list; returns null when there is no
     * list or no match.
     */
    public DataEvent getTicketedEvent(Context c, String id) {
        ArrayList<DataEvent> dataEventArrayList = loadTicketedEventList(c);
        if (dataEventArrayList != null) {
            for (DataEvent event : dataEventArrayList) {
                if (event.getEventId().equals(id))
                    return event;
            }
        }
        return null;
    }


    //////////////////////       Free Event Methods             /////////////////////////

    public void addToFreeEventList(Context c, DataFreeEvent dataFreeEvent) {
        // Same load, append and store sequence as addToTicketedEventList, for the free event key.
        List<DataFreeEvent> dataFreeEvents = loadFreeEventList(c);
        if (dataFreeEvents == null)
            dataFreeEvents = new ArrayList<>();
        dataFreeEvents.add(dataFreeEvent);
        storeFreeEventList(c, dataFreeEvents);
    }

    public void storeFreeEventList(Context c, List<DataFreeEvent> dataFreeEvents) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String events = gson.toJson(dataFreeEvents);
        editor.putString(PREFS_KEY_FREE_EVENT_LIST, events);
        editor.commit();
    }

    public ArrayList<DataFreeEvent> loadFreeEventList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_FREE_EVENT_LIST)) {
            String json = sp.getString(PREFS_KEY_FREE_EVENT_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataFreeEvent[] dataFreeEvents = gson.fromJson(json, DataFreeEvent[].class);
            List<DataFreeEvent> dataFreeEventList = Arrays.asList(dataFreeEvents);
            return new ArrayList<>(dataFreeEventList);
        } else return null;
    }

    public void clearFreeEventList(Context c) {
        ArrayList<DataFreeEvent> dataFreeArrayList = loadFreeEventList(c);
        if (dataFreeArrayList != null) {
            dataFreeArrayList.clear();
            storeFreeEventList(c, dataFreeArrayList);
        }
    }

    /**
     * First-match scan by getEventId over free events only; ticketed events with the same id are
     * not searched.
     */
    public DataFreeEvent getFreeEvent(Context c, String id) {
        ArrayList<DataFreeEvent> dataFreeArrayList = loadFreeEventList(c);
        if (dataFreeArrayList != null) {
            for (DataFreeEvent event : dataFreeArrayList) {
                if (event.getEventId().equals(id))
                    return event;
            }
        }
        return null;
    }


    //                 Bus Methods             //

    public void addToBusList(Context c, DataBus dataBus) {
        // Same load, append and store sequence as the event lists, for the bus key.
        List<DataBus> dataBuses = loadBusList(c);
        if (dataBuses == null)
            dataBuses = new ArrayList<>();
        dataBuses.add(dataBus);
        storeBusList(c, dataBuses);
    }

    public void storeBusList(Context c, List<DataBus> dataBuses) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String buses = gson.toJson(dataBuses);
        editor.putString(PREFS_KEY_BUS_LIST, buses);
        editor.commit();
    }

    /**
     * null when storeBusList has never run; otherwise a fresh resizable copy that the add, clear
     * and lookup methods build on.
     */
    public ArrayList<DataBus> loadBusList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_BUS_LIST)) {
            String json = sp.getString(PREFS_KEY_BUS_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataBus[] dataBuses = gson.fromJson(json, DataBus[].class);
            List<DataBus> dataBusList = Arrays.asList(dataBuses);
            return new ArrayList<>(dataBusList);
        } else return null;
    }

    /**
     * Facility list loader read by clearFacilityList; returns null when storefacilitiesList has
     * never run.
     */
    public ArrayList<FacilitiesData> loadFacilityList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_FACILITY_LIST)) {
            String json = sp.getString(PREFS_KEY_FACILITY_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            FacilitiesData[] dataFacilities = gson.fromJson(json, FacilitiesData[].class);
            List<FacilitiesData> dataFacilitiesList = Arrays.asList(dataFacilities);
            return new ArrayList<>(dataFacilitiesList);
        } else return null;
    }

    /**
     * Stores an empty bus list in place of the current one, keeping the key present.
     */
    public void clearBusList(Context c) {
        ArrayList<DataBus> dataBusArrayList = loadBusList(c);
        if (dataBusArrayList != null) {
            dataBusArrayList.clear();
            storeBusList(c, dataBusArrayList);
        }
    }

    /**
     * Returns the first bus whose getBusId equals id, scanning in stored order.
     */
    public DataBus getBusbyID(Context c, String id) {
        ArrayList<DataBus> dataBusArrayList = loadBusList(c);
        if (dataBusArrayList != null) {
            for (DataBus bus : dataBusArrayList) {
                if (bus.getBusId().equals(id))
                    return bus;
            }
        }
        return null;
    }

    /**
     * Matches with exact, case-sensitive equals, so "Express" and "express" count as different
     * names. Returns the first match.
     */
    public DataBus getBusbyName(Context c, String name) {
        ArrayList<DataBus> dataBusArrayList = loadBusList(c);
        if (dataBusArrayList != null) {
            for (DataBus bus : dataBusArrayList) {
                if (bus.getBusName().equals(name))
                    return bus;
            }
        }
        return null;
    }

    //                 Bus City Methods             //

    public void addToBusCityList(Context c, DataBusCity dataBusCity) {
        // Appends to the departure city list only. The arrival list is written solely by
        // storeBusArrivalCityList.
        List<DataBusCity> dataBusCities = loadBusDepartureCityList(c);
        if (dataBusCities == null)
            dataBusCities = new ArrayList<>();
        dataBusCities.add(dataBusCity);
        storeBusDepartureCityList(c, dataBusCities);
    }

    public void storeBusDepartureCityList(Context c, List<DataBusCity> dataBusCities) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String depCities = gson.toJson(dataBusCities);
        editor.putString(PREFS_KEY_BUS_DEPARTURE_CITY_LIST, depCities);
        editor.commit();
    }


    /**
     * Replaces the arrival city list under its own key. It does not touch the departure list that
     * the add, clear and lookup methods use.
     */
    public void storeBusArrivalCityList(Context c, List<DataBusCity> dataBusCities) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String arrCities = gson.toJson(dataBusCities);
        editor.putString(PREFS_KEY_BUS_ARRIVAL_CITY_LIST, arrCities);
        editor.commit();
    }

    /**
     * Reads the departure city list, which is the list behind addToBusCityList, clearBusCityList
     * and both city lookups.
     */
    public ArrayList<DataBusCity> loadBusDepartureCityList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_BUS_DEPARTURE_CITY_LIST)) {
            String json = sp.getString(PREFS_KEY_BUS_DEPARTURE_CITY_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataBusCity[] dataBusCities = gson.fromJson(json, DataBusCity[].class);
            List<DataBusCity> dataBusCityList = Arrays.asList(dataBusCities);
            return new ArrayList<>(dataBusCityList);
        } else return null;
    }

    /**
     * Empties only the departure city list; the arrival list keeps its contents.
     */
    public void clearBusCityList(Context c) {
        ArrayList<DataBusCity> dataBusCityArrayList = loadBusDepartureCityList(c);
        if (dataBusCityArrayList != null) {
            dataBusCityArrayList.clear();
            storeBusDepartureCityList(c, dataBusCityArrayList);
        }
    }

    /**
     * First departure city whose getCityId equals id, or null.
     */
    public DataBusCity getBusCitybyID(Context c, String id) {
        ArrayList<DataBusCity> dataBusCityArrayList = loadBusDepartureCityList(c);
        if (dataBusCityArrayList != null) {
            for (DataBusCity busCity : dataBusCityArrayList) {
                if (busCity.getCityId().equals(id))
                    return busCity;
            }
        }
        return null;
    }

    /**
     * First departure city whose getCityName equals name exactly, case-sensitive, or null.
     */
    public DataBusCity getBusCitybyName(Context c, String name) {
        ArrayList<DataBusCity> dataBusCityArrayList = loadBusDepartureCityList(c);
        if (dataBusCityArrayList != null) {
            for (DataBusCity busCity : dataBusCityArrayList) {
                if (busCity.getCityName().equals(name))
                    return busCity;
            }
        }
        return null;
    }

    /**
     * Writes the value read by the static getDataLastUpdate. Until this runs, that getter falls
     * back to its computed default, relative to the current time.
     */
    public void setDataLastUpdate(Context context, long lastUpdate) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREFS_KEY_TIMESTAMP_LAST_UPDATE, lastUpdate);
        editor.commit();
    }

    /**
     * check must be non-null, because equalsIgnoreCase is called on it. "yes", "YES" or "Yes"
     * store true; any other text, including "y" or "true", stores false.
     */
    public void setEventCheck(Context context, String check) {
        boolean isCheck;
        if (check.equalsIgnoreCase("yes")) {
            isCheck = true;
        } else {
            isCheck = false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFS_KEY_EVENT_CHECK, isCheck);
        editor.commit();
    }

    /**
     * Same yes-to-true mapping as setEventCheck, stored under the second event flag that the
     * matching static getter reads.
     */
    public void setEventCareemCheck(Context context, String check) {
        boolean isCheck;
        if (check.equalsIgnoreCase("yes")) {
            isCheck = true;
        } else {
            isCheck = false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFS_KEY_EVENT_CAREEM_CHECK, isCheck);
        editor.commit();
    }

    /**
     * Stores the user as one JSON object under the key that clearLogin removes.
     */
    public void setDataUser(Context c, DataUser dataUser) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String user = gson.toJson(dataUser);
        editor.putString(PREFS_KEY_USER_DATA, user);
        editor.commit();
    }

    /**
     * Parses a new DataUser from the stored JSON on each call, so changes to the returned object
     * are not saved until setDataUser is called again. Returns null when no user is stored.
     */
    public DataUser getDataUser(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_USER_DATA)) {
            String json = sp.getString(PREFS_KEY_USER_DATA, null);
            Gson gson = new Gson();
            return gson.fromJson(json, DataUser.class);
        } else return null;
    }

    /**
     * Load, append and store on the perk key. Duplicates are kept.
     */
    public void addToPerkList(Context c, DataPerks dataPerks) {
        List<DataPerks> dataPerksList = loadPerkList(c);
        if (dataPerksList == null)
            dataPerksList = new ArrayList<>();
        dataPerksList.add(dataPerks);
        storePerkList(c, dataPerksList);
    }

    public void storePerkList(Context c, List<DataPerks> dataPerks) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String perks = gson.toJson(dataPerks);
        editor.putString(PREFS_KEY_PERK_LIST, perks);
        editor.commit();
    }

    public ArrayList<DataPerks> loadPerkList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(PREFS_KEY_PERK_LIST)) {
            String json = sp.getString(PREFS_KEY_PERK_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataPerks[] dataPerks = gson.fromJson(json, DataPerks[].class);
            List<DataPerks> dataPerkList = Arrays.asList(dataPerks);
            return new ArrayList<>(dataPerkList);
        } else return null;
    }

    /**
     * Claimed perks live under their own key, separate from the perk list, so adding here does not
     * change what loadPerkList returns.
     */
    public void addToClaimPerksList(Context c, DataPerks dataPerks) {

        List<DataPerks> dataClaimPerks = loadClaimPerksList(c);

        if (dataClaimPerks == null) {
            dataClaimPerks = new ArrayList<>();
        }

        dataClaimPerks.add(dataPerks);
        storeClaimPerksList(c, dataClaimPerks);
    }

    public void storeClaimPerksList(Context c, List<DataPerks> dataPerks) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String perks = gson.toJson(dataPerks);
        editor.putString(PREFS_KEY_CLAIM_PERK_LIST, perks);
        editor.commit();
    }

    /**
     * null when nothing has been claimed yet; otherwise a fresh resizable list parsed from the
     * claim key.
     */
    public ArrayList<DataPerks> loadClaimPerksList(Context c) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (sp.contains(PREFS_KEY_CLAIM_PERK_LIST)) {

            String json = sp.getString(PREFS_KEY_CLAIM_PERK_LIST, null);
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            DataPerks[] dataPerks = gson.fromJson(json, DataPerks[].class);
            List<DataPerks> dataPerkList = Arrays.asList(dataPerks);
            return new ArrayList<>(dataPerkList);
        } else return null;
    }

    public void setLogAlternative(Context context, String logAlternative) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFS_KEY_LOG_ALTERNATIVE, logAlternative);
        editor.commit();
    }

    /**
     * Returns the literal text "no data" when nothing is stored, so callers cannot tell that
     * default from a stored value with the same text.
     */
    public String getLogAlternative(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREFS_KEY_LOG_ALTERNATIVE, "no data");
    }

    public void setCurrentCity(Context c, String city) {
        SharedPreferences.Editor editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_KEY_CURRENT_CITY, city);
        editor.commit();
    }

    /**
     * Falls back to the text "No name defined" when setCurrentCity has never stored a value.
     */
    public String getCurrentCity(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREFS_KEY_CURRENT_CITY, "No name defined");
    }
}
