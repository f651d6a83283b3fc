package com.welvivik.bilalbooking.views;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvivik.bilalbooking.data.Row;
import com.welvivik.bilalbooking.web.WebJsonArray;
import com.welvivik.bilalbooking.web.WebJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SeatGrid Class
 * This class is used for creation of seat map on Seats Selection Page.
 * Seats are arranged programmatically relevant to Rows & Columns.
 *
 * @see SeatCell
 */
public class SeatGrid {

    /**
     * Percentage of screen size.
     */
    private static final float WIDTH_PERCENTAGE = 0.85f;
    SeatGridClickListener seatGridClickListener;

    LinearLayout gridLayout;

    SeatCell[][] cells;

    public SeatGrid(Activity activity, WebJsonObject seatPlan,
                    String[] availableSeatIds, String baseSeatId, SeatGridClickListener seatGridClickListener) {
        // Run try catch block for error handling
        try {
            int totalSeats = seatPlan.getInt("total_seats");
            JSONArray arrSeatPlan = seatPlan
                    .getJSONObject("seatplan").getJSONArray("seatplan");
            List<Row> rows = new ArrayList<>();
            for (int i = 0; i < arrSeatPlan.length(); i++) {
                JSONArray seats = arrSeatPlan.getJSONArray(i);
                List<String> seatIDs = new ArrayList<>();

                for (int j = 0; j < seats.length(); j++) {
                    JSONObject jsonObject = seats.getJSONObject(j);
                    String seatID = jsonObject.getString("seat_id");
                    // The result is unused, so a seat without "seat_name" is still a seat.
                    jsonObject.optString("seat_name");
                    Log.i("seatID", seatID);
                    seatIDs.add(seatID);
                }
                rows.add(new Row(seatIDs));
            }


            Log.i("TotalSeats", "" + totalSeats);
            Log.i("rows", "" + rows.size());
            Log.i("cols", "" + rows.get(0).getSeatIDs().size());

            // Each row gets as many cells as it has seats, so rows may differ in length.
            cells = new SeatCell[rows.size()][];
            gridLayout = new LinearLayout(activity);
            // The outer layout is horizontal and each plan row is a vertical strip, so plan rows
            // appear as screen columns here.
            gridLayout.setOrientation(LinearLayout.HORIZONTAL);
            gridLayout.setPadding(8, 16, 8, 16);

            LinearLayout.LayoutParams gridLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            gridLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;

            gridLayout.setLayoutParams(gridLayoutParam);

            // Set Total number of rows of the seat table.
            LinearLayout.LayoutParams rowLayoutParam = null;
            LinearLayout cellRow;
            for (int row = 0; row < rows.size(); row++) {
                rowLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                cellRow = new LinearLayout(activity);
                cellRow.setOrientation(LinearLayout.VERTICAL);
                cellRow.setLayoutParams(rowLayoutParam);
                Log.i("cellRow", "" + row);

                List<String> seatIDs = rows.get(row).getSeatIDs();
                cells[row] = new SeatCell[seatIDs.size()];

                // set no of seats in a particular row of the seat table.
                for (int column = 0; column < seatIDs.size(); column++) {
                    Log.i("cellColumn", "" + column);
                    SeatCellState state = SeatCellState.NOT_AVAILABLE;
                    String seatID = seatIDs.get(column);
                    // A seat id of "0" marks a gap. Every other seat is booked unless its id
                    // appears, after trimming, in availableSeatIds.
                    if (seatID.equals("0")) {
                        state = SeatCellState.INVISIBLE;
                    } else {
                        for (String availableSeatId : availableSeatIds) {
                            if (availableSeatId.trim().equals(seatID)) {
                                state = SeatCellState.AVAILABLE;
                            }
                        }

                    }

                    // The index is row-major. For example, row 2 of 5-seat rows, column 3 gives
                    // 13. The size argument 110 is passed here, while 30 dp sets the actual seat
                    // size.
                    cells[row][column] = new SeatCell(activity, seatID, 110, row * seatIDs.size() + column, state,
                            seatGridClickListener, 30, "buses");
                    cellRow.addView(cells[row][column].getView());

                }
                gridLayout.addView(cellRow);
            }
        } catch (Exception e) {
            // A plan that can't be drawn whole (none, or a seat without "seat_id") is the
            // caller's error, not a grid with missing cells.
            throw new IllegalArgumentException("Unreadable seat plan", e);
        }


    }

