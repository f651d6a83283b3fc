/*
 * Robolectric tests of the app wiring and storage. The first checks that the manifest's
 * application class is ApplicationSuper and has built its data manager; the second stores a movie
 * list and a user through SharedPreference and loads them back. Round trips are judged by
 * comparing the Gson JSON of the stored and loaded values, so field contents are compared rather
 * than object identity.
 */
package com.welvivik.bilalbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.DataShow;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.ShowCinema;
import com.welvivik.bilalbooking.data.ShowCity;
import com.welvivik.bilalbooking.data.ShowDate;
import com.welvivik.bilalbooking.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric supplies the Android framework on the JVM, so RuntimeEnvironment.getApplication
 * returns the application built from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void applicationFromTheManifestCreatesItsDataManager() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationSuper);
        assertNotNull(ApplicationSuper.getDataManager());
    }

    @Test
    public void moviesAndUserStoredThroughSharedPreferenceComeBackEqual() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreference prefs = ApplicationSuper.getSharedPrefrence();

        // One element at each level, movie to city to date to cinema to show, so every nested list
        // type has to survive the round trip.
        DataShow show = new DataShow();
        show.setShowId("1001");
        show.setShowTime("19:00");
        ShowCinema cinema = new ShowCinema();
        cinema.setCinemaName("Cinestar");
        cinema.setShowsList(new ArrayList<>(Arrays.asList(show)));
        ShowDate date = new ShowDate();
        date.setdate("2026-12-17");
        date.setCinemas(new ArrayList<>(Arrays.asList(cinema)));
        ShowCity city = new ShowCity();
        city.setCityName("Lahore");
        city.setDates(new ArrayList<>(Arrays.asList(date)));
        DataMovie movie = new DataMovie();
        movie.setMovieId("7");
        movie.setTitle("A Movie");
        movie.setCities(new ArrayList<>(Arrays.asList(city)));
        ArrayList<DataMovie> movies = new ArrayList<>(Arrays.asList(movie));

        prefs.storeMovieList(app, movies);
        Gson gson = new Gson();
        // The same Gson on both sides gives equal strings only if every serialized field, nested
        // lists included, came back unchanged.
        assertEquals(gson.toJson(movies), gson.toJson(prefs.loadMovieList(app)));

        DataUser user = new DataUser();
        user.setUserId("3");
        user.setUserName("Ali");
        user.setUserEmail("ali@example.com");
        user.setUserPoints("500");
        prefs.setDataUser(app, user);
        assertEquals(gson.toJson(user), gson.toJson(prefs.getDataUser(app)));
    }
}
