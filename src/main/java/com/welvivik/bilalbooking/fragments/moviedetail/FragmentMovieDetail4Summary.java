/*
 * Shows the movie, cinema, date and time of the booked show and asks for a seat count and a Front,
 * Middle or Back preference. The radio group's listener records the choice in seat_pref and marks
 * the group selected. The continue button checks both inputs, writes the count and preference to
 * the host activity's booking and moves the pager one page. refreshData rewrites the header from
 * the same booking.
 */
package com.welvivik.bilalbooking.fragments.moviedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.utils.BGimageLayout;
import com.squareup.picasso.Picasso;

public class FragmentMovieDetail4Summary extends FragmentSuper {

    View  rootView;
    ActivityMovieDetail parentActivity;
    RadioGroup rg;
    TextView  textViewMovieName, textViewCinemaName, textViewDate, textViewDateTime, textViewAmount, textViewHandlingCharges, textViewTotalAmount;
    EditText editTextSeats;
    Button cont;
    String seat_pref;

    BGimageLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must not be null; the fragment
        // framework attaches the returned view.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_movie_detail_4_summary, container, false);
        // The host must be an ActivityMovieDetail, because the booking is read and written through
        // it.
        parentActivity = (ActivityMovieDetail)getActivity();

        mainLayout = rootView.findViewById(R.id.movie_detail_4_summary_layout);

        // The background is loaded only for a non-null, non-empty URL.
        if(parentActivity.getDataMovieBooking().getMovie().getBackground() != null && parentActivity.getDataMovieBooking().getMovie().getBackground().length() > 0) {
            Picasso.with(parentActivity).load(parentActivity.getDataMovieBooking().getMovie().getBackground()).into(mainLayout);
        }

        String showId = parentActivity.getDataMovieBooking().getShowId();
        String cinemaName = parentActivity.getDataMovieBooking().getCinemaName();
        String dateTime = parentActivity.getDataMovieBooking().getShowTime();
        String price = parentActivity.getDataMovieBooking().getTicketPrice();
        String date = parentActivity.getDataMovieBooking().getShowDate();
        DataMovie movie = parentActivity.getDataMovieBooking().getMovie();

        textViewMovieName = rootView.findViewById(R.id.movie);
        textViewCinemaName = rootView.findViewById(R.id.cinema);
        textViewDate = rootView.findViewById(R.id.date);
        textViewDateTime = rootView.findViewById(R.id.time);
        editTextSeats = rootView.findViewById(R.id.seat_box);
        cont = rootView.findViewById(R.id.continue_btn);
        rg = rootView.findViewById(R.id.radiogroup);
        // setSelected(true) marks the group as answered, and the continue button tests isSelected
        // rather than the checked id. A checked id other than the three buttons leaves seat_pref
        // and the mark unchanged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId)
                {
                    case R.id.button21:
                        seat_pref = "Front";
                        rg.setSelected(true);
                        break;
                    case R.id.button22:
                        seat_pref = "Middle";
                        rg.setSelected(true);
                        break;
                    case R.id.button23:
                        seat_pref = "Back";
                        rg.setSelected(true);
                        break;
                }
            }
        });


        // The header is filled from the booking here at creation and again by refreshData.
        textViewMovieName.setText(movie.getTitle());
        textViewCinemaName.setText(cinemaName);
        textViewDate.setText(date);
        textViewDateTime.setText(dateTime);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires both a typed count and a chosen preference. The count keeps the 1 to 5
                // rule of the seating page.
                if(editTextSeats.getText().length() > 0 && rg.isSelected())
                {
                    // Example: "7" shows "Not more than 5 seats", "0" shows "Select Seat", and "3"
                    // is stored as 3 seats with the chosen preference.
                    int count  = Integer.parseInt(editTextSeats.getText().toString());
                    if (count < 1 || count > 5) {
                        Toast.makeText(parentActivity, count > 5 ? "Not more than 5 seats" : "Select Seat", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    parentActivity.getDataMovieBooking().setSelectedSeats(count);
                    parentActivity.getDataMovieBooking().setSeatPrefs(seat_pref);
                    // Stores the count and the preference, then moves the pager on one page.
                    parentActivity.movePagerBy(1);
                }
                else
                    Toast.makeText(parentActivity,"Select Seat Preferences",Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    // The page is built before a show is picked, so the show is filled in each time it is selected.
    @Override
    public void refreshData() {
        // Only the four header texts are rewritten; the typed count and the chosen preference keep
        // their values.
        textViewMovieName.setText(parentActivity.getDataMovieBooking().getMovie().getTitle());
        textViewCinemaName.setText(parentActivity.getDataMovieBooking().getCinemaName());
        textViewDate.setText(parentActivity.getDataMovieBooking().getShowDate());
        textViewDateTime.setText(parentActivity.getDataMovieBooking().getShowTime());
    }



}
