/*
 * Builds one tappable seat as an image inside a RelativeLayout, sized from a dp value and spaced
 * by a margin that depends on the source string. The state field drives both the drawn image and
 * the click handler. A tap toggles a seat between AVAILABLE and SELECTED, redraws it, then tells
 * the grid listener the seat's index and cell. A source of "movies" picks one image set in
 * setMovieState, and any other source uses setState.
 */
package com.welvivik.bilalbooking.views;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.welvivik.bilalbooking.R;

public class SeatCell {

    private static final float MARGIN_PERCENTAGE = 0.1f;

    int margin;
    int dimen;
    int index;

    String id;
    String source;

    ImageView seatView;
    RelativeLayout relativeLayout;


    SeatCellState state;

    public SeatCell(Activity activity, String id, int size, int index, SeatCellState state, SeatGrid.SeatGridClickListener seatGridClickListener, int sizeDp, String source) {
        this.id = id;

        this.index = index;


        // This placeholder is replaced at the end of the constructor by the state that was passed
        // in.
        this.state = SeatCellState.AVAILABLE;

        // sizeDp becomes the seat's width and height in pixels. For example, 30 dp on a
        // density-2.0 screen gives 60 px.
        dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, activity.getResources().getDisplayMetrics());

        // These margins are in pixels on each side, not dp, so "buses" seats get 40 extra pixels
        // between neighbours.
        margin = 10;
        if (source.equalsIgnoreCase("buses")) {
            margin = 20;
        }

        // This call must come after dimen and margin are set, because the layout params read them.
        // The source field can be assigned afterwards because the click handler reads it only on a
        // tap.
        initSeatView(activity, seatGridClickListener);
        this.source = source;
        if (source.equalsIgnoreCase("movies")) {
            setMovieState(state);
        } else {
            setState(state);
        }

    }

    public String getId() {
        return id;
    }

    public View getView() {
        return relativeLayout;
    }

    public void initSeatView(Activity activity, SeatGrid.SeatGridClickListener seatGridClickListener) {

        seatView = new ImageView(activity.getApplicationContext());
        seatView.setImageResource(R.drawable.seat_black);
        TableRow.LayoutParams seatLayoutParams =
                new TableRow.LayoutParams(dimen,
                        dimen);
        seatLayoutParams.setMargins(margin, margin, margin, margin);
        seatView.setLayoutParams(seatLayoutParams);
        seatView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setSeatGridListener(seatGridClickListener);
        relativeLayout = new RelativeLayout(activity);
        relativeLayout.addView(seatView);

    }

    void setSeatGridListener(final SeatGrid.SeatGridClickListener listener) {
        seatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booked seats and gaps ignore taps, and the listener is not called for them.
                if (state == SeatCellState.INVISIBLE || state == SeatCellState.NOT_AVAILABLE) {
                    return;
                }
                if (state == SeatCellState.AVAILABLE) {
                    if (source.equalsIgnoreCase("movies")) {
                        setMovieState(SeatCellState.SELECTED);
                    } else {
                        setState(SeatCellState.SELECTED);
                    }

                } else {
                    // Reached only from SELECTED, so a second tap deselects the seat.
                    if (source.equalsIgnoreCase("movies")) {
                        setMovieState(SeatCellState.AVAILABLE);
                    } else {
                        setState(SeatCellState.AVAILABLE);
                    }
                }
                // The listener runs after the redraw, so getState on the passed cell already
                // returns the new state.
                if (listener != null) {
                    listener.onClick(index, SeatCell.this);
                }

            }
        });
    }

    public SeatCellState getState() {
        return state;
    }


    public void setState(SeatCellState state) {
        this.state = state;
        // Visibility is reset first so that a seat leaving INVISIBLE shows again. An INVISIBLE
        // seat keeps its layout space and its last image.
        seatView.setVisibility(View.VISIBLE);
        if (state == SeatCellState.INVISIBLE) {
            seatView.setVisibility(View.INVISIBLE);
        } else if (state == SeatCellState.NOT_AVAILABLE) {
            seatView.setImageResource(R.drawable.booked2x);
        } else if (state == SeatCellState.SELECTED) {
            seatView.setImageResource(R.drawable.selected2x);
        } else {
            seatView.setImageResource(R.drawable.available2x);
        }
    }

    /**
     * Works the same way as setState, but uses the movie image set.
     */
    public void setMovieState(SeatCellState state) {
        this.state = state;
        seatView.setVisibility(View.VISIBLE);
        if (state == SeatCellState.INVISIBLE) {
            seatView.setVisibility(View.INVISIBLE);
        } else if (state == SeatCellState.NOT_AVAILABLE) {
            seatView.setImageResource(R.drawable.booking2x);
        } else if (state == SeatCellState.SELECTED) {
            seatView.setImageResource(R.drawable.selecting2x);
        } else {
            seatView.setImageResource(R.drawable.st_availing2x);
        }
    }
}
