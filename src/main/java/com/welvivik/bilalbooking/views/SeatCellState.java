package com.welvivik.bilalbooking.views;

/**
 * State of one SeatCell; SeatCell picks the seat image from it.
 */
public enum SeatCellState {
    AVAILABLE,
    NOT_AVAILABLE,
    SELECTED,
    INVISIBLE
}
