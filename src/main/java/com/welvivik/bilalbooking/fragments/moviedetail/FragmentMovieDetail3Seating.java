/*
 * Shows the seat map for the show stored on the host activity's booking, lets the user pick seats,
 * prices them and advances the booking pager. refreshData fetches the seating plan for the current
 * show id through a web task, builds a SeatGrid from the JSON, stores it on the shared booking and
 * adds its view to seatingLayout. onCreateView does not fetch; it only moves a grid already stored
 * on the booking into the new layout. Each seat click writes the selected-seat count and the
 * comma-joined seat ids to the booking and updates the bill, and the continue button reads that
 * count back, so the booking object is the state shared with the rest of the pager.
 */
package com.welvivik.bilalbooking.fragments.moviedetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.DataMovieBooking;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.utils.BGimageLayout;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.views.SeatCell;
import com.welvivik.bilalbooking.views.SeatCellState;
import com.welvivik.bilalbooking.views.SeatGrid;
import com.welvivik.bilalbooking.web.WebJsonArray;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentMovieDetail3Seating extends FragmentSuper  {

    View  rootView;
    ActivityMovieDetail parentActivity;
    DataMovieBooking dataMovieBooking;
    RelativeLayout seatingLayout;
    /**
     * Show id from the last header load or refresh; an empty value means no plan is requested.
     */
    String showId;
    TextView movie_txt, cinema_txt, date_txt, ticket_price, seatNo, handling_charges, total_charges;
    Button cont;
    RelativeLayout bill;
    int dimen = 12;


    BGimageLayout mainLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must not be null here; attachToRoot
        // is false because the fragment framework adds the returned view itself.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_movie_detail_3_seating, container, false);
        // The host must be an ActivityMovieDetail, since every later step reads the booking
        // through it; any other host fails this cast.
        parentActivity = (ActivityMovieDetail)getActivity();

        mainLayout = rootView.findViewById(R.id.movie_detail_3_seating_layout);

        // Picasso loads the background only for a non-null, non-empty URL; otherwise the layout
        // keeps its default look.
        if(parentActivity.getDataMovieBooking().getMovie().getBackground() != null && parentActivity.getDataMovieBooking().getMovie().getBackground().length() > 0) {
            Picasso.with(parentActivity).load(parentActivity.getDataMovieBooking().getMovie().getBackground()).into(mainLayout);
        }

        seatingLayout = rootView.findViewById(R.id.seating_layout);
        movie_txt = rootView.findViewById(R.id.movie);
        cinema_txt = rootView.findViewById(R.id.cinema);
        date_txt = rootView.findViewById(R.id.date);
        ticket_price = rootView.findViewById(R.id.ticket_price);
        seatNo = rootView.findViewById(R.id.seatNo);
        bill = rootView.findViewById(R.id.bill);
        handling_charges = rootView.findViewById(R.id.handling_charges);
        total_charges = rootView.findViewById(R.id.total_charges);
        cont = rootView.findViewById(R.id.continue_btn);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is the one written by the seat click listener or zeroed by
                // refreshData. With 1 to 5 seats the exact seats replace any row preference, so
                // the preference is cleared before the pager moves two pages; 0, or 6 and more,
                // only shows a toast.
                int numSeats = parentActivity.getDataMovieBooking().getSelectedSeats();
                if(numSeats > 0 && numSeats <= 5){
                    parentActivity.getDataMovieBooking().setSeatPrefs("");
                    parentActivity.movePagerBy(2);
                }
                else if(numSeats > 5)
                    Toast.makeText(parentActivity,"Not more than 5 seats",Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(parentActivity,"Select Seat",Toast.LENGTH_SHORT).show();
            }
        });

        showId = parentActivity.getDataMovieBooking().getShowId();
        String cinemaName = parentActivity.getDataMovieBooking().getCinemaName();
        String dateTime = parentActivity.getDataMovieBooking().getShowTime();
        String price = parentActivity.getDataMovieBooking().getTicketPrice();
        String date = parentActivity.getDataMovieBooking().getShowDate();
        DataMovie movie = parentActivity.getDataMovieBooking().getMovie();

        movie_txt.setText(movie.getTitle());
        cinema_txt.setText(cinemaName);
        // Date and time are shown with " / " between them.
        date_txt.setText(date + " / " + dateTime);

        // When the plan was fetched before this view was created again, the stored grid is moved
        // into the new seatingLayout. A view can have only one parent and addView throws if it
        // still has one, so it is detached from the old layout first.
        if(parentActivity.getDataMovieBooking().getIsSeatingPlanDownloaded())
        {
            SeatGrid seatGrid = parentActivity.getDataMovieBooking().getSeatGrid();
            if(seatGrid != null){
                detachGridView(seatGrid);
                attachGridView(seatGrid);
            }
        }

        return rootView;
    }

    //attach layout
    public void attachGridView(final SeatGrid seatGrid)
    {
        // runOnUiThread runs the add at once when called on the UI thread and posts it otherwise,
        // so this serves both onCreateView and the web result callback.
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seatingLayout.addView(seatGrid.getGridView());
            }
        });
    }

    //detach layout
    public void detachGridView(SeatGrid seatGrid)
    {
        // Removes the grid's view from whatever parent holds it, which may be a layout from an
        // earlier view of this fragment; a null grid or a view with no parent is left as is.
        if(seatGrid != null) {
            ViewGroup parent = (ViewGroup) (seatGrid.getGridView().getParent());
            if (parent != null)
                parent.removeView(seatGrid.getGridView());
        }
    }

    //refresh fragment
    @Override
    public void refreshData()
    {
        // Called when the show changes: reloads the header texts and hides the bill, then clears
        // the old grid and seat choice before the new plan is fetched.
        showId = parentActivity.getDataMovieBooking().getShowId();
        String cinemaName = parentActivity.getDataMovieBooking().getCinemaName();
        String dateTime = parentActivity.getDataMovieBooking().getShowTime();
        final String price = parentActivity.getDataMovieBooking().getTicketPrice();
        String date = parentActivity.getDataMovieBooking().getShowDate();
        DataMovie movie = parentActivity.getDataMovieBooking().getMovie();

        movie_txt.setText(movie.getTitle());
        cinema_txt.setText(cinemaName);
        date_txt.setText(date + " / " + dateTime);
        bill.setVisibility(View.GONE);

        //detach existing grid view right away
        SeatGrid seatGrid = parentActivity.getDataMovieBooking().getSeatGrid();
        // Detached before the booking drops its reference, so the old seat map leaves the screen
        // at once.
        detachGridView(seatGrid);
        // Neither that grid nor the seats picked on it belong to this show, even if its plan
        // fails to load.
        parentActivity.getDataMovieBooking().setSeatGrid(null);
        parentActivity.getDataMovieBooking().setSelectedSeats(0);
        parentActivity.getDataMovieBooking().setSeatNumbers(null);

        // With an empty show id no request is made, so the page stays with no grid and zero seats.
        if(!showId.equalsIgnoreCase(""))
        {
            // The task is built for showId, and its listener handles the reply; execute at the end
            // starts it.
            WebTask task = WebTaskFactory.getCinemaSeatingPlan(parentActivity, new WebTask.WebTaskListener() {
                @Override
                public void onResult(WebJsonObject result) {
                    try {
                        Log.i("seatingPlan", "" + result);
                        if(result != null) {

                            // Without a seat plan, the booking is flagged as having none and the
                            // pager moves on one page.
                            if (result.isNull("seat_plan")) // no seat plan
                            {
                                // Recorded on the shared booking before the pager is moved.
                                parentActivity.getDataMovieBooking().setHasSeatingPlan(false);
                                parentActivity.runOnUiThread(new Runnable() {// on ui thread
                                    @Override
                                    public void run() {
                                        parentActivity.movePagerBy(1);
                                    }
                                });
                            } else {

                                // Seat ids in the order they were picked, kept here for the
                                // comma-joined list; a new list is made for each fetched plan, so
                                // it starts empty with each new grid.
                                final List<String> seatNumbers=new ArrayList<>();

                                parentActivity.getDataMovieBooking().setHasSeatingPlan(true);

                                // A missing key throws JSONException, which the catch below turns
                                // into a popup; the plan, the booked seats and the column count
                                // are handed to the SeatGrid constructor.
                                WebJsonArray seatingPlanJson = result.getJSONArray("seat_plan");
                                WebJsonArray bookedSeatsJson = result.getJSONArray("booked_seats");

                                int rows = result.getInt("rows");
                                int columns = result.getInt("cols");

                                final SeatGrid grid = new SeatGrid(columns, parentActivity, seatingPlanJson, bookedSeatsJson,null);
                                grid.setSeatGridListener(new SeatGrid.SeatGridClickListener()
                                {
                                    @SuppressLint("ClickableViewAccessibility")
                                    @Override
                                    public void onClick(int position, SeatCell seat)
                                    {

                                        // The count comes from the grid, while seatNumbers is kept
                                        // here by adding the id when the cell reports SELECTED and
                                        // removing it otherwise; removing an id that is not in the
                                        // list leaves it unchanged.
                                        int selectedSeatsCount = grid.getSelectedSeats().size();

                                        if(seat.getState() == SeatCellState.SELECTED)
                                        {
                                            seatNumbers.add(seat.getId());
                                        }
                                        else
                                        {
                                            seatNumbers.remove(seat.getId());
                                        }

                                        // With no seats left the bill becomes INVISIBLE and keeps
                                        // its space, whereas refreshData hides it with GONE.
                                        if(selectedSeatsCount < 1 )
                                            bill.setVisibility(View.INVISIBLE);
                                        else
                                            bill.setVisibility(View.VISIBLE);

                                        // checkValid gets true only when at least one seat is
                                        // selected.
                                        checkValid(selectedSeatsCount > 0 ? true : false);



                                        // Example: picking A1 then B4 gives "A1,B4"; with none
                                        // picked the join gives an empty string.
                                        String selectedSeatValues = TextUtils.join( ",", seatNumbers );
                                        // Both values are written on each click, so the continue
                                        // button reads the current choice.
                                        parentActivity.getDataMovieBooking().setSelectedSeats(selectedSeatsCount);
                                        parentActivity.getDataMovieBooking().setSeatNumbers(selectedSeatValues);


                                        // The price may have a decimal part. Example: price "300"
                                        // with 2 seats gives a subtotal of 600.0, handling of 30.0
                                        // and a total of 630.0.
                                        double ticket_price_value = Double.parseDouble(price);
                                        // The float copy feeds only the shown per-ticket price,
                                        // through CustomUtils.round with 1; the totals use the
                                        // double.
                                        float ticket_price_float = Float.parseFloat(price);
                                        double subtotal = ticket_price_value * selectedSeatsCount;
                                        // 5% handling charge on the ticket subtotal
                                        double handling = 0.05 * subtotal;
                                        ticket_price.setText(CustomUtils.round(ticket_price_float,1).toString());
                                        // String.valueOf prints the raw double, for instance 30.0,
                                        // without rounding.
                                        handling_charges.setText(String.valueOf(handling));
                                        total_charges.setText(String.valueOf(subtotal + handling));//show the price
                                        seatNo.setText(selectedSeatValues);
                                    }
                                });

                                //set grid to data movie booking
                                parentActivity.getDataMovieBooking().setSeatGrid(grid);
                                //attach grid view
                                attachGridView(grid);


                            }
                        }

                        // Queued after the grid, if any, is attached, so checkValid(false) runs
                        // last on the UI thread for every result that parses, including null and
                        // no-plan results.
                        parentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkValid(false);
                            }
                        });

                    } catch (JSONException e) {
                        // A parse failure logs the trace and shows the parsing-error popup; no
                        // grid is stored, so the booking keeps the null set by refreshData.
                        e.printStackTrace();
                        Popup.show(parentActivity, parentActivity.getString(R.string.error_json_parsing));
                    }
                    // Set even after a JSON error or a null result. onCreateView then reuses
                    // whatever grid is stored for this show, and it checks for null.
                    parentActivity.getDataMovieBooking().setIsSeatingPlanDownloaded(true);
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onCancelled() {

                }
            }, showId);

            // The empty string is only the argument to execute; the show id was already given to
            // the factory.
            task.execute("");
        }

    }


}
