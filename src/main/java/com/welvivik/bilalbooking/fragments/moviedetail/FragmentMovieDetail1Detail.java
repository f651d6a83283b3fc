/*
 * Shows a movie's banner and trailer, a horizontal strip of show dates, and a list of showtimes
 * pooled from every cinema on the selected date, all read from the host ActivityMovieDetail.
 * onCreateView builds the first view from the intent's "showDates" extra and the saved current
 * city, then posts a click on the strip's first item. setadapter later rebuilds the view for a
 * chosen date: it fills the city spinner, and both it and the spinner listener walk from city to
 * date to cinemas to a flat show list. The fields showcity, showdate, showcinema, dataShows and
 * dataMovieBooking are shared and overwritten by each of these paths.
 */
package com.welvivik.bilalbooking.fragments.moviedetail;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.adapters.AdapterCalenderList;
import com.welvivik.bilalbooking.adapters.CustomAdapter;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.DataMovieBooking;
import com.welvivik.bilalbooking.data.DataShow;
import com.welvivik.bilalbooking.data.ShowCinema;
import com.welvivik.bilalbooking.data.ShowCity;
import com.welvivik.bilalbooking.data.ShowDate;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentMovieDetail1Detail extends FragmentSuper {
    private AdapterCalenderList adapter;
    private CustomAdapter adapter_shows;
    /**
     * Holds the cinemas for the selected date. Each rebuild replaces it rather than appending to
     * it, and it is passed with dataShows to the show list adapter.
     */
    ArrayList<ShowCinema> showcinema= new ArrayList<>();
    ArrayList<ShowCity> showcity;
    ArrayList<ShowDate> showdate;
    ArrayList<DataShow> dataShows;
    Spinner spinnerCity;
    /**
     * Scratch booking for the city, date and cinema choices. It is created here, apart from the
     * activity's getDataMovieBooking(), and setadapter replaces it again.
     */
    DataMovieBooking dataMovieBooking;
    ListView listView;
    ImageView banner;
    NestedScrollView nestedScrollView;
    ActivityMovieDetail parentActivity;
   TextView date;

    VideoView vid;
    Button play;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_movie_detail_1_detail, container, false);
        final View rootView = view;

        listView = rootView.findViewById(R.id.list);
        banner=rootView.findViewById(R.id.image_view_movie_detail_banner);
        date=rootView.findViewById(R.id.date);
        vid=rootView.findViewById(R.id.video);

        play=rootView.findViewById(R.id.play);
        spinnerCity=rootView.findViewById(R.id.spinner1);

        // parentActivity is assigned further down, but the listener reads it only on a click,
        // which cannot happen before onCreateView returns. The click hides the button and the
        // banner and plays the trailer URL in the VideoView in their place.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setVisibility(View.GONE);
                banner.setVisibility(View.GONE);
                vid.setVisibility(View.VISIBLE);


                vid.setVideoURI(Uri.parse(parentActivity.getDataMovieBooking().getMovie().getTrailerLink()));
                vid.start();
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view_calender);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The host must be an ActivityMovieDetail, or this cast throws ClassCastException.
        parentActivity = (ActivityMovieDetail) getActivity();
        final DataMovie data = parentActivity.getDataMovieBooking().getMovie();
        String url=data.getBanner();
        if (!url.equals("")){
            Picasso.with(getActivity()).load(url).into(banner);
        }

        showcity = new ArrayList<>(data.getCities());
        dataMovieBooking = new DataMovieBooking();

        String currentCity= ApplicationSuper.getSharedPrefrence().getCurrentCity(parentActivity);
        Log.i("city", currentCity);
        // The saved city picks a fixed index into the movie's cities, matched ignoring case:
        // Lahore is 0, Karachi is 1 and Islamabad is 2. Any other value leaves the booking's city
        // unset. Islamabad needs at least three cities, or get(2) throws
        // IndexOutOfBoundsException.
        if (currentCity.equalsIgnoreCase("Lahore"))
        {
            dataMovieBooking.setshowCity(showcity.get(0));
        }
        else if (currentCity.equalsIgnoreCase("Islamabad"))
        {
            dataMovieBooking.setshowCity(showcity.get(2));
        }
        else if (currentCity.equalsIgnoreCase("Karachi"))
        {
            dataMovieBooking.setshowCity(showcity.get(1));
        }
        dataMovieBooking.getshowCity();

        showdate = parentActivity.getIntent().getParcelableArrayListExtra("showDates");
        // Only the first date from the intent is used. With a null or empty extra, no date is set
        // on this new booking.
        if (showdate != null && showdate.size() > 0) {
            dataMovieBooking.setshowDate(showdate.get(0));
        }
        ShowDate selectedDate = dataMovieBooking.getshowDate();
        Log.d("",selectedDate.toString());
        showcinema = new ArrayList<>(selectedDate.getCinemas());
        String day = ActivityMovieDetail.getDayFromDateString(selectedDate.getdate(), "yyyy-MM-dd");
        // Formats today as yyyy-MM-dd in the device's default time zone, the same form as the
        // stored dates, so a plain string compare tells whether the selected date is today.
        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd");
        String todaysDate = sdfr.format(new Date());
        // If the two strings match, the label reads "Today, " + day + ", " + date. Otherwise it
        // reads just day, comma, date.
        if (todaysDate.equalsIgnoreCase(selectedDate.getdate()))
        {
            date.setText("Today, "+ day+ ", " +selectedDate.getdate());
        }
        else
        {

            date.setText(day+ ", " + selectedDate.getdate());
        }
        dataShows = new ArrayList<>();
        // Each cinema is set on the booking in turn, so after the loop the booking holds the last
        // cinema. Example: cinema A with 2 shows and cinema B with 3 give 5 shows, A's first, and
        // the booking keeps B.
        for (int i = 0; i < showcinema.size(); i++) {
            dataMovieBooking.setshowCinema(showcinema.get(i));
            ShowCinema cinema = dataMovieBooking.getshowCinema();
            dataShows.addAll(cinema.getShowsList());
        }

        adapter = new AdapterCalenderList(parentActivity, showdate, data, this);
        // Connecting adapter to recycler view
        recyclerView.setAdapter(adapter);

        // Select the first item of the calender once it is laid out
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            // The 1 ms delay queues this on the main thread after the current pass. The view is
            // looked up from rootView again when the runnable runs.
            recyclerView = rootView.findViewById(R.id.recycler_view_calender);
            if (adapter != null && recyclerView != null) {
                // The result is null when position 0 has no bound view yet or the date list is
                // empty; then no click fires and nothing is selected.
                RecyclerView.ViewHolder firstChild = recyclerView.findViewHolderForAdapterPosition(0);
                if (firstChild != null) {
                    firstChild.itemView.performClick();
                }
            }
        }
    }, 1);


        // The showtime list starts with the shows of the first intent date, before setadapter
        // applies any city choice.
        adapter_shows = new CustomAdapter(dataShows,showcinema, parentActivity);
        listView.setAdapter(adapter_shows);

        return view;
    }



    /**
     * Rebuilds the date label, the city spinner and the showtime list for dateText (yyyy-MM-dd)
     * and data, with day shown before the date. It uses date, spinnerCity, listView and adapter
     * from onCreateView, so it must be called only after onCreateView has run.
     */
    public void setadapter(String dateText,final DataMovie data,final String day) {

        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd");
        String todaysDate = sdfr.format(new Date());
        if (todaysDate.equalsIgnoreCase(dateText))
        {
            date.setText("Today, "+ day+ ", " +dateText);
        }
        else
        {

            date.setText(day + ", " +dateText);
        }

                // A new booking drops the previous city, date and cinema before the first city is
                // applied.
                dataMovieBooking=new DataMovieBooking();

        showcity = new ArrayList<>(data.getCities());
        spinnerCity.setVisibility(View.VISIBLE);

        // cityNames[i] is the name of showcity.get(i), so a spinner position indexes showcity
        // directly.
        final String[] cityNames = new String[showcity.size()];
        for (int i=0; i<cityNames.length; i++)
        {
            cityNames[i] = showcity.get(i).getCityName();
        }

        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_dropdown_item,cityNames);
        spinnerCity.setAdapter(cityAdapter);


        // By default select the first city
        dataMovieBooking.setshowCity(showcity.get(0));

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {

                // Example: choosing position 1 selects showcity.get(1), and dateText is then
                // looked up among that city's dates.
                dataMovieBooking.setshowCity(showcity.get(position));
                ShowCity datacity = dataMovieBooking.getshowCity();
                showdate = new ArrayList<>(datacity.getDates());
                // The date match ignores case. If several dates match, the last one wins. If none
                // match, the booking has no date: the previous city's date does not carry over.
                dataMovieBooking.setshowDate(null);
                for (int i = 0; i < showdate.size(); i++) {
                    if (showdate.get(i).getdate().equalsIgnoreCase(dateText)) {
                        dataMovieBooking.setshowDate(showdate.get(i));

                    }
                }

                ShowDate selectedDate = dataMovieBooking.getshowDate();
                // With no date selected, the city has no cinemas to list.
                if (selectedDate != null) {
                    showcinema = selectedDate.getCinemas();
                } else {
                    showcinema = new ArrayList<>();
                }
                dataShows = new ArrayList<>();
                for (int i = 0; i < showcinema.size(); i++) {
                    dataMovieBooking.setshowCinema(showcinema.get(i));
                    ShowCinema cinema = dataMovieBooking.getshowCinema();
                    dataShows.addAll(cinema.getShowsList());
                }

                // Redraws the date strip with the selected date highlighted.
                adapter.notifyDataSetChanged();
                // Each city choice gets a new show adapter in place of the old one, not an
                // in-place update.
                adapter_shows = new CustomAdapter(dataShows,showcinema, parentActivity);
                listView.setAdapter(adapter_shows);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fills the view for the default first city, matching the date the same way as the
        // listener. The booking was just created, so no earlier date is cleared here.
        ShowCity datacity = dataMovieBooking.getshowCity();
        showdate = new ArrayList<>(datacity.getDates());
        for (int i = 0; i < showdate.size(); i++) {
            if (showdate.get(i).getdate().equalsIgnoreCase(dateText)) {
                dataMovieBooking.setshowDate(showdate.get(i));

            }
        }

        ShowDate selectedDate = dataMovieBooking.getshowDate();
        if (selectedDate != null) {
            showcinema = selectedDate.getCinemas();
        } else {
            showcinema = new ArrayList<>();
        }
        Log.e("dataModel",showcinema.toString());

        dataShows = new ArrayList<>();
        for (int i = 0; i < showcinema.size(); i++) {
            dataMovieBooking.setshowCinema(showcinema.get(i));
            ShowCinema cinema = dataMovieBooking.getshowCinema();
            dataShows.addAll(cinema.getShowsList());
        }

        adapter.notifyDataSetChanged();
        // The show list is rebuilt from the cinemas found for this date, which is an empty list
        // when no date matched.
        adapter_shows = new CustomAdapter(dataShows,showcinema, parentActivity);
        listView.setAdapter(adapter_shows);


    }
    /**
     * Ignores a null palette. Otherwise it applies the superclass colouring, then tints
     * nestedScrollView with the light vibrant swatch, or transparent when the palette has none.
     */
    @Override
    public void setColors(Palette palette) {
        if (palette == null) {
            return;
        }

        super.setColors(palette);

        if (nestedScrollView != null) {
            nestedScrollView.setBackgroundColor(palette.getLightVibrantColor(Color.TRANSPARENT));
        }
    }
}