    /**
     * Movie layout: plan rows become horizontal screen rows, each padded to cols cells.
     */
    public SeatGrid(int cols, Activity activity, WebJsonArray seatPlan,
                    WebJsonArray bookedSeats, SeatGrid.SeatGridClickListener seatGridClickListener) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        Log.i("seatPlan", seatPlan.toString());
        Log.i("availableSeats", bookedSeats.toString());
        List<Row> rows = new ArrayList<>();
        int noOfRows = 0;
        for (int i = 0; i < seatPlan.length(); i++) {
            try {
                WebJsonObject jsonObject = seatPlan.getJSONObject(i);
                WebJsonArray jsonArray = jsonObject.getJSONArray("seats");
                List<String> seatIDs = new ArrayList<>();

                WebJsonObject seatObject = null;
                for (int j = 0; j < jsonArray.length(); j++) {
                    seatObject = jsonArray.getJSONObject(j);
                    // Only seat_type "1" with a seat_id is a real seat. Anything else becomes a "-1"
                    // gap.
                    if ("1".equals(seatObject.getString("seat_type")) && seatObject.getString("seat_id") != null) {
                        seatIDs.add(seatObject.getString("seat_id"));
                    } else {
                        seatIDs.add("-1");
                    }
                }
                rows.add(new Row(seatIDs));
                // Counted only once added, so a row without "seats" is left out whole.
                noOfRows++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int cellSize;
        if (cols != 0) {
            // Integer division happens before scaling. For example, width 1080 and cols 12 give 90
            // * 0.85 = 76.5, stored as 76. cols 0 uses the full width.
            cellSize = (int) ((width / cols) * WIDTH_PERCENTAGE);
        } else {
            cellSize = (int) ((width / 1) * WIDTH_PERCENTAGE);
        }

        this.seatGridClickListener = seatGridClickListener;

        cells = new SeatCell[noOfRows][cols];
        gridLayout = new LinearLayout(activity);
        gridLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams gridLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        gridLayout.setLayoutParams(gridLayoutParam);
        Log.i("bookedSeats", bookedSeats.toString());
        Log.i("bookedSeatsTotal", bookedSeats.length() + "");
        Log.i("rows", noOfRows + "");
        Log.i("cols", cols + "");
        int index = 0;
        for (int row = 0; row < noOfRows; row++) {
            LinearLayout cellRow = new LinearLayout(activity);
            cellRow.setOrientation(LinearLayout.HORIZONTAL);
            cellRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            List<String> seatIDs = rows.get(row).getSeatIDs();
            // Positions past the end of a shorter row stay "-1" and are hidden.
            for (int column = 0; column < cols; column++) {
                String seatID = "-1";
                SeatCellState state = SeatCellState.AVAILABLE;
                try {
                    if (column < seatIDs.size()) {
                        seatID = seatIDs.get(column);
                    } else {
                        seatID = "-1";
                    }
                    Log.i("SeatID", seatID);
                    if (seatID.equals("-1")) {
                        state = SeatCellState.INVISIBLE;
                    } else {
                        // The ids in bookedSeats are marked booked using one cursor. They must
                        // appear in the same order as the seats, row by row and left to right. A
                        // seat is booked only if its trimmed id equals the id at the cursor, and
                        // only then does the cursor move. An empty entry at the cursor leaves
                        // every later seat available.
                        if ((index < bookedSeats.length()) && (!TextUtils.isEmpty(bookedSeats.getString(index)))) {
                            if (seatID.trim().equals(bookedSeats.getString(index))) {
                                state = SeatCellState.NOT_AVAILABLE;
                                index++;
                                Log.i("NotAvailableSeatsID", seatID);
                            } else {
                                state = SeatCellState.AVAILABLE;
                            }
                        } else {
                            state = SeatCellState.AVAILABLE;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    cells[row][column] = new SeatCell(activity, seatID, cellSize, row * cols + column, state,
                            seatGridClickListener, 18, "movies");
                    cellRow.addView(cells[row][column].getView());
                }

            }
            gridLayout.addView(cellRow);
        }
    }

    /**
     * Replaces the click handler on every cell. Every slot in cells must be non-null.
     */
    public void setSeatGridListener(
            final SeatGridClickListener seatGridClickListener) {

        this.seatGridClickListener = seatGridClickListener;

        for (int row = 0; row < cells.length; row++) {
            for (int column = 0; column < cells[row].length; column++) {
                cells[row][column].setSeatGridListener(seatGridClickListener);
            }
        }

    }

    /**
     * Returns the ids in row-major order, or an empty list when nothing is selected.
     */
    public ArrayList<String> getSelectedSeats() {
        ArrayList<String> selectedSeats = new ArrayList<String>();

        for (int row = 0; row < cells.length; row++) {
            for (int column = 0; column < cells[row].length; column++) {
                if (cells[row][column].getState() == SeatCellState.SELECTED) {
                    selectedSeats.add(cells[row][column].getId());
                }
            }
        }

        return selectedSeats;
    }

    public LinearLayout getGridView() {
        return gridLayout;
    }

    /**
     * Takes column before row. It always uses setState's image set, even for a "movies" grid.
     */
    public void setSeatCellState(int column, int row, SeatCellState state) {
        cells[row][column].setState(state);
    }

    /**
     * The index is the row-major position given when the cell was built. The call is made after
     * the cell has toggled its state.
     */
    public interface SeatGridClickListener {
        void onClick(int index, SeatCell cell);
    }
}
