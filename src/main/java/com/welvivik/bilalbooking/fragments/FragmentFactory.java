/*
 * Builds the app's fragments, each through its own static method that returns a new instance typed
 * as FragmentSuper. The main-tab fragments (buses, dashboard, movies, events) get an arguments
 * Bundle from getBundle. That Bundle holds a title read from the given Context's string resources
 * and a drawable resource id, stored under the FragmentSuper.TITLE and ICON keys. The detail
 * fragments for movies, buses and events take no Context. They get only an int passed to setIndex,
 * which FragmentSuper keeps in a field and later sends to the host activity from checkValid.
 * Nothing is cached, so every call yields a fresh fragment the caller owns.
 */
package com.welvivik.bilalbooking.fragments;

import android.content.Context;
import android.os.Bundle;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail3Seating;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail5Info;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail6Confirmation;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail1Detail;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail2Venue;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail4Summary;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail5Info;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetail6Confirmation;
import com.welvivik.bilalbooking.fragments.eventdetail.FragmentEventDetailCareem;
import com.welvivik.bilalbooking.fragments.main.FragmentMainBuses;
import com.welvivik.bilalbooking.fragments.main.FragmentMainDashboard;
import com.welvivik.bilalbooking.fragments.main.FragmentMainEvents;
import com.welvivik.bilalbooking.fragments.main.FragmentMainMovies;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail1Detail;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail3Seating;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail4Summary;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail5Info;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail6Confirmation;

/**
 * Holds only static methods and no state, so the builders can be called in any order and from any
 * caller that has the needed input.
 */
public class FragmentFactory {
    /**
     * Both keys come from FragmentSuper, so the writer and any reader use the same constants.
     * iconResId is a drawable resource id, not an image.
     */
    private static Bundle getBundle(String title, int iconResId) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentSuper.TITLE, title);
        bundle.putInt(FragmentSuper.ICON, iconResId);
        return bundle;
    }

    /**
     * The Context is used only to read the label text, so it must be non-null. The title is
     * resolved to a String here, in the Context's current locale, rather than passed on as a
     * resource id.
     */
    public static FragmentSuper getFragmentBusesInstance(Context context) {
        FragmentSuper fragment = new FragmentMainBuses();
        fragment.setArguments(getBundle(context.getResources().getString(R.string.label_buses), R.drawable.buses));
        return fragment;
    }

    public static FragmentSuper getFragmentDashboardInstance(Context context) {
        FragmentSuper fragment = new FragmentMainDashboard();
        fragment.setArguments(getBundle(context.getResources().getString(R.string.label_dashboard), R.drawable.dashboard));
        return fragment;
    }
    public static FragmentSuper getFragmentMoviesInstance(Context context) {
        FragmentSuper fragment = new FragmentMainMovies();
        fragment.setArguments(getBundle(context.getResources().getString(R.string.label_movies), R.drawable.movies));
        return fragment;
    }
    /**
     * The index goes into the fragment's field through setIndex, not into its arguments Bundle.
     * These detail fragments get no title or icon.
     */
    public static FragmentSuper getFragmentMovieDetail1DetailInstance(int index) {
        FragmentSuper fragment = new FragmentMovieDetail1Detail();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentMovieDetail3SeatingInstance(int index) {
        FragmentSuper fragment = new FragmentMovieDetail3Seating();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentMovieDetail4SummaryInstance(int index) {
        FragmentSuper fragment = new FragmentMovieDetail4Summary();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentMovieDetail5InfoInstance(int index) {
        FragmentSuper fragment = new FragmentMovieDetail5Info();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentMovieDetail6ConfirmationInstance(int index) {
        FragmentSuper fragment = new FragmentMovieDetail6Confirmation();
        fragment.setIndex(index);
        return fragment;
    }
    /**
     * For this seating step the index is what FragmentBusDetail3Seating later sends, through
     * checkValid, to the host's performFabValidation together with its valid flag.
     */
    public static FragmentSuper getFragmentBusDetail3SeatingInstance(int index) {
        FragmentSuper fragment = new FragmentBusDetail3Seating();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentBusDetail5InfoInstance(int index) {
        FragmentSuper fragment = new FragmentBusDetail5Info();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentBusDetail6ConfirmationInstance(int index) {
        FragmentSuper fragment = new FragmentBusDetail6Confirmation();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentEventsInstance(Context context) {
        FragmentSuper fragment = new FragmentMainEvents();
        fragment.setArguments(getBundle(context.getResources().getString(R.string.label_events), R.drawable.events));
        return fragment;
    }
    public static FragmentSuper getFragmentEventDetail1DetailInstance(int index) {
        FragmentSuper fragment = new FragmentEventDetail1Detail();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentEventDetail2VenueInstance(int index) {
        FragmentSuper fragment = new FragmentEventDetail2Venue();
        fragment.setIndex(index);
        return fragment;
    }

    public static FragmentSuper getFragmentEventDetail4SummaryInstance(int index) {
        FragmentSuper fragment = new FragmentEventDetail4Summary();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentEventDetail5InfoInstance(int index) {
        FragmentSuper fragment = new FragmentEventDetail5Info();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentEventDetail6ConfirmationInstance(int index) {
        FragmentSuper fragment = new FragmentEventDetail6Confirmation();
        fragment.setIndex(index);
        return fragment;
    }
    public static FragmentSuper getFragmentEventDetailCareemInstance(int index) {
        FragmentSuper fragment = new FragmentEventDetailCareem();
        fragment.setIndex(index);
        return fragment;
    }
}
