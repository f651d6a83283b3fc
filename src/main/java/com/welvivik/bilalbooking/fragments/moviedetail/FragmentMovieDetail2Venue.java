/*
 * Lets the user choose a venue through four cascading spinners (city, cinema, date and time), each
 * storing its choice in the host ActivityMovieDetail's booking. On creation it fills the city
 * spinner from the movie, then walks down the levels restoring each saved choice by position. It
 * calls the refresh method for a level only when the level above had a saved choice. Each
 * selection listener saves a DataSpinnerItem of label and position and calls the refresh method
 * for the level below. Choosing a time also reports validity through checkValid and clears the
 * booking's seating plan downloaded flag.
 */
package com.welvivik.bilalbooking.fragments.moviedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.data.DataSpinnerItem;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

public class FragmentMovieDetail2Venue extends FragmentSuper {

    Spinner spinnerCity;
    Spinner spinnerCinema;
    Spinner spinnerDate;
    Spinner spinnerTime;

    /**
     * The listeners read the label for a selected position from these adapters.
     */
    ArrayAdapter<String> adapterCity;
    ArrayAdapter<String> adapterCinema;
    ArrayAdapter<String> adapterDate;
    ArrayAdapter<String> adapterTime;

    ActivityMovieDetail parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_movie_detail_2_venue, container, false);

        // The host must be an ActivityMovieDetail, or this cast throws ClassCastException.
        parentActivity = (ActivityMovieDetail) getActivity();

        spinnerCity = view.findViewById(R.id.spinner_movie_detail_2_city);
        spinnerCinema = view.findViewById(R.id.spinner_movie_detail_2_cinema);
        spinnerDate = view.findViewById(R.id.spinner_movie_detail_2_date);
        spinnerTime = view.findViewById(R.id.spinner_movie_detail_2_time);

        // Validity is false while the time spinner sits on position 0 or has nothing selected.
        checkValid(spinnerTime.getSelectedItemPosition() <= 0 ? false : true);

        // The city adapter must be set before restoring, since the saved city position indexes
        // into it.
        refreshCityAdapter();
        DataSpinnerItem itemCity = parentActivity.getDataMovieBooking().getItemCity();
        if (itemCity != null) {
            // Passing false turns off the selection animation. The saved position is reused as it
            // is, so it must still fit the rebuilt list.
            spinnerCity.setSelection(itemCity.getPosition(), false);

            refreshCinemaAdapter();
            DataSpinnerItem itemCinema = parentActivity.getDataMovieBooking().getItemCinema();
            if (itemCinema != null) {
                spinnerCinema.setSelection(itemCinema.getPosition(), false);

                refreshDateAdapter();
                DataSpinnerItem itemDate = parentActivity.getDataMovieBooking().getItemDate();
                if (itemDate != null) {
                    spinnerDate.setSelection(itemDate.getPosition(), false);

                    refreshTimeAdapter();
                    DataSpinnerItem itemTime = parentActivity.getDataMovieBooking().getItemTime();
                    if (itemTime != null) {
                        spinnerTime.setSelection(itemTime.getPosition(), false);
                    }
                }
            }
        }

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing the third city stores its label with position 2, the value a
                // later onCreateView passes back to setSelection.
                parentActivity.getDataMovieBooking().setItemCity(new DataSpinnerItem(adapterCity.getItem(position), position));
                refreshCinemaAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCinema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parentActivity.getDataMovieBooking().setItemCinema(new DataSpinnerItem(adapterCinema.getItem(position), position));
                refreshDateAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parentActivity.getDataMovieBooking().setItemDate(new DataSpinnerItem(adapterDate.getItem(position), position));
                refreshTimeAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parentActivity.getDataMovieBooking().setItemTime(new DataSpinnerItem(adapterTime.getItem(position), position));
                // Position 0 counts as no choice: picking it marks the page invalid, while a pick
                // at position 2 marks it valid.
                checkValid(position == 0 ? false : true);
                // Every time pick, even of the same time again, sets the seating plan downloaded
                // flag back to false.
                parentActivity.getDataMovieBooking().setIsSeatingPlanDownloaded(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    /**
     * Builds the city adapter with spinner_layout rows from the movie's getCitiesList, called with
     * the activity, and sets it on the city spinner; it replaces any previous city adapter.
     */
    void refreshCityAdapter() {
        adapterCity = new ArrayAdapter<>(
                parentActivity,
                R.layout.spinner_layout,
                parentActivity.getDataMovieBooking().getMovie().getCitiesList(parentActivity)

        );
        spinnerCity.setAdapter(adapterCity);
    }

    void refreshCinemaAdapter() {
    }
    void refreshDateAdapter() {
    }
    void refreshTimeAdapter() {
    }
}
