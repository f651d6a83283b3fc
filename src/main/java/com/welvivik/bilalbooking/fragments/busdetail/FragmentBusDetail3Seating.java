/*
 * Shows the bus seat map and a bill for the booking held by the host ActivityBusDetail.
 * refreshData clears any earlier grid and asks the web layer for the seating plan using the
 * booking's route, time and city fields. Its onResult then builds a SeatGrid, stores it on the
 * booking and attaches it to the layout. Seat clicks update the booking's seat count and seat
 * numbers, recompute the bill from the static price and report validity through checkValid.
 * onCreateView only reattaches a grid already stored once the plan is marked downloaded, so
 * refreshData must run for a plan to be fetched.
 */
package com.welvivik.bilalbooking.fragments.busdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityBusDetail;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.views.SeatCell;
import com.welvivik.bilalbooking.views.SeatCellState;
import com.welvivik.bilalbooking.views.SeatGrid;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentBusDetail3Seating extends FragmentSuper {

    ActivityBusDetail parentActivity;
    View rootView;
    RelativeLayout bill;
    TextView total_charges;
    TextView handling_charges ;
    TextView ticket_price;
    TextView seatNo;
    /**
     * Static, so every instance shares it. refreshData sets it from the booking's fare before the
     * request, and the seat click listener parses it, so it must hold a numeric string by the time
     * a seat is clicked.
     */
    public static String price;
    int dimen = 12;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bus_detail_3_seating, container, false);
        // The cast throws ClassCastException unless the host is ActivityBusDetail; every later
        // step reads and writes booking data through this field.
        parentActivity = (ActivityBusDetail) getActivity();

        //bill ui variable

        ticket_price = rootView.findViewById(R.id.price);
        handling_charges = rootView.findViewById(R.id.handling_charges);
        total_charges = rootView.findViewById(R.id.total_charges);
        seatNo = rootView.findViewById(R.id.seatNo);
        ScrollView sc = rootView.findViewById(R.id.seatsUI);
        RelativeLayout layout = rootView.findViewById(R.id.seat_box);
        bill = rootView.findViewById(R.id.bill);
        // The bill stays hidden until a seat click finds at least one selected seat.
        bill.setVisibility(View.GONE);


        // Reached when the view is rebuilt after a plan has arrived. The grid's view is removed
        // from its old parent first because an Android View can have only one parent, and addView
        // on a view that still has one throws IllegalStateException.
        if (parentActivity.getDataBusBooking().getIsSeatingPlanDownloaded()) {
            SeatGrid seatGrid = parentActivity.getDataBusBooking().getSeatGrid();
            if (seatGrid != null){
                detachGridView(seatGrid);
                attachGridView(seatGrid);
            }
            if (seatGrid != null)
                seatGrid.getSelectedSeats().size();
            else
                parentActivity.getDataBusBooking().getSelectedSeats();

        }

        return rootView;
    }

    /**
     * The addView is posted through runOnUiThread, which runs it at once when already on the UI
     * thread and queues it otherwise, so callers need not be on the UI thread.
     */
    public void attachGridView(final SeatGrid seatGrid) {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout vwSeatSelection = rootView.findViewById(R.id.seating_layout);
                vwSeatSelection.addView(seatGrid.getGridView());
            }
        });
    }

    /**
     * Does nothing for a null grid or for a grid view with no parent, so it is harmless before any
     * grid was ever attached.
     */
    public void detachGridView(SeatGrid seatGrid) {
        if (seatGrid != null) {
            ViewGroup parent = (ViewGroup) seatGrid.getGridView().getParent();

            if (parent != null) {
                parent.removeView(seatGrid.getGridView());
            }
        }
    }

    @Override
    public void refreshData() {
        // INVISIBLE rather than GONE keeps the bill's space in the layout while the new plan
        // loads.
        bill.setVisibility(View.INVISIBLE);
        parentActivity.cont.setVisibility(View.VISIBLE);
        String busServiceId = parentActivity.getDataBusBooking().getBusServiceId();
        String departureDate = parentActivity.getDataBusBooking().getDepartureDate();
        String timeId = parentActivity.getDataBusBooking().getTimeId();
        String noOfSeats = parentActivity.getDataBusBooking().getSeats();
        String departureCityId = parentActivity.getDataBusBooking().getDepartureCityId();
        String arrivalCityId = parentActivity.getDataBusBooking().getArrivalCityId();
        String destArrivalTime = parentActivity.getDataBusBooking().getArrivalTime();
        String departureTime = parentActivity.getDataBusBooking().getDepartureTime();
        String scheduleId = parentActivity.getDataBusBooking().getScheduleId();
        String routeId = parentActivity.getDataBusBooking().getRouteId();
        price = parentActivity.getDataBusBooking().getFare();

        detachGridView(parentActivity.getDataBusBooking().getSeatGrid());
        // Neither that grid nor the seats picked on it stay on the booking if this plan fails.
        parentActivity.getDataBusBooking().setSeatGrid(null);
        parentActivity.getDataBusBooking().setSelectedSeats(0);

        // The request arguments follow the order this WebTaskFactory method takes; both times go
        // through urlSafeString before they are sent.
        WebTaskFactory.getBusSeatingPlan(parentActivity, new WebTask.WebTaskListener() {
            @Override
            public void onError(final String errorMessage) {

            }

            @Override
            public void onCancelled() {
                // nothing
            }

            @Override
            public void onResult(WebJsonObject object) {

                try {
                    Log.i("seatingPlan", ""+object);
                    String strAvailableSeats = object.getString("available_seats");
                    Log.i("available seats", ""+object);
                    String totalSeats = object.getString("total_seats");
                    // An empty total_seats builds no grid, so the booking keeps the null set by
                    // the earlier setSeatGrid(null).
                    if(!totalSeats.equals("")){
                        // available seat ids come as a comma-separated list
                        String[] availableSeatIds = strAvailableSeats.split(",");
                        Log.i("available seats", ""+availableSeatIds.length);
                    // availableSeatIds comes from the split, so an empty available_seats string
                    // yields an array holding one empty id rather than an empty array.
                    final SeatGrid seatGrid = new SeatGrid(parentActivity, object, availableSeatIds, "buses", null);
                    final List seatNumbers = new ArrayList<>();
                    seatGrid.setSeatGridListener(new SeatGrid.SeatGridClickListener() {
                        @Override
                        public void onClick(int position, SeatCell seatCell) {
                            // The count is read from the grid, not from seatNumbers. Passing it to
                            // checkValid enables the step only while at least one seat is
                            // selected.
                            int selSeatCount = seatGrid.getSelectedSeats().size();
                            checkValid(selSeatCount > 0);

                            if(seatCell.getState() == SeatCellState.SELECTED){
                                seatNumbers.add(seatCell.getId());
                            }
                            else{
                                seatNumbers.remove(seatCell.getId());
                            }

                            if (selSeatCount < 1){
                                bill.setVisibility(View.INVISIBLE);
                            } else {
                                bill.setVisibility(View.VISIBLE);
                            }

                            // For selected ids 12 and 13 this gives "12,13", which is both stored
                            // on the booking and shown in seatNo.
                            String selectedSeatValues = TextUtils.join(",", seatNumbers);


                            parentActivity.getDataBusBooking().setSelectedSeats(selSeatCount);
                            parentActivity.getDataBusBooking().setSeatNumbers(selectedSeatValues);

                            // The fare may have a decimal part. For example, fare "500" with 2 seats
                            // gives subtotal 1000.0, handling 50.0 (5%) and total_price 1050.0.
                            double subtotal = Double.parseDouble(price) * selSeatCount;
                            float fare  = Float.parseFloat(price);
                            double handling =  (subtotal * .05);
                            double total_price = (subtotal + handling);

                            ticket_price.setText(CustomUtils.round(fare, 1).toString());
                            handling_charges.setText(String.valueOf(handling));
                            total_charges.setText(String.valueOf(total_price));
                            seatNo.setText(selectedSeatValues);

                        }
                    });
                    // Stored before it is attached so that onCreateView can find and reattach it
                    // if the view is rebuilt.
                    parentActivity.getDataBusBooking().setSeatGrid(seatGrid);

                    attachGridView(seatGrid);
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });}
                    else {
                        parentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    }
                    // Runs whether or not a grid was built. With the selection cleared above, the
                    // step starts invalid, and only a later seat click can make it valid again.
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkValid(false);
                        }
                    });
                } catch (Exception e) {
                    // unknown parsing error
                    e.printStackTrace();
                    // Any exception thrown while reading the JSON or building the grid ends up
                    // here and is shown to the user as the JSON parsing error message.
                    Popup.show(parentActivity, parentActivity.getString(R.string.error_json_parsing));
                }
                // This sits outside the try, so the plan is marked downloaded even when parsing
                // threw. onCreateView then reattaches the stored grid, which is none in that case.
                parentActivity.getDataBusBooking().setIsSeatingPlanDownloaded(true);
            }
        }, timeId, departureDate, busServiceId, noOfSeats, departureCityId, arrivalCityId, CustomUtils.urlSafeString(destArrivalTime), CustomUtils.urlSafeString(departureTime), scheduleId, routeId).execute("");
    }
}
